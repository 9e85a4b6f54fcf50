package com.yk.wifi.measurement.util

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.yk.wifi.measurement.app.CSMyApplication

/**
 * Toasts on the application context; calls from other threads are posted to the main thread.
 */
object ToastUtils {
    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun showShort(text: CharSequence?) = show(text, Toast.LENGTH_SHORT)

    @JvmStatic
    fun showLong(text: CharSequence?) = show(text, Toast.LENGTH_LONG)

    private fun show(text: CharSequence?, duration: Int) {
        val task = Runnable { Toast.makeText(CSMyApplication.appContext, text ?: "", duration).show() }
        if (Looper.myLooper() == Looper.getMainLooper()) task.run() else mainHandler.post(task)
    }
}
