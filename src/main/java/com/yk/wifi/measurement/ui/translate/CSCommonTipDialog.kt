/*
 * Shows a tip dialog on CommonDialogCS at 0.8 width scale with no enter or exit animation, using
 * dialog_common_new for the title, content, confirm and optional cancel views. The init block
 * stores the constructor values, and init() applies them to the views. Each button first calls its
 * registered listener, if there is one, and then dismisses. setType and setTitle write straight
 * into the views, so they depend on findViewById finding them.
 */
package com.yk.wifi.measurement.ui.translate

import android.content.Context
import android.view.View
import android.widget.TextView
import com.yk.wifi.measurement.R
import com.yk.wifi.measurement.dialog.CommonDialogCS

class CSCommonTipDialog constructor(context: Context, title: String, content: String, isShowCancle: Boolean = true, confirm: String? = null) : CommonDialogCS(context) {
    private val contentViewId = R.layout.dialog_common_new
    private var mTitle = ""


    private var mContent = ""

    /**
     * Stays null unless a confirm text is passed, in which case init() overwrites the layout's own
     * confirm label.
     */
    private  var mConfirm: String? = null

    private var isShowCancle = true

    init {
        mTitle = title

        mContent = content
        mConfirm = confirm
        this.isShowCancle = isShowCancle

    }

    override fun getContentViewId(): Int {
        return contentViewId
    }

    override fun setWidthScale(): Float {
        return .8f
    }

    override fun setEnterAnim(): Nothing? {
        return null
    }

    override fun setExitAnim(): Nothing? {
        return null
    }

    override fun init() {
        // Listeners are read when a button is clicked, so they can be registered before or after
        // init() runs.
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            if (onClickCancleListen != null) {
                onClickCancleListen!!.onClickCancle()
            }
            dismiss()
        }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            if (onClickListen != null) {
                onClickListen!!.onClickConfrim()
            }
            dismiss()
        }

        // An empty title hides the title view instead of showing blank text.
        if (null == mTitle || mTitle.isEmpty()) {
            findViewById<TextView>(R.id.tv_title).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_title).text = mTitle
        }
        if (null != mContent) {
            findViewById<TextView>(R.id.tv_content).text = mContent
        }
        // Passing false for isShowCancle hides the cancel button, leaving only confirm.
        if (!isShowCancle) {
            findViewById<TextView>(R.id.tv_cancel).visibility = View.GONE
        }
        if (null != mConfirm) {
            findViewById<TextView>(R.id.tv_confirm).text = mConfirm
        }

    }

    var onClickListen: OnClickListen? = null
    fun setConfirmListen(onClickListen: OnClickListen){
        this.onClickListen = onClickListen
    }
    interface OnClickListen {
        fun onClickConfrim()
    }
    var onClickCancleListen: OnCancleClickListen? = null
    fun setCancleListen(onClickListen: OnCancleClickListen){
        this.onClickCancleListen = onClickListen
    }
    interface OnCancleClickListen {
        fun onClickCancle()
    }

    /**
     * Replaces the content text shown in tv_content, the same view init() fills from the
     * constructor's content.
     */
    fun setType(tip: String) {
        findViewById<TextView>(R.id.tv_content).text = tip
    }

    fun setTitle(title: String) {
        findViewById<TextView>(R.id.tv_title).text = title
    }
}
