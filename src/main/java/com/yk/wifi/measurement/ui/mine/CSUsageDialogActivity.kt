/*
 * Shows a bottom-anchored, full-width screen whose image plays a frame animation. onCreate sizes
 * the window and starts the animation, and onDestroy stops it if it is still running, using the
 * drawable kept in the shared field.
 */
package com.yk.wifi.measurement.ui.mine

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.yk.wifi.measurement.R

class CSUsageDialogActivity : AppCompatActivity() {

    /**
     * Set in onCreate and read in onDestroy, so the animation that was started is the one that
     * gets stopped.
     */
    private var drawable: AnimationDrawable? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cs_activity_show_usage)
        window.setGravity(Gravity.BOTTOM)
        val params = window.attributes
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = params
        val iv_usage_anim = findViewById<ImageView>(R.id.iv_usage_anim)
        drawable = iv_usage_anim.drawable as AnimationDrawable
        drawable?.start()
    }
    override fun onDestroy() {
        super.onDestroy()

        if (drawable != null) {
            if (drawable!!.isRunning) {
                drawable!!.stop()
            }
        }
    }
}
