/*
 * Opens system settings screens for this app; each helper builds an explicit intent, and the
 * private start adds the new-task flag when the context is not an Activity.
 */
package com.yk.wifi.measurement.util

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings

object AppRomutils {

    /** Opens vivo's permission manager for this app, or the app's system details page when it is missing. */
    @JvmStatic
    fun goVivoMainager(context: Context) {
        val intent = Intent().apply {
            component = ComponentName(
                "com.vivo.permissionmanager",
                "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity"
            )
            putExtra("packagename", context.packageName)
        }
        // If the named component is missing or refuses to start, the exception is caught and the
        // standard app-details screen opens instead.
        try {
            start(context, intent)
        } catch (e: Exception) {
            start(context, Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.packageName)))
        }
    }

    /** Asks for the draw-over-other-apps permission when it is not granted yet. */
    @JvmStatic
    fun requestFloatPermission(activity: Activity) {
        // Before API 23 there is no overlay settings screen and canDrawOverlays does not exist, so
        // nothing is started there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(activity)) {
            activity.startActivity(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.packageName)))
        }
    }

    private fun start(context: Context, intent: Intent) {
        // Starting an activity from a non-Activity context, such as the application context, needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
