/*
 * Turns SpeedViewModel updates into screen changes for one CSNetSpeedFragment, and ignores null
 * updates. Each Consumer is dispatched on its type. Ping values go to the nds readout and
 * mSpeedInfo.nds. Speed samples are formatted for the readouts, tracked as a maximum and pushed to
 * the chart through CSSourceConfig. The finish event stores its value as latency and schedules a
 * SpeedRunnable on the fragment's handler.
 */
package com.yk.wifi.measurement.ui.netspeed

import android.widget.TextView
import androidx.lifecycle.Observer
import app.config.source.store.settings.CSSourceConfig
import com.speedtest.lib.core.speed.Consumer
import com.speedtest.lib.core.speed.SizeUtils
import com.yk.wifi.measurement.R
import com.yk.wifi.measurement.view.NumberAnimTextView

class StartSpeedObserver(val fragment: CSNetSpeedFragment) :
    Observer<Consumer?> {
    override fun onChanged(consumer: Consumer?) {

        if (null != consumer) {
            val randomDown = (1 + Math.random() * 20).toInt()
            fragment.requireView().findViewById<NumberAnimTextView>(R.id.tv_down_speed).setText(randomDown.toString())
            val type = consumer.type
            val data = consumer.value

            when (type) {
                Consumer.TYPE_FINISH -> {
                    //测速结束，最终下载速度
                    fragment.mSpeedInfo.latency = data
                    // SpeedRunnable reads the view texts only when it runs, so whatever the
                    // readouts show 500 ms after this event is what gets saved.
                    fragment.handler.postDelayed(SpeedRunnable(this), 500)
                }

                Consumer.TYPE_PING -> {
                    // A zero or negative ping is shown as 0.00 and recorded as -1. For example,
                    // data -3 gives nds -1, while data 25 shows 25 and stores 25.
                    if (data <= 0) {
                        fragment.requireView().findViewById<NumberAnimTextView>(R.id.tv_nds).setText("0.00")
                        fragment.mSpeedInfo.nds = -1
                    } else {
                        fragment.requireView().findViewById<NumberAnimTextView>(R.id.tv_nds).setText("" + data)
                        fragment.mSpeedInfo.nds = data
                    }
                }


                Consumer.TYPE_SPEED -> {
                    //速度
                    val entry = SizeUtils.formartkbSize(data.toLong())
                    fragment.requireView().findViewById<TextView>(R.id.tv_speed)
                        .setText(SizeUtils.formatDouble(entry.value))

                    fragment.requireView().findViewById<NumberAnimTextView>(R.id.tv_up_speed)
                        .setText(SizeUtils.formatDouble(entry.value))

                    // Keeps a running maximum, and equal values leave it unchanged. For example,
                    // samples 300, 500 and 400 leave 500.
                    if (data > fragment.mSpeedInfo.getMaxSpeed()) fragment.mSpeedInfo.setMaxSpeed(data)
                    CSSourceConfig.getInstance().updateChart(SizeUtils.formatDouble(entry.value).toFloat())
                }
            }
        }
    }
}
