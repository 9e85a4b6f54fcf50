/*
 * Connects to, builds and forgets saved Wi-Fi networks through the platform WifiManager, which is
 * held by one lazily created shared instance that gets its context from the application singleton.
 * connect first looks for a saved network whose unquoted SSID matches and enables it. Otherwise it
 * maps the scan capabilities string to a cipher type with getCipher, builds a configuration with
 * createWifiConfig, adds it and enables the returned id. createWifiConfig removes any saved entry
 * with the same quoted SSID, so it runs before addNetwork. forgetNetwork removes a matching saved
 * network only when asked.
 */
package wifi.connect.util.util.wifi

import android.annotation.SuppressLint
import android.content.Context
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager

import com.yk.wifi.measurement.app.CSMyApplication
import com.yk.wifi.measurement.util.ToastUtils
import com.yk.wifi.measurement.util.YLogUtils

@SuppressLint("MissingPermission")
class WifiAdmin {
    companion object {
        /**
         * The first access from any thread builds the single instance, and every later read
         * returns that same object.
         */
        val instance: WifiAdmin by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            WifiAdmin()
        }
    }

    private val context = CSMyApplication.instance.applicationContext

    //定义WifiManager对象
    private val wifiManager: WifiManager

    init {
        wifiManager =
            (context.applicationContext.getSystemService(Context.WIFI_SERVICE)) as WifiManager
    }


    /**
     * 连接指定wifi
     */
    @SuppressLint("MissingPermission")
    fun connect(ssid: String?, capabilities: String?, password: String? = null) {
        // Saved SSIDs are stored in quotes, so the quotes are stripped before comparing; a null
        // ssid matches no entry.
        val existingConfig = wifiManager.configuredNetworks.find { it.SSID.replace("\"", "") == ssid }
        val status: Boolean
        if (existingConfig != null) {
            YLogUtils.e(existingConfig.SSID)
            YLogUtils.e(existingConfig.networkId.toString())
            // 直接连接到现有配置
            status = wifiManager.enableNetwork(existingConfig.networkId, true)
        } else {
            // 创建新的Wi-Fi配置
            val wifiConfig = createWifiConfig(ssid ?: "", password ?: "", getCipher(capabilities?:""))
             // 使用添加的网络配置ID启用网络
            status = wifiManager.enableNetwork( wifiManager.addNetwork(wifiConfig), true)
        }
        // This checks only the boolean returned by enableNetwork, not whether the device actually
        // joined the network.
        if (!status) {
            ToastUtils.showShort("连接失败")
        }
    }

    fun createWifiConfig(ssid: String, password: String, type: WifiCipherType): WifiConfiguration {
        val config = WifiConfiguration()
        config.allowedAuthAlgorithms.clear();
        config.allowedGroupCiphers.clear();
        config.allowedKeyManagement.clear();
        config.allowedPairwiseCiphers.clear();
        config.allowedProtocols.clear();
        // The SSID is wrapped in double quotes, so MyNet becomes "MyNet", which is also the form
        // compared against saved entries below.
        config.SSID = "\"" + ssid + "\""
        var existingConfig : WifiConfiguration ?= null
        for (configured in wifiManager.configuredNetworks) {
            if (configured.SSID == "\"" + ssid + "\"") {
                existingConfig = configured
                YLogUtils.e(configured.SSID)
                break
            }
        }

        // Removing the old entry before the caller adds this config leaves one saved network per
        // SSID, and saveConfiguration persists the removal.
        existingConfig?.let {
            wifiManager.removeNetwork(it.networkId)
            wifiManager.saveConfiguration()
        }

        if (type == WifiCipherType.WIFI_CIPHER_NO_PASS) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
        } else if (type == WifiCipherType.WIFI_CIPHER_WEP) {//以WEP加密的方式
            config.hiddenSSID = true
            // The WEP key goes into slot 0 as a quoted string, and wepTxKeyIndex 0 points at that
            // slot.
            config.wepKeys[0] = "\"" + password + "\""
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN)
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED)
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
            config.wepTxKeyIndex = 0
        } else if (type == WifiCipherType.WIFI_CIPHER_WPA) {//以WPA加密的方式
            config.preSharedKey = "\"" + password + "\""
            config.hiddenSSID = true
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN)
            // Setting both TKIP and CCMP for the group and pairwise ciphers accepts either one
            // from the access point.
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP)
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK)
            config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP)
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP)
            config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP)
            config.status = WifiConfiguration.Status.ENABLED
        }
        return config
    }
    /**
     * 获取wifi的加密方式
     */
    fun getCipher(capabilities: String): WifiCipherType {
        // The checks run in order, so "[WPA2-PSK-CCMP][WPS]" yields WPA because PSK is matched
        // before WPS; WPS alone or no match yields NO_PASS.
        return if (capabilities.contains("WEP")) {
            WifiCipherType.WIFI_CIPHER_WEP
        } else if (capabilities.contains("PSK")) {
            WifiCipherType.WIFI_CIPHER_WPA
        } else if (capabilities.contains("WPS")) {
            WifiCipherType.WIFI_CIPHER_NO_PASS
        } else {
            WifiCipherType.WIFI_CIPHER_NO_PASS//没有加密
        }
    }

    @SuppressLint("MissingPermission")
    fun forgetNetwork(ssid: String? , bssid: String? , remove: Boolean? ) {
        val existingConfig = wifiManager.configuredNetworks.find { it.SSID.replace("\"", "") == ssid }
        if (existingConfig != null) {
            YLogUtils.e(existingConfig.SSID)
        }
        // remove!! throws if remove is null, even when no saved network matches.
        if (remove!! && existingConfig != null)
            wifiManager.removeNetwork(existingConfig.networkId)
    }
}
