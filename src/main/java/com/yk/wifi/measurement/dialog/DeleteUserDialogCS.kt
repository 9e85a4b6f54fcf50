/*
 * Shows a consent-withdrawal confirmation dialog. Tapping confirm notifies the registered
 * OnClickListen and then dismisses; cancel only dismisses.
 */
package com.yk.wifi.measurement.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.TextView

import com.yk.wifi.measurement.R
import com.yk.wifi.measurement.util.SpanUtils

import core.common.util.ext.functions.click

class DeleteUserDialogCS(context: Context) : CommonDialogCS(context) {

    /**
     * Stays null until it is assigned directly or through setSureListen, and while it is null
     * confirm just closes the dialog.
     */
    var onClickListen: OnClickListen? = null

    interface OnClickListen {
        fun onClickSure()
    }

    override fun init() {
        findViewById<TextView>(R.id.tv_sure).click {
            onClickListen?.onClickSure()
            dismiss()
        }

        findViewById<TextView>(R.id.tv_cancel).click {
            dismiss()
        }

            // The body text is built from fixed sentences with the app name inserted three times.
            // It tells the user that withdrawing consent clears all information, exits the app and
            // ends the service.
            SpanUtils.with(findViewById<TextView>(R.id.tv_content))
                .append("撤销同意隐私政策及用户协议后，将清空当前所有信息并退出应用。如果您撤回对")
                .append(getContext().getString(R.string.app_name))
                .append("隐私政策的同意，我们将会停止收集您的个人信息，并按照法律规定删除应用所收集的个人信息，但其他法律法规对于个人信息保存期限有明确规定的除外。因为")
                .append(getContext().getString(R.string.app_name))
                .append("服务的提供依赖于必要的个人信息收集，如您撤销同意，则视为您不同意我们继续向您提供")
                .append(getContext().getString(R.string.app_name))
                .append("的服务。确定撤销?")
                .create()
    }

    override fun getContentViewId() = 2131427504

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    override fun setWidthScale() = 0.8f

    fun setSureListen(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }
}
