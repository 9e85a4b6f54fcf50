// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent): no data leaves the device; events
// are only written to the log, and only after init(), which the app calls once the user has agreed.
package com.umeng.analytics

import android.content.Context
import android.util.Log

object MobclickAgent {
    @Volatile
    private var enabled = false

    @JvmStatic
    fun init(context: Context) {
        enabled = true
    }

    @JvmStatic
    fun onEvent(context: Context, eventId: String) {
        if (enabled) Log.i("MobclickAgent", "event $eventId")
    }
}
