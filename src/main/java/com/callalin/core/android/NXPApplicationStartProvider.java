package com.callalin.core.android;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;


/**
 * Declared in the SDK's manifest so that Android creates it when the host's process starts, before the
 * Application's onCreate. It registers the SDK's own start-up work and starts
 * {@link NXPApplicationLifeCycleManager}. It serves no data.
 */
public class NXPApplicationStartProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        Context context = getContext();
        if (context == null) {
            return false;
        }
        // Loading the SDK's initializers (NXLog's first) registers their start-up callbacks.
        try {
            Class.forName("com.callalin.platform.stat.NXPNXLog");
        } catch (ClassNotFoundException e) {
            // not in this build
        }
        try {
            Class.forName("com.callalin.platform.ui.GameScaleSDKInitializer");
        } catch (ClassNotFoundException e) {
            // not in this build
        }
        try {
            // MTK: NX logs reach it once this is loaded; it learns the current Activity from resume events
            // only, so it starts here, before the first Activity resumes.
            Class.forName("kr.co.callalin.npaccount.stats.NPNXLogForMTK");
            kr.co.callalin.npaccount.lorralor.MTKSDK.INSTANCE.initialize(context.getApplicationContext());
        } catch (ClassNotFoundException e) {
            // not in this build
        }
        NXPApplicationLifeCycleManager.getInstance().start((Application) context.getApplicationContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
