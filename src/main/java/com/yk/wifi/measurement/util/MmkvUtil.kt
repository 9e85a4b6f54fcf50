package com.yk.wifi.measurement.util

import android.content.Context
import com.yk.wifi.measurement.app.CSMyApplication

/**
 * App-wide string store, kept in SharedPreferences. getString gives "" for a key never set.
 */
object MmkvUtil {
    private val prefs
        get() = CSMyApplication.appContext.getSharedPreferences("mmkv_store", Context.MODE_PRIVATE)

    /** A null value removes the key. */
    @JvmStatic
    fun set(key: String, value: String?) {
        if (value == null) prefs.edit().remove(key).apply() else prefs.edit().putString(key, value).apply()
    }

    @JvmStatic
    fun getString(key: String): String = prefs.getString(key, null) ?: ""
}
