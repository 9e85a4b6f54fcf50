package com.yk.wifi.measurement.net

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the common parameters to every request as headers.
 */
class HttpCommonInterceptor(private val headParams: Map<String, Any>) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        for ((key, value) in headParams) {
            builder.header(key, value.toString())
        }
        return chain.proceed(builder.build())
    }
}
