package com.callalin.core.android;

import android.app.Application;
import android.content.Context;

/**
 * Holds the host's Application once it has started (set by {@link NXPApplicationLifeCycleManager}).
 */
public class NXPApplicationManager {

    private static final NXPApplicationManager instance = new NXPApplicationManager();

    private Application application;

    private NXPApplicationManager() {
    }

    public static NXPApplicationManager getInstance() {
        return instance;
    }

    void setApplication(Application application) {
        this.application = application;
    }

    public Context getApplicationContext() {
        return application == null ? null : application.getApplicationContext();
    }
}
