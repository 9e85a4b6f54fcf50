/*
 * Shows a title-less agreement dialog that cannot be closed by touching outside it. Its text links
 * to two web pages, and its two buttons report the user's choice through AgreementCallBack. The
 * companion showAgreementDialog creates the dialog, attaches the callback and sets the activity as
 * owner, which onKeyDown needs in order to finish that activity on back. A callback must be set
 * before either button is tapped.
 */
package com.yk.wifi.measurement.ui.splash

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import com.yk.wifi.measurement.R
import com.yk.wifi.measurement.R.id
import com.yk.wifi.measurement.R.layout
import com.yk.wifi.measurement.ui.web.WebHelper
import com.yk.wifi.measurement.util.SpanUtils

class CSAgreementDialog : Dialog{

    constructor(context: Context):super(context)
    constructor(context: Context, themeResId: Int):super(context,themeResId)

    /**
     * Both button listeners dereference this with !!, so setCallBack must be called with a
     * non-null value before any tap.
     */
    private var mCallBack : AgreementCallBack? = null

    fun setCallBack(callBack:AgreementCallBack?){
        mCallBack = callBack
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(layout.dialog_of_agreement)
        setCanceledOnTouchOutside(false)
        // With a transparent window background, only the layout's own drawing shows; it spans the
        // full screen width and its height follows the content.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        initView()
    }

    private fun initView() {
        findViewById<TextView>(id.tv_title).text = "欢迎使用${context.getString(R.string.app_name)}"
        // A transparent highlight stops a tapped link from being filled with the default selection
        // color.
        findViewById<TextView>(id.tv_agreement).highlightColor = Color.TRANSPARENT
        SpanUtils.with(findViewById<TextView>(id.tv_agreement))
            .append("我们非常重视对个人信息的保护，在您使用我们产品前，请仔细阅读")
            .append("《隐私政策》")
            .setForegroundColor(Color.parseColor("#48C9E6"))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    Helper.showPrivacy(context)
                }

                // super sets the link color and the underline, and the color is then overridden so
                // the link matches the foreground color set for its title.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = Color.parseColor("#48C9E6")
                    ds.isUnderlineText = true
                }
            })
            .append("和").append("《用户服务协议》").setForegroundColor(Color.parseColor("#48C9E6"))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    Helper.showAgreement(context)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = Color.parseColor("#48C9E6")
                    ds.isUnderlineText = true
                }
            })
            .append("全部条款。点击\"同意\"视为您已同意上述协议的全部内容。").create()
        // This only reports onDelay and leaves the dialog open; the splash screen's callback
        // finishes the activity.
        findViewById<TextView>(id.tv_cancel).setOnClickListener {
            mCallBack!!.onDelay()
        }
        // onAgree runs before dismiss, so the callback's work starts while the dialog is still
        // showing.
        findViewById<TextView>(id.tv_agree).setOnClickListener {
            mCallBack!!.onAgree()
            dismiss()
        }
    }

    /**
     * Every key is consumed. Back also finishes the owner activity, and it does nothing if
     * setOwnerActivity was never called.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> ownerActivity?.finish()
        }
        return true
    }

    interface AgreementCallBack {
        fun onAgree()
        fun onDelay()
    }

    companion object {

        /**
         * With a null activity no dialog is created and each later safe call is skipped, so
         * activity!! is evaluated only when a dialog exists.
         */
        fun showAgreementDialog(activity: Activity?,mCallBack:AgreementCallBack?){
            var dialog:CSAgreementDialog? = null
            activity?.let {
                dialog = CSAgreementDialog(it)
            }
            dialog?.setCallBack(mCallBack)
            dialog?.setOwnerActivity(activity!!)
            dialog?.show()
        }
    }

    object Helper {

        /**
         * Both helpers pass a key string that matches the keys under which the splash screen
         * stores agreement URLs in MmkvUtil.
         */
        fun showAgreement(context: Context) {
            WebHelper.showWeb(context, "user_agreement", "用户协议", 1)
        }

        fun showPrivacy(context: Context) {
            WebHelper.showWeb(context, "privacy_agreement", "隐私协议", 1)
        }
    }

}
