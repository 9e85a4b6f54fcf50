/*
 * Runs a network speed test screen. initView wires the start and history buttons and resets the
 * readouts through reStart. A start click needs a network and the idle label, then calls
 * startSpeed, which primes the animated readouts, starts the SpeedViewModel and subscribes a
 * StartSpeedObserver. That observer writes progress into the views and mSpeedInfo, and on finish
 * posts a SpeedRunnable on handler. The runnable saves the result and calls reStart to return the
 * screen to idle.
 */
package com.yk.wifi.measurement.ui.netspeed

import android.os.Handler
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import app.config.source.store.settings.CSSourceConfig
import com.speedtest.lib.core.speed.info.SpeedInfo
import com.speedtest.lib.core.speed.viewmodel.SpeedViewModel
import com.yk.wifi.measurement.R
import com.yk.wifi.measurement.ui.base.BaseCSFragment
import com.yk.wifi.measurement.util.RxUtils
import com.yk.wifi.measurement.util.StatusBarUtil
import com.yk.wifi.measurement.util.ToastUtils
import com.yk.wifi.measurement.util.isInternetAvailable
import com.yk.wifi.measurement.view.NumberAnimTextView
import org.jetbrains.anko.internals.AnkoInternals

class CSNetSpeedFragment : BaseCSFragment() {

    /**
     * Shared with StartSpeedObserver and SpeedRunnable: the finish step is posted here with a
     * delay, and both SpeedRunnable and onDestroy clear every pending callback, so nothing queued
     * runs after onDestroy.
     */
    val handler = Handler()

    override fun setLayoutResId(): Int {
        return R.layout.fragment_netspeed_layout
    }

    override fun initView() {
        StatusBarUtil.setPaddingSmart(
            requireActivity(),
            requireView().findViewById<LinearLayout>(R.id.rl_main_top)
        )

        RxUtils.doubleClick(requireView().findViewById(R.id.tv_start), object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (!isInternetAvailable()) {
                    ToastUtils.showLong("当前无网络，请连接网络")
                    return
                }
                //开始计算
                if (requireView().findViewById<TextView>(R.id.tv_start).text.equals("开始测速")) {
                    requireView().findViewById<TextView>(R.id.tv_start).setText("测速中...")
                    startSpeed()
                }
            }
        })

        RxUtils.doubleClick(requireView().findViewById(R.id.iv_history), object : RxUtils.OnEvent {
            override fun onEventClick() {
                AnkoInternals.internalStartActivity(requireActivity(), CSNetSpeedHistoryActivity::class.java, arrayOf())
            }

        })
        reStart()
    }

    /**
     * Zeroes every readout and restores the idle label. It is called once at setup and again by
     * SpeedRunnable after each saved result, which is what makes the start button usable again.
     */
    fun reStart() {
        requireView().findViewById<TextView>(R.id.tv_wifi_name).text =
            CSSourceConfig.getInstance().getWifiName()
        requireView().findViewById<TextView>(R.id.tv_speed).setText("0")
        requireView().findViewById<TextView>(R.id.tv_down_speed).setText("0")
        requireView().findViewById<TextView>(R.id.tv_up_speed).setText("0")
        requireView().findViewById<TextView>(R.id.tv_nds).setText("0")
        requireView().findViewById<TextView>(R.id.tv_start).setText("开始测速")
    }


    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
    }

    override fun initData() {
    }


    /**
     * Holds per-run results written by StartSpeedObserver. Reading it before the first startSpeed
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mSpeedInfo: SpeedInfo

    private fun startSpeed() {

        requireView().findViewById<NumberAnimTextView>(R.id.tv_nds).setRange("10", "20")
        requireView().findViewById<NumberAnimTextView>(R.id.tv_nds).setDuration(2000)

        requireView().findViewById<NumberAnimTextView>(R.id.tv_up_speed).setRange("1.00", "20.00")
        requireView().findViewById<NumberAnimTextView>(R.id.tv_up_speed).setDuration(2000)

        requireView().findViewById<NumberAnimTextView>(R.id.tv_down_speed).setRange("1", "20")
        requireView().findViewById<NumberAnimTextView>(R.id.tv_down_speed).setDuration(2000)

        // The view model is scoped to this fragment, so later runs get the same instance back
        // instead of a new one.
        mSpeedViewModel = ViewModelProviders.of(this).get(SpeedViewModel::class.java)
        mSpeedViewModel.start()

        // A fresh SpeedInfo per test, so latency, nds and max speed never carry over from the
        // last run.
        mSpeedInfo = SpeedInfo()

        // Bound to this fragment's lifecycle, so updates are no longer delivered once the fragment
        // is destroyed.
        mSpeedViewModel.speedData.observe(this, StartSpeedObserver(this))
    }

    lateinit var mSpeedViewModel: SpeedViewModel

}
