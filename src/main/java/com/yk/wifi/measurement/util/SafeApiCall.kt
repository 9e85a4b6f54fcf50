package com.yk.wifi.measurement.util

import com.yk.wifi.measurement.bean.base.CSResultData
import java.io.IOException

/** Runs a request; any exception it throws becomes a CSResultData.Error. */
suspend fun <T> safeApiCall(call: suspend () -> CSResultData<T>): CSResultData<T> {
    return try {
        call()
    } catch (e: Exception) {
        CSResultData.Error(IOException("Network request failed: " + e.message, e))
    }
}
