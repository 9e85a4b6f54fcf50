/*
 * Finishes a speed test once StartSpeedObserver's delayed post fires. It clears pending callbacks
 * and shows a completion toast. It then copies the readout texts, the device model and a timestamp
 * into a CSNetSpeedBean and stores it with CSNetSpeedHistoryUtils. Finally it resets the fragment
 * and opens CSNetSpeedFinishActivity with the bean attached.
 */
package com.yk.wifi.measurement.ui.netspeed

import android.widget.TextView
import com.yk.wifi.measurement.R
import com.yk.wifi.measurement.util.DateUtils
import com.yk.wifi.measurement.util.DeviceUtils
import com.yk.wifi.measurement.util.ToastUtils
import com.yk.wifi.measurement.view.NumberAnimTextView
import java.util.Date
import org.jetbrains.anko.internals.AnkoInternals

class SpeedRunnable(private val observer: StartSpeedObserver) : Runnable {
    override fun run() {
        // Drops any other pending posts, such as a second finish event queued within the delay, so
        // only one result is saved per run.
        observer.fragment.handler.removeCallbacksAndMessages(null)
        ToastUtils.showLong("测速完成")

        val bean = CSNetSpeedBean()
        // The values are read from the views before reStart below zeroes them. Moving reStart
        // earlier would store zeros.
        bean.wifiName = observer.fragment.requireView().findViewById<TextView>(R.id.tv_wifi_name).text.toString()
        bean.downSpeed = observer.fragment.requireView().findViewById<NumberAnimTextView>(R.id.tv_up_speed).text.toString()
        bean.upSpeed = observer.fragment.requireView().findViewById<NumberAnimTextView>(R.id.tv_down_speed).text.toString()
        bean.nds = observer.fragment.requireView().findViewById<NumberAnimTextView>(R.id.tv_nds).text.toString()
        bean.deviceName = DeviceUtils.getModel()
        bean.createTime = DateUtils.dateToStr(Date(), "yyyy-MM-dd HH:mm")
        CSNetSpeedHistoryUtils.addNetSpeed(bean)
        observer.fragment.reStart()
        // The bean is passed under the key netspeetbean, and any reader has to use that exact
        // spelling.
        AnkoInternals.internalStartActivity(observer.fragment.requireActivity(),
            CSNetSpeedFinishActivity::class.java, arrayOf("netspeetbean" to bean))
    }


}
