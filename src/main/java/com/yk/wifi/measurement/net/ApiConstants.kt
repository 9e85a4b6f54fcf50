package com.yk.wifi.measurement.net

const val newUrl = "http://service.example/"
const val bd_api = "https://aip.baidubce.com/";
const val debugUrl = "http://service.example/"
const val IS_DEBUG = false
const val NEW_URL = 1
const val OTHER_URL = 2

/**
 * The system properties "api.host" (the app's backend) and "baidu.api.host" (the Baidu AI API),
 * when set, replace the default base URLs, e.g. -Dapi.host=http://127.0.0.1:8080/ (ends in "/").
 */
fun getHost(hostType: Int): String {
    lateinit var host: String
    when (hostType) {
        NEW_URL -> host = System.getProperty("api.host") ?: if (IS_DEBUG) debugUrl else newUrl
        OTHER_URL -> host = System.getProperty("baidu.api.host") ?: bd_api
    }
    return host
}
