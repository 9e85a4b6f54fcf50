/*
 * Logs errors under the tag YLog, writing "null" for a null message.
 */
package com.yk.wifi.measurement.util

import android.util.Log

object YLogUtils {
    private const val TAG = "YLog"

    @JvmStatic
    fun e(msg: String?) {
        Log.e(TAG, msg ?: "null")
    }
}
