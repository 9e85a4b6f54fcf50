/*
 * Shows a bottom-anchored two-button confirmation dialog with both buttons routed through one
 * click handler; confirm calls OnSelectButtonListener.sure and then dismisses, while cancel only
 * dismisses.
 */
package com.yk.wifi.measurement.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager

import com.yk.wifi.measurement.R

/**
 * context is force-unwrapped, so passing null throws at construction.
 */
class WiFiDisconnectDialogCS(context:Context?):Dialog(context!!,2131755533){

    var listener: OnSelectButtonListener? = null
    private fun initView() {
        findViewById<View>(R.id.tv_cancel).setOnClickListener(ClickListener())
        findViewById<View>(R.id.tv_sure).setOnClickListener(ClickListener())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131427516)
        // Outside taps and back presses cannot close it, so the two buttons are the only exits.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        val window = window!!
        val lp = window.attributes
        lp.gravity = Gravity.BOTTOM
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        initView()
    }


    fun setOnSelectButtonListener(listener: OnSelectButtonListener?) {
        this.listener = listener
    }

    interface OnSelectButtonListener {
        fun sure()
    }

    /**
     * 所有的点击事件
     */
    private inner class ClickListener : View.OnClickListener {


        override fun onClick(v: View) {
                when (v.id) {
                R.id.tv_cancel -> dismiss()

                R.id.tv_sure -> {
                    // With no listener set, confirm simply closes the dialog like cancel.
                    if (listener != null)
                        listener!!.sure()
                    dismiss()
                }
                else -> {
                }
            }
        }
    }
}
