/*
 * Reads the installed package's versionName through the application context; a lookup that throws
 * also gives an empty string.
 */
package com.yk.wifi.measurement.util

import com.yk.wifi.measurement.app.CSMyApplication

object AppUtils {

    /** The manifest's versionName, "" when the package has none. */
    @JvmStatic
    fun getAppVersionName(): String {
        val context = CSMyApplication.appContext
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
    }
}
