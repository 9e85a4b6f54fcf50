/*
 * Content provider used only to run start-up code: onCreate logs a debug message and passes the
 * application context to the SoulPermission singleton's autoInit, while every data method is a
 * no-op returning null or 0.
 */
package com.qw.soul.permission;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.qw.soul.permission.debug.PermissionDebug;

public class InitProvider extends ContentProvider { @Override
public boolean onCreate() {
    PermissionDebug.d(InitProvider.class.getSimpleName(), "auto init");

    // The cast assumes the provider's context is the Application object; any other context type
    // would throw ClassCastException here.
    SoulPermission.getInstance().autoInit((Application) getContext());

    return true;
}

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
