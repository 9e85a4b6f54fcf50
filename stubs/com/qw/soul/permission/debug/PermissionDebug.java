// Replacement for SoulPermission's debug logger (PermissionDebug.d, called by
// com.qw.soul.permission.InitProvider): writes the message to the Android log.
package com.qw.soul.permission.debug;

import android.util.Log;

public class PermissionDebug {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
