/*
 * Shows one saved speed test result, passed as a Serializable extra under "netspeetbean", on a
 * results screen. It first pads the top layout for the status bar and sets light status-bar text
 * through ImmersionBar. The back icon simply closes the screen.
 */
package com.yk.wifi.measurement.ui.netspeed

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.yk.wifi.measurement.R
import com.yk.wifi.measurement.ui.base.BaseCSActivity
import com.yk.wifi.measurement.util.StatusBarUtil
import com.yk.wifi.measurement.view.NumberAnimTextView
import java.io.Serializable

class CSNetSpeedFinishActivity: BaseCSActivity() {

    private fun reStart(netSpeetbean: Serializable?) {
        // With no extra, the layout keeps its default texts.
        if (null == netSpeetbean) {
            return
        }
        // The cast throws ClassCastException if the extra is any other Serializable type.
        val csNetSpeedBean = netSpeetbean as CSNetSpeedBean
        findViewById<TextView>(R.id.tv_wifi_name).text = csNetSpeedBean.wifiName
        findViewById<NumberAnimTextView>(R.id.tv_down_speed).text = csNetSpeedBean.upSpeed
        findViewById<NumberAnimTextView>(R.id.tv_up_speed).text = csNetSpeedBean.downSpeed
        findViewById<NumberAnimTextView>(R.id.tv_nds).text = csNetSpeedBean.nds
        findViewById<TextView>(R.id.tv_create_time).text = csNetSpeedBean.createTime
        findViewById<TextView>(R.id.tv_device_model).text = csNetSpeedBean.deviceName

    }

    override fun initView(savedInstanceState: Bundle?) {
        // Pads rl_main_top for the status bar before ImmersionBar is applied.
        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_main_top))
        ImmersionBar.with(this).apply {
            statusBarDarkFont(false)
            init()
        }
        reStart(intent.getSerializableExtra("netspeetbean"))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    override fun initData() {
    }

    override fun setLayoutId(): Int {
        return R.layout.cs_finish_activity_net_struct
    }
}
