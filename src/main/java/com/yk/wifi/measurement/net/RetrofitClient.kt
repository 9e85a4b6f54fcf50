/*
 * Concrete client that adds a cookie jar and lazily creates one ApiService for its host type.
 */
package com.yk.wifi.measurement.net

import okhttp3.OkHttpClient

class RetrofitClient(hostType: Int) : BaseRetrofitClient() {
    val service by lazy {
        getService(ApiService::class.java, hostType)
    }

    override fun handleBuilder(builder: OkHttpClient.Builder) {
        builder.cookieJar(CookieClass.getCookieJar())
    }
}
