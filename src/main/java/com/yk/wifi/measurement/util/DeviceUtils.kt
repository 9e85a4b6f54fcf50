/*
 * Reports device facts from Build and an identifier that prefers ANDROID_ID and otherwise falls
 * back to one id stored through MmkvUtil.
 */
package com.yk.wifi.measurement.util

import android.annotation.SuppressLint
import android.os.Build
import android.provider.Settings
import com.yk.wifi.measurement.app.CSMyApplication
import java.util.UUID

object DeviceUtils {

    @JvmStatic
    fun getManufacturer(): String = Build.MANUFACTURER ?: ""

    @JvmStatic
    fun getModel(): String = (Build.MODEL ?: "").trim()

    /** ANDROID_ID, or a random id kept in the preferences when the system gives none. */
    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getUniqueDeviceId(): String? {
        val androidId = Settings.Secure.getString(
            CSMyApplication.appContext.contentResolver, Settings.Secure.ANDROID_ID
        )
        if (!androidId.isNullOrEmpty()) return androidId
        // An empty string means no id was stored yet, so only the first call generates one and
        // later calls return the same value.
        var id = MmkvUtil.getString("unique_device_id")
        if (id.isEmpty()) {
            // A random UUID with its dashes removed, 32 hex characters.
            id = UUID.randomUUID().toString().replace("-", "")
            MmkvUtil.set("unique_device_id", id)
        }
        return id
    }
}
