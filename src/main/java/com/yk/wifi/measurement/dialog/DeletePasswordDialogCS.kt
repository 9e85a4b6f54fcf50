/*
 * Asks whether to delete the entry named wifiName, showing that name in the prompt and reporting
 * confirmation through OnSelectButtonListener. It follows the same lifecycle as
 * DeleteNetSpeedDialogCS. onCreate makes the dialog modal, centred and transparent-backed and
 * caches the display metrics. onAttachedToWindow then sizes the window from those metrics. Both
 * buttons share one ClickListener keyed by view id, and only confirm calls the listener, though
 * both close the dialog.
 */
package com.yk.wifi.measurement.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.yk.wifi.measurement.R
import com.yk.wifi.measurement.view.LastInputEditText

/**
 * wifiName is placed verbatim between the quotation marks of the prompt built in initView.
 */
class DeletePasswordDialogCS(private val activity : Activity, private val wifiName: String) : Dialog(activity,R.style.Dialog) {
    var width = 0
    var dm: DisplayMetrics? = null
    var listener: OnSelectButtonListener? = null
    private var etPwd: LastInputEditText? = null
    private var tvName: TextView? = null
    var widthScale = 1.0f
    private var ivEye:ImageView? = null
    private var isShowPwd : Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_delete_already_password)
        setCanceledOnTouchOutside(false)
        // Back and outside touches are ignored, so the dialog only closes through its buttons.
        setCancelable(false)
        window!!.attributes.gravity = Gravity.CENTER
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Needed by onAttachedToWindow, which dereferences dm with !!.
        dm = activity.resources.displayMetrics
            initView()
    }

    private fun initView() {
        // tvName must be found here before it is written below, and the !! there relies on the
        // layout containing tv_name.
        tvName = findViewById(R.id.tv_name)
        findViewById<View>(R.id.tv_cancel).setOnClickListener(ClickListener())
        findViewById<View>(R.id.tv_sure).setOnClickListener(ClickListener())
        tvName!!.text = "是否删除“$wifiName”？"
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val window = window
        // Fixed at 90% regardless of earlier assignments. For example, a 720 px screen gives a 648
        // px dialog.
        widthScale = 0.9f
        width = if (widthScale == 0f) {
            ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            (dm!!.widthPixels * widthScale).toInt()
        }
        val params = window!!.attributes
        params.width = width
        // Height follows the content, so only the width is fixed.
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = params
    }

    inner class ClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.tv_sure -> {
                    // The listener is notified before dismiss. If none is set, confirm just closes
                    // the dialog.
                    if (null != listener) {
                        listener!!.sure()
                    }
                    dismiss()
                }
                R.id.tv_cancel -> dismiss()
            }
        }
    }

    /**
     * Replaces any previous listener, and passing null turns the confirm callback off.
     */
    fun setOnSelectButtonListener(listener: OnSelectButtonListener?) {
        this.listener = listener
    }

    interface OnSelectButtonListener {
        fun sure()
    }

}
