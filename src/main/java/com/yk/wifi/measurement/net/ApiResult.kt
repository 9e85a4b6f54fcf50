/*
 * Response envelope whose apiData returns data, possibly null, only when code is 200.
 */
package com.yk.wifi.measurement.net

data class ApiResult<T>(
        val code: Int,
        val message: String,
        var data: T?) {
    fun apiData() = if (code != 200) throw ApiException(code, message) else data
}
