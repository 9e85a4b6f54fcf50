package com.yk.wifi.measurement.ui.main

import android.os.Bundle
import com.yk.wifi.measurement.R
import com.yk.wifi.measurement.ui.base.BaseCSActivity
import com.yk.wifi.measurement.ui.netspeed.CSNetSpeedFragment

/**
 * Hosts CSNetSpeedFragment, the speed test started from the home page.
 */
class CSNetSpeedHostActivity : BaseCSActivity() {

    override fun setLayoutId(): Int {
        return R.layout.cs_activity_net_speed_host
    }

    override fun initView(savedInstanceState: Bundle?) {
        // After a re-creation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fl_net_speed_host, CSNetSpeedFragment())
                .commit()
        }
    }

    override fun initData() {
    }
}
