/*
 * Starts CSHtmlActivity with the cache key, title and type as extras; the default type 0 makes the
 * page refresh its addresses from the network.
 */
package com.yk.wifi.measurement.ui.web

import android.content.Context
import android.content.Intent

object WebHelper {
    const val ARG_URL = "url"
    const val ARG_TITLE = "title"
    const val ARG_TYPE = "type"
    fun showWeb(context: Context?, url: String?, title: String?, type: Int = 0) {
        val intent = Intent()
        intent.putExtra(ARG_URL, url)
        intent.putExtra(ARG_TITLE, title)
        intent.putExtra(ARG_TYPE, type)
        // A null context throws here.
        intent.setClass(context!!, CSHtmlActivity::class.java)
        context.startActivity(intent)
    }
}
