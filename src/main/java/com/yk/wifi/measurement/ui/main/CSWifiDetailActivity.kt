/*
 * Shows the details of one Wi-Fi network and lets the user connect to it or leave it, then reports
 * the outcome to a caller-supplied listener. actionStart puts the network and listener in
 * companion fields before launching, and initData and the button handler read them from there. A
 * tap registers a broadcast receiver and then takes one of three paths: a disconnect dialog that
 * leads to system settings, a jump to settings to clear a bad record, or a connect through
 * WifiAdmin using either a saved configuration or a password from a dialog. The receiver watches
 * network-state and supplicant broadcasts, closes the screen on the expected connect or
 * disconnect, and uses isNeedPassword to decide how to react to an authentication error. onDestroy
 * unregisters the receiver.
 */
package com.yk.wifi.measurement.ui.main

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.NetworkInfo
import android.net.NetworkInfo.DetailedState
import android.net.wifi.WifiManager
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.yk.wifi.measurement.R
import com.yk.wifi.measurement.dialog.WiFiConnectDialogCS
import com.yk.wifi.measurement.dialog.WiFiDisconnectDialogCS
import com.yk.wifi.measurement.ui.base.BaseCSActivity
import com.yk.wifi.measurement.util.StatusBarUtil
import com.yk.wifi.measurement.util.ToastUtils
import com.yk.wifi.measurement.wificore.WifiInfo
import wifikit.common.core.core.wifikit.IpUtils
import wifikit.common.core.core.wifikit.ConnectListener
import wifi.connect.util.util.wifi.WifiAdmin

class CSWifiDetailActivity : BaseCSActivity() {

    /**
     * These fields are static, so every instance of the screen shares them until the next
     * actionStart overwrites them.
     */
    companion object {
        @JvmField
        var mWifiInfo: WifiInfo? = null

        @JvmField
        var listener : ConnectListener? = null

        /**
         * Both fields must be set before the activity starts, because initData and the tap handler
         * read them and never receive the network through the Intent.
         */
        fun actionStart(
            activity: Activity, wifiInfo: WifiInfo, connectListener : ConnectListener?
        ) {
            this.mWifiInfo = wifiInfo
            this.listener = connectListener
            activity.startActivity(Intent(activity, CSWifiDetailActivity::class.java))
        }
    }

    /**
     * Set only after an authentication error on a saved configuration; the next tap then opens
     * system Wi-Fi settings and closes this screen instead of connecting.
     */
    private var isClearWifi: Boolean = false

    /**
     * Created lazily by getReceiver and kept, so the same instance that was registered is the one
     * unregistered in onDestroy.
     */
    private var mBroadcastReceiver: BroadcastReceiver? = null

    override fun setLayoutId(): Int {
        return 2131427497
    }

    /**
     * With no network set, the safe calls give null, and the strength line reads "null%" because
     * Kotlin renders a null receiver's toString as "null".
     */
    override fun initData() {
        findViewById<TextView>(R.id.tv_wifi_name).text = mWifiInfo?.ssid
        findViewById<TextView>(R.id.tv_wifi_strength).text = mWifiInfo?.level.toString() + "%"
        findViewById<TextView>(R.id.tv_wifi_encryption_type).text = mWifiInfo?.encryption

        // A connected network switches the button to the disconnect label and shows the IP and
        // speed rows. Those values come from the device's current connection in WifiManager, not
        // from mWifiInfo.
        if ((mWifiInfo != null) && mWifiInfo!!.isConnected) {
            findViewById<TextView>(R.id.tv_connect_or_disconnect).text = "断开连接"
            findViewById<LinearLayout>(R.id.ll_wifi_ip).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_wifi_speed).visibility = View.VISIBLE

            val wifiService =
                applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val wmInfo = wifiService.connectionInfo
            val linkSpeed = wmInfo.linkSpeed//链接速度
            // The link speed is in Mbps, so a value of 72 is shown as "72Mbps".
            findViewById<TextView>(R.id.tv_wifi_most_speed).text = "${linkSpeed}Mbps"
            // connectionInfo gives the address as an int, and IpUtils.formatIp turns it into
            // display text.
            findViewById<TextView>(R.id.tv_wifi_ip).text = IpUtils.formatIp(wmInfo.ipAddress)
        } else {
            findViewById<TextView>(R.id.tv_connect_or_disconnect).text = "立即连接"
        }
    }

    private val TAG = "WifiDetailActivity"

    /**
     * Updated on each network-state broadcast with the latest DetailedState, and reset to IDLE for
     * any state the when block does not list.
     */
    private var state = DetailedState.IDLE

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_com_title))
        findViewById<ImageView>(R.id.iv_com_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        findViewById<TextView>(R.id.tv_connect_or_disconnect).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The receiver is registered before choosing a branch, so even the disconnect and
                // settings paths get their broadcasts.
                if (mWifiInfo == null) return
                registerReceiver()
                if (mWifiInfo!!.isConnected) {
                    //断开连接
                    var wiFiDisconnectDialog = WiFiDisconnectDialogCS(this@CSWifiDetailActivity)
                    wiFiDisconnectDialog.setOnSelectButtonListener(object :
                        WiFiDisconnectDialogCS.OnSelectButtonListener {
                        override fun sure() {
                            val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
                            startActivity(intent)
                        }
                    })
                    wiFiDisconnectDialog.show()
                } else if (isClearWifi) {
                    val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
                    startActivity(intent)
                    finish()
                } else {
                    //连接WiFi
                    var isConnected = false
                    // Saved configurations store the SSID in double quotes, so the quotes are
                    // stripped before the compare; a stored "Home" in quotes matches an SSID of
                    // Home.
                    val wifiConfigurations = ((applicationContext)?.getSystemService(Context.WIFI_SERVICE) as WifiManager).configuredNetworks
                    for (config in wifiConfigurations) {
                        val hasSSID = config.SSID.replace("\"", "") == mWifiInfo!!.ssid
                        if (hasSSID) {
                            isConnected = true
                            findViewById<TextView>(R.id.tv_connect_or_disconnect).setEnabled(false)
                            findViewById<TextView>(R.id.tv_connect_or_disconnect).text = "连接中..."
                            // 0 marks an attempt with stored credentials, so a later
                            // authentication error is taken as a bad saved record rather than a
                            // mistyped password.
                            isNeedPassword = 0
                            // Only the SSID and capabilities are passed here; the password is the
                            // one already held in the matched configuration.
                            WifiAdmin.instance
                                .connect(mWifiInfo?.ssid, mWifiInfo?.capabilities)
                            // The first saved configuration with a matching SSID wins, and there
                            // is only one connect call.
                            break
                        }
                    }
                    // With no saved configuration, the user is asked for a password, and the
                    // connect starts only after they confirm the dialog.
                    if (!isConnected) {
                        //之前没有密码 弹窗
                        var dialog =
                            WiFiConnectDialogCS(this@CSWifiDetailActivity, mWifiInfo?.ssid ?: "")
                        dialog.setOnSelectButtonListener(object :
                            WiFiConnectDialogCS.OnSelectButtonListener {
                            override fun sure(password: String) {
                                // 1 marks a user-typed password, so an authentication error
                                // becomes a "wrong password" prompt that lets the user retry.
                                isNeedPassword = 1
                                findViewById<TextView>(R.id.tv_connect_or_disconnect).setEnabled(false)
                                findViewById<TextView>(R.id.tv_connect_or_disconnect).text = "连接中..."
                                WifiAdmin.instance.connect(
                                    mWifiInfo!!.ssid,
                                    mWifiInfo!!.capabilities,
                                    password
                                )
                            }
                        })
                        dialog.show()
                    }
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        unRegisterReceiver()
    }

    /**
     * Stays -1 until a connect starts; with -1, neither branch of the authentication-error handler
     * matches and the error is ignored.
     */
    private var isNeedPassword = -1//0失败后不需要确认密码 1失败后需要密码确认
    /**
     * This is an inner class so it can reach the activity's views, state and isNeedPassword flag
     * and call finish directly.
     */
    inner class WiFiConnectReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION == intent?.getAction()) {
                try {
                    if (!intent.hasExtra(WifiManager.EXTRA_NETWORK_INFO)) {
                        Log.e(TAG, "广播中没有：WifiManager.EXTRA_NETWORK_INFO")
                        return
                    }

                    // If the extra is present but cannot be read as a NetworkInfo, the broadcast
                    // is dropped without a log.
                    var networkInfo =
                        intent.getParcelableExtra<NetworkInfo>(WifiManager.EXTRA_NETWORK_INFO) ?: return
                    var detailedState = networkInfo.getDetailedState()
                    Log.e(TAG, "" + detailedState.toString())
                    // Every state is recorded in state, but only DISCONNECTED and CONNECTED act on
                    // the screen, and each of them only in one direction.
                    when (detailedState) {
                        DetailedState.IDLE -> {
                            state = DetailedState.IDLE
                            Log.e(TAG, "DISCONNECTED")
                        }
                        DetailedState.SCANNING -> {
                            state = DetailedState.SCANNING
                            Log.e(TAG, "DISCONNECTED")
                        }
                        DetailedState.DISCONNECTING -> {
                            state = DetailedState.DISCONNECTING
                            Log.e(TAG, "DISCONNECTED")
                        }
                        DetailedState.DISCONNECTED -> {
                            state = DetailedState.DISCONNECTED
                            Log.e(TAG, "DISCONNECTED")
                            // Acts only when the screen was opened for a connected network, so a
                            // disconnect seen during a connect attempt does not close it.
                            if (mWifiInfo!!.isConnected) {
                                listener?.connectChange("DISCONNECTED")
                                finish()
                            }
                        }
                        DetailedState.FAILED -> {
                            state = DetailedState.FAILED
                            Log.e(TAG, "FAILED")
                        }
                        DetailedState.BLOCKED -> {
                            state = DetailedState.BLOCKED
                            Log.e(TAG, "BLOCKED")
                        }
                        DetailedState.CONNECTING -> {
                            state = DetailedState.CONNECTING
                            Log.e(TAG, "CONNECTING")
                        }
                        DetailedState.AUTHENTICATING -> {
                            state = DetailedState.AUTHENTICATING
                            Log.e(TAG, "AUTHENTICATING")
                        }
                        DetailedState.OBTAINING_IPADDR -> {
                            state = DetailedState.OBTAINING_IPADDR
                            Log.e(TAG, "OBTAINING_IPADDR： 额外信息：" + networkInfo.getExtraInfo())
                        }
                        DetailedState.CONNECTED -> {
                            state = DetailedState.CONNECTED
                            Log.e(TAG, "CONNECTED")
                            // Acts only when the screen was opened for a disconnected network and
                            // the device's current SSID, without quotes, equals the shown one. A
                            // connection to any other network leaves the screen open.
                            val ssid: String = IpUtils.getCurrentSsid()
                            if (!mWifiInfo!!.isConnected && (ssid.replace(
                                    "\"",
                                    ""
                                ) == mWifiInfo!!.ssid)
                            ) {
                                listener?.connectChange("CONNECTED")
                                ToastUtils.showShort("连接成功")
                                finish()
                            }
                        }
                        DetailedState.SUSPENDED -> {
                            state = DetailedState.SUSPENDED
                            Log.e(TAG, "SUSPENDED")
                        }
                        else -> {
                            state = DetailedState.IDLE
                            Log.e(TAG, "Default")
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION == intent?.getAction()) {
                var supplicantError = intent?.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1)
                // Only an authentication error is acted on. A missing extra reads as -1 and is
                // ignored, like any other code.
                if (supplicantError == WifiManager.ERROR_AUTHENTICATING) {
                    when (isNeedPassword) {
                        // After a saved configuration fails, the button is re-enabled with the
                        // clear-record label and isClearWifi is set, so the next tap goes to
                        // system settings. forgetNetwork is also asked to drop the network by SSID
                        // and BSSID.
                        0 -> {
                            ToastUtils.showShort("该WiFi保留错误的记录,请前往系统设置页面清除")
                            isClearWifi = true
                            findViewById<TextView>(R.id.tv_connect_or_disconnect).setEnabled(true)
                            findViewById<TextView>(R.id.tv_connect_or_disconnect).text = "清除错误的WiFi记录"
                            WifiAdmin.instance.forgetNetwork(mWifiInfo?.ssid, mWifiInfo?.bssid, true)
                        }
                        // After a typed password fails, the button is reset to the connect label
                        // and re-enabled so the user can start again, and the network is forgotten
                        // through WifiAdmin.
                        1 -> {
                            ToastUtils.showShort("密码错误")
                            findViewById<TextView>(R.id.tv_connect_or_disconnect).setEnabled(true)
                            findViewById<TextView>(R.id.tv_connect_or_disconnect).text = "立即连接"
                            WifiAdmin.instance.forgetNetwork(
                                mWifiInfo?.ssid,
                                mWifiInfo?.bssid,
                                true
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Called on every tap and passes the same receiver instance each time, with a filter holding
     * the two actions listed below.
     */
    fun registerReceiver() {
        var intentFilter = IntentFilter()
        // The two actions onReceive checks.
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
        registerReceiver(getReceiver(), intentFilter)
    }

    /**
     * Double-checked creation under a lock on the receiver class. Callers always get one shared
     * instance per activity, so register and unregister use the same object.
     */
    private fun getReceiver(): BroadcastReceiver? {
        if (mBroadcastReceiver == null) {
            synchronized(WiFiConnectReceiver::class.java) {
                if (mBroadcastReceiver == null) {
                    mBroadcastReceiver = WiFiConnectReceiver()
                }
            }
        }
        return mBroadcastReceiver
    }

    /**
     * If the receiver was created but the platform rejects unregistering it, the exception is
     * swallowed so onDestroy completes.
     */
    private fun unRegisterReceiver() {
        if (mBroadcastReceiver != null) {
            try {
                unregisterReceiver(mBroadcastReceiver)
            } catch (e: Exception) {
            }
        }
    }
}
