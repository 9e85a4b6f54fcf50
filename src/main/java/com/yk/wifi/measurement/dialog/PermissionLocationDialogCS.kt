/*
 * Shows a location permission prompt whose agree button calls OnClickListen.onClickAgree and then
 * dismisses, while the close icon and cancel button only dismiss without any callback.
 */
package com.yk.wifi.measurement.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.yk.wifi.measurement.R

import core.common.util.ext.functions.click

class PermissionLocationDialogCS(val mContext: Context) : CommonDialogCS(mContext) {

    /**
     * Public and nullable, so callers assign it directly, and while it is null agree behaves like
     * cancel.
     */
    var onClickListen: OnClickListen? = null

    interface OnClickListen {
        fun onClickAgree()
    }

    override fun init() {
        findViewById<ImageView>(R.id.iv_close).click {
            dismiss()
        }

        // The callback runs before dismiss, so it fires while the dialog is still showing.
        findViewById<TextView>(R.id.tv_sure).click {
            onClickListen?.onClickAgree()
            dismiss()
        }

        findViewById<TextView>(R.id.tv_cancel).click {
            dismiss()
        }
    }

    override fun getContentViewId() = 2131427508

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    override fun setWidthScale() = 0.8f
}
