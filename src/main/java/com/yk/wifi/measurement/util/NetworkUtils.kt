/*
 * Checks connectivity through the deprecated activeNetworkInfo; no ConnectivityManager or no
 * active network counts as offline.
 */
package com.yk.wifi.measurement.util

import android.content.Context
import android.net.ConnectivityManager
import com.yk.wifi.measurement.app.CSMyApplication

/** Whether the device has a connected active network. */
@Suppress("DEPRECATION")
fun isInternetAvailable(): Boolean {
    val cm = CSMyApplication.appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        ?: return false
    return cm.activeNetworkInfo?.isConnected == true
}
