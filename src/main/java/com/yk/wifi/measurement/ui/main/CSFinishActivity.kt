/*
 * Shows the result screen after a safety check or a speed test, choosing its texts from the
 * integer extra "from_statu". For the speed case it reads the measured speed from the
 * CSSourceConfig singleton and turns it into a bandwidth tier through getNet. The back key and the
 * back icon both close the screen, and a vertical list is bound to a CSFinishAdapter that starts
 * empty.
 */
package com.yk.wifi.measurement.ui.main

import android.os.Bundle
import android.view.KeyEvent
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.yk.wifi.measurement.R
import com.yk.wifi.measurement.adapter.CSFinishAdapter
import com.yk.wifi.measurement.ui.base.BaseCSActivity
import com.yk.wifi.measurement.util.StatusBarUtil
import com.yk.wifi.measurement.bean.CSFinishBean

import app.config.source.store.settings.CSSourceConfig

class CSFinishActivity : BaseCSActivity() {




    /**
     * Null until initView creates it, so later uses go through safe calls.
     */
    var yDTFinishAdapter: CSFinishAdapter? = null

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Back-key events are consumed and return true, so the superclass never handles them;
        // every other key goes to the default dispatch.
        return if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            return true
        } else {
            super.dispatchKeyEvent(event)
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_st_finish_cs
    }

    // Maps the measured speed to a nominal bandwidth tier in MB
    private fun getNet(): Int {
        // Read once per call from the shared config, so it reflects whatever speed was stored
        // before this screen opened.
        val speed = CSSourceConfig.getInstance().speed

        // Each tier includes its lower bound, and 100 or more maps to 1000. Zero or less falls
        // through to 0. For example, 10 and 15 map to 100.
        return if (speed > 0 && speed < 10) {
            50
        } else if (speed >= 10 && speed < 20) {
            100
        } else if (speed >= 20 && speed < 50) {
            200
        } else if (speed >= 50 && speed < 100) {
            500
        } else if (speed >= 100) {
            // A reading of 55 fails the first three tests and lands in the 500 branch.
            1000
        } else
            0
    }

    override fun initView(savedInstanceState: Bundle?) {
        val rlTitle = findViewById<RelativeLayout>(R.id.rl_com_title)
        StatusBarUtil.setPaddingSmart(this, rlTitle)
        // Defaults to 1 when the extra is missing; only 5 and 6 change the texts, so any other
        // value keeps the layout's own strings.
        val fromStatus: Int = intent.getIntExtra("from_statu", 1)

        when (fromStatus) {
            5 -> {
                findViewById<TextView>(R.id.tv_common_title).setText("安全测试")
                findViewById<TextView>(R.id.tv_finish_context).setText("检测完成")
                findViewById<TextView>(R.id.tv_style_ok).setText("该网络未发生安全隐患")
            }
            6 -> {
                findViewById<TextView>(R.id.tv_common_title).setText("网络测速")
                // A stored speed of 55 shows "55MB/S" here, and the next line uses tier 500.
                findViewById<TextView>(R.id.tv_finish_context).setText(CSSourceConfig.getInstance().speed.toString() + "MB/S")
                findViewById<TextView>(R.id.tv_style_ok).setText("相当于" + getNet() +  "MB带宽")
            }
        }


        var linearLayoutManager = LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        findViewById<RecyclerView>(R.id.recycle_view).layoutManager = linearLayoutManager
        yDTFinishAdapter = CSFinishAdapter(ArrayList())
        findViewById<RecyclerView>(R.id.recycle_view).adapter = yDTFinishAdapter
        yDTFinishAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val entity = adapter.data[position] as CSFinishBean
            if (view.id == R.id.tv_order) {

                when (entity.itemId) {

                }
            }
        }
        findViewById<ImageView>(R.id.iv_com_back).setOnClickListener {
            finish()
        }
        // Adding an empty list leaves the adapter's data empty.
        var arrayMapOf = ArrayList<CSFinishBean>()
        yDTFinishAdapter?.addData(arrayMapOf)
    }

    override fun initData() {
    }

}
