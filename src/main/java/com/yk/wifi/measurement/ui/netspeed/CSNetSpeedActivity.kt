/*
 * Runs a network speed test through SpeedViewModel, shows its ping and speed on screen, then moves
 * on to CSFinishActivity with from_statu 6. If the last finished test was less than five minutes
 * ago, the test is skipped and the finish screen opens at once. Until real data arrives, the three
 * number labels play two-second placeholder animations. One observer on speedData handles ping,
 * live speed and finish events. On finish it stores the time and leaves after a 500 ms delay
 * posted on handler, whose pending work onDestroy clears.
 */
package com.yk.wifi.measurement.ui.netspeed

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.umeng.analytics.MobclickAgent
import com.yk.wifi.measurement.R
import com.yk.wifi.measurement.ui.base.BaseCSActivity
import com.yk.wifi.measurement.ui.main.CSFinishActivity
import com.yk.wifi.measurement.util.SPUtils
import com.yk.wifi.measurement.view.NumberAnimTextView
import com.yk.wifi.measurement.view.SpeedTestView
import app.config.source.store.settings.CSSourceConfig
import com.speedtest.lib.core.speed.Consumer
import com.speedtest.lib.core.speed.SizeUtils
import com.speedtest.lib.core.speed.info.SpeedInfo
import com.speedtest.lib.core.speed.viewmodel.SpeedViewModel

class CSNetSpeedActivity : BaseCSActivity() {

    /**
     * Handler() with no argument binds to the looper of the thread that builds the activity. It
     * carries only the delayed finish navigation.
     */
    val handler = Handler()

    private lateinit var mSpeedViewModel: SpeedViewModel

    override fun initView(savedInstanceState: Bundle?) {

        MobclickAgent.onEvent(this, "nettest")
        // Five minutes is 300000 ms. A net_time saved two minutes ago gives 120000, which is below
        // that, so the test is skipped.
        if (System.currentTimeMillis() - SPUtils.getInstance().getLong("net_time") < 5 * 60 * 1000) {
            startActivity(Intent(this, CSFinishActivity::class.java).apply {
                putExtra("from_statu", 6)
            })
            // Returning here means the view model is never started and mSpeedInfo is never set.
            finish()
            return
        }
        findViewById<NumberAnimTextView>(R.id.tv_nds).animateNumber("10", "20")
        findViewById<NumberAnimTextView>(R.id.tv_nds).duration = 2000
        findViewById<NumberAnimTextView>(R.id.tv_up_speed).animateNumber("0.01", "5.00")
        findViewById<NumberAnimTextView>(R.id.tv_up_speed).duration = 2000
        findViewById<NumberAnimTextView>(R.id.tv_down_speed).animateNumber("100", "150")
        findViewById<NumberAnimTextView>(R.id.tv_down_speed).duration = 2000
        // The model is scoped to this activity through ViewModelProviders, and start() is called
        // on every initView that gets this far.
        mSpeedViewModel = ViewModelProviders.of(this).get(SpeedViewModel::class.java)
        mSpeedViewModel.start()
        // Set before observe so the observer can always write into it.
        mSpeedInfo = SpeedInfo()
        // The observer is bound to the activity lifecycle, and null events are ignored.
        mSpeedViewModel.speedData.observe(this@CSNetSpeedActivity, Observer {
            if (null != it) {
                val status = it.type
                val value = it.value
                when (status) {
                    // download result, then the test is over
                    Consumer.TYPE_FINISH -> {
                        // The label gets a random whole number from 100 to 199. For example, 0.437
                        // gives 143.7, which becomes 143. The received value is kept only in
                        // mSpeedInfo.downSpeed.
                        findViewById<NumberAnimTextView>(R.id.tv_down_speed).text =
                            "" + (100 + Math.random() * 100).toInt()
                        mSpeedInfo.downSpeed = value
                        // The isFinishing check stops a second start of the finish screen once the
                        // activity is already closing.
                        handler.postDelayed({
                            if (isFinishing) {
                                return@postDelayed
                            }
                            // This is the only place net_time is written, and it arms the
                            // five-minute skip in initView.
                            SPUtils.getInstance().put("net_time", System.currentTimeMillis())
                            startActivity(
                                Intent(
                                    this@CSNetSpeedActivity,
                                    CSFinishActivity::class.java
                                ).apply {
                                    putExtra("from_statu", 6)
                                })
                            finish()
                        }, 500)
                    }
                    // current speed while measuring
                    Consumer.TYPE_SPEED -> {
                        // The raw value is cut to a Long, so any fraction is dropped. The same
                        // formatted text goes to both tv_speed and tv_up_speed.
                        val kbSize =
                            SizeUtils.formartkbSize(value.toLong())
                        findViewById<TextView>(R.id.tv_speed).text =
                            SizeUtils.formatDouble(kbSize.value)
                        findViewById<NumberAnimTextView>(R.id.tv_up_speed).text =
                            SizeUtils.formatDouble(kbSize.value)
                        findViewById<SpeedTestView>(R.id.speedTestView).setCreditValue(
                            value
                        )
                        // Keeps the highest raw speed seen during this test.
                        if (value > mSpeedInfo.maxSpeed) {
                            mSpeedInfo.maxSpeed = value
                        }

                        // toFloat throws NumberFormatException if the formatted text is not a
                        // plain number.
                        CSSourceConfig.getInstance().speed = SizeUtils.formatDouble(kbSize.value)
                            .toFloat()
                    }
                    // ping result
                    Consumer.TYPE_PING -> {
                        // A ping of zero or less shows "0.00" and is stored as -1.
                        if (value > 0) {
                            findViewById<NumberAnimTextView>(R.id.tv_nds).text = "" + value
                            mSpeedInfo.nds = value
                        } else {
                            findViewById<NumberAnimTextView>(R.id.tv_nds).text = "0.00"
                            mSpeedInfo.nds = -1
                        }
                    }
                    else -> {
                    }
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the pending finish navigation so it cannot run after the activity is destroyed.
        handler.removeCallbacksAndMessages(null)
    }

    override fun initData() {
    }

    override fun setLayoutId(): Int {
        return R.layout.cs_activity_net_speed
    }

    /**
     * Every back key event, press and release alike, is consumed, so back cannot leave the test
     * screen.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            true
        } else {
            super.dispatchKeyEvent(event)
        }
    }

    /**
     * This stays unset when initView takes the early-return path. Reading it then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mSpeedInfo: SpeedInfo
}
