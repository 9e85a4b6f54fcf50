/*
 * Result screen after cooling: an int intent extra named type chooses between a message showing a
 * temperature drop and a message saying nothing can be optimised.
 */
package com.yk.wifi.measurement.ui.phonecool

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.yk.wifi.measurement.R
import com.yk.wifi.measurement.ui.base.BaseCSActivity
import com.yk.wifi.measurement.util.StatusBarUtil
import java.util.Random
import app.config.source.store.settings.CSSourceConfig

class CSPhoneColingFinshActivity :BaseCSActivity(){
    override fun initData() {
    }

    override fun setLayoutId(): Int {
        return R.layout.cs_activity_phone_cooling_finsh
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this,findViewById<RelativeLayout>(R.id.rl_top))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        // Any non-zero type counts as success, and a missing extra defaults to 0. nextInt(2)+4
        // gives 4 or 5, so a stored 40 becomes 36 or 35, and that drop is written into tv_tem.
        if(intent.getIntExtra("type",0)!=0){
            var tem= Random().nextInt(2)+4;
            CSSourceConfig.getInstance().setTemperature(
                CSSourceConfig.getInstance().getTemperature()-tem
            )
            findViewById<TextView>(R.id.tv_tem).text="成功降温"+tem+"°C"
        }
        // The zero case hides the tip, replaces the text and swaps in the finished image; the two
        // checks never both hold.
        if(intent.getIntExtra("type",0)==0){
            findViewById<TextView>(R.id.tv_tip).visibility =View.GONE
            findViewById<TextView>(R.id.tv_tem).text ="无可优化项目，稍后再来吧～"
            findViewById<ImageView>(R.id.iv_tip).setImageResource(R.mipmap.cs_bg_cpu_finsh)
        }
    }
}
