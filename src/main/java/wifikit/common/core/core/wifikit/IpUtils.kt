package wifikit.common.core.core.wifikit

import android.annotation.SuppressLint
import android.content.Context
import android.net.wifi.WifiManager

import com.yk.wifi.measurement.app.CSMyApplication

object IpUtils {

    /**
     * WifiInfo.ipAddress holds the address little-endian: 0x0101A8C0 is "192.168.1.1".
     */
    @JvmStatic
    fun formatIp(ip: Int): String {
        return "${ip and 0xFF}.${ip shr 8 and 0xFF}.${ip shr 16 and 0xFF}.${ip shr 24 and 0xFF}"
    }

    /**
     * SSID of the current connection as the system gives it, usually in double quotes; "" when
     * there is none.
     */
    @JvmStatic
    @SuppressLint("MissingPermission")
    fun getCurrentSsid(): String {
        val wifiManager = CSMyApplication.instance.applicationContext
            .getSystemService(Context.WIFI_SERVICE) as WifiManager
        return wifiManager.connectionInfo?.ssid ?: ""
    }
}
