package com.yk.wifi.measurement.util

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.View

/**
 * For screens whose content is laid out under a transparent status bar (ImmersionBar).
 */
object StatusBarUtil {

    /** Moves the view's content below the status bar: adds its height to the top padding (and to a fixed height). */
    @JvmStatic
    fun setPaddingSmart(context: Context, view: View) {
        val barHeight = getStatusBarHeight(context)
        val lp = view.layoutParams
        if (lp != null && lp.height > 0) {
            lp.height += barHeight
            view.layoutParams = lp
        }
        view.setPadding(view.paddingLeft, view.paddingTop + barHeight, view.paddingRight, view.paddingBottom)
    }

    /** dark = true gives dark status-bar icons (for light backgrounds), false light ones. */
    @JvmStatic
    @JvmOverloads
    fun darkMode(activity: Activity, dark: Boolean = true) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
        val decor = activity.window.decorView
        val flags = decor.systemUiVisibility
        decor.systemUiVisibility = if (dark) {
            flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }

    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        val res = context.resources
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }
}
