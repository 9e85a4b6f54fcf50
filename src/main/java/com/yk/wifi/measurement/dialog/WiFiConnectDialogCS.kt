/*
 * Prompts for the password of a named Wi-Fi network and hands it to OnSelectButtonListener.sure
 * once it has at least eight characters. onCreate loads the layout, blocks back-press and
 * outside-tap cancelling, caches the activity display metrics and wires the views, and
 * onAttachedToWindow then uses those metrics to size the window. A single ClickListener class
 * dispatches on view id for the show/hide toggle, cancel and confirm, sharing the isShowPwd flag
 * and the view references held by the dialog.
 */
package com.yk.wifi.measurement.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView

import com.yk.wifi.measurement.R
import com.yk.wifi.measurement.util.ToastUtils
import com.yk.wifi.measurement.view.LastInputEditText

class WiFiConnectDialogCS(private val activity: Activity,private val wifiName: String) : Dialog(activity, 2131755533) {


    /**
     * Filled in onCreate; onAttachedToWindow dereferences it with !!, relying on creation running
     * before the window is attached.
     */
    var dm: DisplayMetrics? = null
    var widthScale: Float = 1.0f
    var width: Int = 0
    var listener: OnSelectButtonListener? = null

    private var etPwd: LastInputEditText? = null
    /**
     * Starts false, matching a masked field, so the first eye tap reveals the password.
     */
    private var isShowPwd = false

    private var tvName: TextView? = null
    private var ivEye: ImageView? = null

    /**
     * Any exception is swallowed, so a failure to close the keyboard never stops the confirm flow.
     */
    private fun hideSoftKeyBoardDialog(activity: Activity) {
        try {
            val localInputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            localInputMethodManager.hideSoftInputFromWindow(window!!.decorView.windowToken, 0)
        } catch (e: Exception) {

        }

    }

    private fun initView() {
        tvName = findViewById(R.id.tv_name)
        etPwd = findViewById(R.id.et_pwd)
        ivEye = findViewById(R.id.iv_eye)

        findViewById<View>(R.id.ll_eye).setOnClickListener(ClickListener())

        findViewById<View>(R.id.tv_cancel).setOnClickListener(ClickListener())
        findViewById<View>(R.id.tv_sure).setOnClickListener(ClickListener())
        tvName!!.text = wifiName
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val window = window
        widthScale = 0.9f
        // widthScale is set to 0.9 just above, so the WRAP_CONTENT branch is not taken here; for
        // example, a 1080 px wide screen gives a 972 px dialog.
        width = if (0f == widthScale) {
            WindowManager.LayoutParams.WRAP_CONTENT
        } else {
            (dm!!.widthPixels * widthScale).toInt()
        }
        val params = window!!.attributes
        params.width = width
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = params
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131427515)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        val window = window!!
        val lp = window.attributes
        lp.gravity = Gravity.CENTER
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dm = activity.resources.displayMetrics
        initView()
    }


    fun setOnSelectButtonListener(listener: OnSelectButtonListener?) {
        this.listener = listener
    }

    interface OnSelectButtonListener {
        fun sure(pwd: String)
    }

    /**
     * 所有的点击事件
     */
    private inner class ClickListener : View.OnClickListener {


        override fun onClick(v: View) {
            when (v.id) {
                // HideReturnsTransformationMethod shows the text in plain form while
                // PasswordTransformationMethod masks it, and the icon is swapped to match.
                R.id.ll_eye -> if (isShowPwd) {
                    isShowPwd = false

                    etPwd!!.transformationMethod = PasswordTransformationMethod.getInstance()
                    ivEye!!.setImageResource(2131492872)
                } else {
                    isShowPwd = true
                    etPwd!!.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    ivEye!!.setImageResource(2131492992)
                }

                R.id.tv_cancel -> dismiss()

                R.id.tv_sure -> {
                    hideSoftKeyBoardDialog(activity)
                    // Fewer than eight characters shows a toast and returns early, leaving the
                    // dialog open for another try.
                    if (etPwd!!.text!!.length < 8) {
                        ToastUtils.showShort("请至少输入8位有效密码")
                        return
                    }
                    if (listener != null)
                        listener!!.sure(etPwd!!.text.toString())
                    dismiss()
                }

                else -> {
                }
            }
        }
    }
}
