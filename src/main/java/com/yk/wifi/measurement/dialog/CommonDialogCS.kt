package com.yk.wifi.measurement.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import android.app.Dialog

/**
 * Base of the app's small dialogs: the subclass names the layout, the width as a share of the
 * screen width, optional enter/exit animations, and binds its views in init().
 */
abstract class CommonDialogCS(context: Context) : Dialog(context) {

    private var exiting = false

    abstract fun init()

    abstract fun getContentViewId(): Int

    abstract fun setEnterAnim(): AnimatorSet?

    abstract fun setExitAnim(): AnimatorSet?

    abstract fun setWidthScale(): Float

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(getContentViewId())
        window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val width = (context.resources.displayMetrics.widthPixels * setWidthScale()).toInt()
            it.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        init()
    }

    override fun onStart() {
        super.onStart()
        setEnterAnim()?.apply {
            setTarget(contentView())
            start()
        }
    }

    override fun dismiss() {
        val exit = if (exiting || !isShowing) null else setExitAnim()
        if (exit == null) {
            if (!exiting) super.dismiss()
            return
        }
        exiting = true
        exit.setTarget(contentView())
        exit.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                exiting = false
                superDismiss()
            }
        })
        exit.start()
    }

    private fun superDismiss() = super.dismiss()

    private fun contentView() = findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)
}
