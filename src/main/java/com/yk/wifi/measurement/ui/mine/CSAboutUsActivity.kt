/*
 * Shows an about screen whose layout id is handed to the base activity; initView makes the back
 * icon close it, and initData fits the top bar below the status bar, sets the title and shows the
 * app version.
 */
package com.yk.wifi.measurement.ui.mine

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.yk.wifi.measurement.R
import com.yk.wifi.measurement.ui.base.BaseCSActivity
import com.yk.wifi.measurement.util.AppUtils
import com.yk.wifi.measurement.util.StatusBarUtil

class CSAboutUsActivity : BaseCSActivity() {
    override fun setLayoutId(): Int {
        return R.layout.activity_cs_about_us
    }

    override fun initData() {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarUtil.darkMode(this)
        findViewById<TextView>(R.id.tv_title).text = "关于我们"
        val versionTV = findViewById<TextView>(R.id.tv_version)
        // A version name of 1.2.0 displays as V1.2.0.
        versionTV.text = "V" + AppUtils.getAppVersionName()

    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }
}
