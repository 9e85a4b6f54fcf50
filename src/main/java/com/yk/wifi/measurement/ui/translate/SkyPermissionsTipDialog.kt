/*
 * Wires the dialog_permissions_tip layout into CommonDialogCS: init attaches the two buttons, the
 * listener is stored until the confirm click, and both animation hooks return null.
 */
package com.yk.wifi.measurement.ui.translate

import android.animation.AnimatorSet
import android.content.Context
import android.widget.TextView
import com.yk.wifi.measurement.R
import com.yk.wifi.measurement.dialog.CommonDialogCS

/**
 * Tells that a permission was refused; 去设置 hands over to the listener, 取消 only closes.
 */
class SkyPermissionsTipDialog(context: Context) : CommonDialogCS(context) {

    private var listener: OnSelectQuitListener? = null

    interface OnSelectQuitListener {
        fun sure()
    }

    fun setOnSelectButtonListener(listener: OnSelectQuitListener?) {
        this.listener = listener
    }

    override fun init() {
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        // The confirm button leaves the dialog open, so a listener that wants it closed must
        // dismiss it itself; with no listener set the click does nothing.
        findViewById<TextView>(R.id.tv_sure).setOnClickListener { listener?.sure() }
    }

    override fun getContentViewId(): Int {
        return R.layout.dialog_permissions_tip
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }
}
