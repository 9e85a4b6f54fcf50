package com.yk.wifi.measurement.ui.main

import android.Manifest
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.wifi.WifiManager
import android.view.View
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yk.wifi.measurement.R
import com.yk.wifi.measurement.adapter.CSWifiAdapter
import com.yk.wifi.measurement.dialog.PermissionLocationDialogCS
import com.yk.wifi.measurement.ui.base.BaseCSFragment
import com.yk.wifi.measurement.ui.mine.CSMineActivity
import com.yk.wifi.measurement.util.RxUtils
import com.yk.wifi.measurement.util.StatusBarUtil
import com.yk.wifi.measurement.wificore.WifiInfo
import wifikit.common.core.core.wifikit.ConnectListener

/**
 * 首页：附近WiFi列表，以及设置、密码本、网络测速、安全检测的入口。
 */
class CSWifiFragment : BaseCSFragment(), ConnectListener {

    private var adapter: CSWifiAdapter? = null

    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            refreshWifi(true)
        }

    /** New scan results arrive some time after startScan; each batch refreshes the list. */
    private val scanReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            refreshWifi(false)
        }
    }

    override fun setLayoutResId(): Int {
        return R.layout.cs_fragment_wifi
    }

    override fun initView() {
        StatusBarUtil.setPaddingSmart(requireActivity(), requireView().findViewById(R.id.rl_wifi_top))
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rv_wifi)
        recyclerView.layoutManager = LinearLayoutManager(requireActivity())
        adapter = CSWifiAdapter(requireActivity(), this)
        recyclerView.adapter = adapter

        RxUtils.doubleClick(requireView().findViewById(R.id.tv_setting), object : RxUtils.OnEvent {
            override fun onEventClick() {
                startActivity(Intent(requireActivity(), CSMineActivity::class.java))
            }
        })
        RxUtils.doubleClick(requireView().findViewById(R.id.tv_password_book), object : RxUtils.OnEvent {
            override fun onEventClick() {
                startActivity(Intent(requireActivity(), CSWifiPasswordActivity::class.java))
            }
        })
        RxUtils.doubleClick(requireView().findViewById(R.id.tv_speed_test), object : RxUtils.OnEvent {
            override fun onEventClick() {
                startActivity(Intent(requireActivity(), CSNetSpeedHostActivity::class.java))
            }
        })
        RxUtils.doubleClick(requireView().findViewById(R.id.tv_safe_test), object : RxUtils.OnEvent {
            override fun onEventClick() {
                startActivity(Intent(requireActivity(), SafeSpeedCSActivity::class.java))
            }
        })
        RxUtils.doubleClick(requireView().findViewById(R.id.tv_location_tip), object : RxUtils.OnEvent {
            override fun onEventClick() {
                showPermissionDialog()
            }
        })
        requireActivity().registerReceiver(
            scanReceiver, IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
        )
    }

    override fun initData() {
        if (hasLocationPermission()) {
            refreshWifi(true)
        } else {
            refreshWifi(false)
            showPermissionDialog()
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isHidden) refreshWifi(false)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) refreshWifi(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        try {
            requireActivity().unregisterReceiver(scanReceiver)
        } catch (e: Exception) {
        }
    }

    /** The detail page reports a connect or disconnect: the list is read again. */
    override fun connectChange(state: String) {
        refreshWifi(true)
    }

    private fun hasLocationPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }

    private fun showPermissionDialog() {
        val dialog = PermissionLocationDialogCS(requireActivity())
        dialog.onClickListen = object : PermissionLocationDialogCS.OnClickListen {
            override fun onClickAgree() {
                permissionLauncher.launch(
                    arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    )
                )
            }
        }
        dialog.show()
    }

    /**
     * Shows the last scan results, one row per SSID (its strongest access point), with the current
     * connection first; without location permission the list stays empty and the tip shows.
     */
    @SuppressLint("MissingPermission")
    private fun refreshWifi(scan: Boolean) {
        val view = view ?: return
        val granted = hasLocationPermission()
        view.findViewById<TextView>(R.id.tv_location_tip).visibility =
            if (granted) View.GONE else View.VISIBLE
        if (!granted) {
            adapter?.setNewInstance(mutableListOf())
            return
        }
        val wifiManager = requireActivity().applicationContext
            .getSystemService(Context.WIFI_SERVICE) as WifiManager
        if (scan) wifiManager.startScan()
        val connection = wifiManager.connectionInfo
        val currentSsid = if (connection != null && connection.networkId != -1) {
            connection.ssid?.replace("\"", "")
        } else null
        val list = (wifiManager.scanResults ?: emptyList())
            .filter { !it.SSID.isNullOrEmpty() }
            .groupBy { it.SSID }
            .map { (ssid, results) ->
                val best = results.maxByOrNull { it.level }!!
                WifiInfo(ssid, best.BSSID, WifiInfo.percentOf(best.level), best.capabilities, ssid == currentSsid)
            }
            .toMutableList()
        if (currentSsid != null && list.none { it.isConnected }) {
            list.add(WifiInfo(currentSsid, connection.bssid, WifiInfo.percentOf(connection.rssi), null, true))
        }
        list.sortWith(compareByDescending<WifiInfo> { it.isConnected }.thenByDescending { it.level })
        adapter?.setNewInstance(list)
    }
}
