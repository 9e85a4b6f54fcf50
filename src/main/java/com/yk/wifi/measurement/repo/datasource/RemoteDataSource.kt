/*
 * Sends feedback and checks for updates over the network, turning each reply into a CSResultData.
 * The public calls, feedback and getUpdateStatu, run their worker inside safeApiCall. Each worker
 * builds a new RetrofitClient on NEW_URL, calls the service, and maps code 200 to Success and any
 * other code to Error with the server message.
 */
package com.yk.wifi.measurement.repo.datasource

import com.yk.wifi.measurement.bean.CSFeedbackBean
import com.yk.wifi.measurement.bean.CSUpdateBean
import com.yk.wifi.measurement.bean.CSUpdateRequest
import com.yk.wifi.measurement.bean.base.CSResultData
import com.yk.wifi.measurement.net.NEW_URL
import com.yk.wifi.measurement.net.RetrofitClient
import com.yk.wifi.measurement.util.safeApiCall

import java.io.IOException

class RemoteDataSource {
    suspend fun requestFeedback(bean: CSFeedbackBean): CSResultData<String> {
        val apiService = RetrofitClient(NEW_URL).service
        val result = apiService.getFeedResult(bean)
        if (result.code == 200) {
            // A 200 reply without data still succeeds, carrying the server message as the result
            // string.
            return CSResultData.Success(result.data ?: result.message)
        } else {
            return CSResultData.Error(IOException("Failed to get feedback" + result.message))
        }
    }

    suspend fun getUpdateStatu(request: CSUpdateRequest): CSResultData<CSUpdateBean> {
        return safeApiCall {
            updateStatu(request)
        }
    }

    suspend fun updateStatu(request: CSUpdateRequest): CSResultData<CSUpdateBean> {
        val apiService = RetrofitClient(NEW_URL).service
        val result = apiService.getUpdate(request)
        if (result.code == 200) {
            // On a 200 reply, data is asserted non-null.
            return CSResultData.Success(result.data!!)
        } else {
            return CSResultData.Error(IOException("Failed to " + result.message))
        }
    }

    suspend fun feedback(bean: CSFeedbackBean): CSResultData<String> {
        return safeApiCall {
            requestFeedback(bean)
        }
    }
}
