// Replacement for SoulPermission's entry (called by com.qw.soul.permission.InitProvider when the app
// starts): keeps the application once, for the permission helpers that would work from it.
package com.qw.soul.permission;

import android.app.Application;

import com.qw.soul.permission.debug.PermissionDebug;

public class SoulPermission {

    private static final SoulPermission INSTANCE = new SoulPermission();

    private Application application;

    public static SoulPermission getInstance() {
        return INSTANCE;
    }

    public synchronized void autoInit(Application app) {
        if (application != null || app == null) {
            return;
        }
        application = app;
        PermissionDebug.d("SoulPermission", "initialised for " + app.getPackageName());
    }
}
