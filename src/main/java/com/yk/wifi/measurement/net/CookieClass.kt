package com.yk.wifi.measurement.net

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/**
 * One in-memory cookie jar for all clients: cookies a server sets are sent back to it for the
 * app's lifetime, until they expire.
 */
object CookieClass {

    private val store = HashMap<String, MutableList<Cookie>>()

    private val cookieJar = object : CookieJar {
        override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
            synchronized(store) {
                val list = store.getOrPut(url.host) { ArrayList() }
                for (cookie in cookies) {
                    list.removeAll { it.name == cookie.name && it.path == cookie.path && it.domain == cookie.domain }
                    list.add(cookie)
                }
            }
        }

        override fun loadForRequest(url: HttpUrl): List<Cookie> {
            val now = System.currentTimeMillis()
            synchronized(store) {
                val list = store[url.host] ?: return emptyList()
                list.removeAll { it.expiresAt < now }
                return list.filter { it.matches(url) }
            }
        }
    }

    fun getCookieJar(): CookieJar = cookieJar
}
