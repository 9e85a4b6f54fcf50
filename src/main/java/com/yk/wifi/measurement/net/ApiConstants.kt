package com.yk.wifi.measurement.net

const val newUrl = "http://service.example/"
const val bd_api = "https://aip.baidubce.com/";
const val debugUrl = "http://service.example/"
const val IS_DEBUG = false
const val NEW_URL = 1
const val OTHER_URL = 2

fun getHost(hostType: Int): String {
    lateinit var host: String
    when (hostType) {
        NEW_URL -> host = if (IS_DEBUG) debugUrl else newUrl
        OTHER_URL -> host = bd_api
    }
    return host
}
