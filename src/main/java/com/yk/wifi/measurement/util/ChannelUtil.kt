package com.yk.wifi.measurement.util

import android.content.Context
import android.content.pm.PackageManager

object ChannelUtil {

    /** The channel named by the manifest meta-data UMENG_CHANNEL, or null when none is set. */
    @JvmStatic
    fun getChannel(context: Context): String? = try {
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        info.metaData?.get("UMENG_CHANNEL")?.toString()
    } catch (e: Exception) {
        null
    }
}
