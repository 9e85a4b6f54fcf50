/*
 * Shows a timed scan screen in which a percentage text counts from 0 to 100% while a three-second
 * CountDownTimer runs. When the timer finishes, it opens CSFinishActivity with from_statu 5 and
 * closes itself. dispatchKeyEvent consumes the back key, so the user cannot leave during the scan.
 * A timestamp stored under "safe_speed_time" lets initView skip the scan and go straight to the
 * finish screen when less than five minutes have passed.
 */
package com.yk.wifi.measurement.ui.main

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import com.umeng.analytics.MobclickAgent
import com.yk.wifi.measurement.R
import com.yk.wifi.measurement.ui.base.BaseCSActivity
import com.yk.wifi.measurement.util.SPUtils
import com.yk.wifi.measurement.view.NumberAnimTextView

import java.util.Date

class SafeSpeedCSActivity : BaseCSActivity() {
    /**
     * Runs for 3000 ms with 1000 ms ticks. onTick does nothing; only onFinish acts.
     */
    private val cdTimer: CountDownTimer = object : CountDownTimer(3000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
        }

        override fun onFinish() {
            // Keeps a timer that fires while the activity is already finishing from opening
            // another finish screen.
            if (isFinishing) return
            intent = Intent(this@SafeSpeedCSActivity, CSFinishActivity::class.java)
            intent.putExtra("from_statu", 5)
            startActivity(intent)
            finish()
        }
    }

    /**
     * Returning true consumes every back key event here, so the hardware back key never reaches
     * onBackPressed.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            // 禁用返回键
            true
        } else super.dispatchKeyEvent(event)
    }

    override fun initData() {
        // Stores the current time in milliseconds, which initView compares against.
        SPUtils.getInstance().put("safe_speed_time", Date().time)
    }

    override fun initView(savedInstanceState: Bundle?) {
        MobclickAgent.onEvent(this, "aqtest")
        // 5 * 60 * 1000 = 300000 ms. For example, a stored time from 120000 ms ago is below this
        // limit, so the scan is skipped.
        if (Date().time - SPUtils.getInstance().getLong("safe_speed_time") < 5 * 60 * 1000) {
            intent = Intent(this@SafeSpeedCSActivity, CSFinishActivity::class.java)
            intent.putExtra("from_statu", 5)
            startActivity(intent)
            // The timer has not been started on this path. The return keeps cdTimer.start below
            // from running.
            cdTimer.cancel()
            finish()
            return
        }
        cdTimer.start()
        // 2800 ms ends the count 200 ms before the 3000 ms timer's onFinish switches screens.
        findViewById<NumberAnimTextView>(R.id.tv_per).setDuration(2800)
        findViewById<NumberAnimTextView>(R.id.tv_per).setNumberString("0", "100")
        findViewById<NumberAnimTextView>(R.id.tv_per).setPostfixString("%")
        findViewById<NumberAnimTextView>(R.id.tv_per)
            .setOnEndLisenter(object : NumberAnimTextView.OnEndListener {
                override fun onEndListener() {
                    // Skips the view changes if the animation ends after the activity began
                    // finishing.
                    if (isFinishing) return
                    findViewById<TextView>(R.id.tv_per).visibility = View.INVISIBLE
                    findViewById<TextView>(R.id.tv_battery_text2).text = "正在扫描已安装的应用…"
                }
            })
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Stops the timer so that onFinish cannot open the finish screen after the user has left.
        cdTimer.cancel()
        finish()
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_battery_cs
    }
}
