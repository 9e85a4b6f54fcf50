/*
 * Each instance wraps one SharedPreferences file, and getInstance() opens the file named spUtils.
 * Each put writes with apply, so the value is readable at once while the disk write happens in the
 * background.
 */
package com.yk.wifi.measurement.util

import android.content.Context
import android.content.SharedPreferences
import com.yk.wifi.measurement.app.CSMyApplication

/**
 * SharedPreferences wrapper; getInstance() is the default store, getInstance(name) a named one.
 */
class SPUtils private constructor(private val sp: SharedPreferences) {

    fun put(key: String, value: Boolean) {
        sp.edit().putBoolean(key, value).apply()
    }

    fun put(key: String, value: Long) {
        sp.edit().putLong(key, value).apply()
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean = sp.getBoolean(key, defaultValue)

    /** -1 when the key was never set. */
    fun getLong(key: String): Long = sp.getLong(key, -1L)

    companion object {
        @JvmStatic
        fun getInstance(): SPUtils = getInstance("spUtils")

        // Each call builds a new wrapper; the platform caches the SharedPreferences object per
        // file name, so wrappers for the same name see the same data.
        @JvmStatic
        fun getInstance(name: String): SPUtils =
            SPUtils(CSMyApplication.appContext.getSharedPreferences(name, Context.MODE_PRIVATE))
    }
}
