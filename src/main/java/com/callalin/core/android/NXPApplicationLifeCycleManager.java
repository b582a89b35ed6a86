package com.callalin.core.android;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the SDK's start-up callbacks when the host's Application starts. It is started by
 * {@link NXPApplicationStartProvider}, which Android creates before the Application's onCreate.
 * A callback added after the start runs at once.
 */
public class NXPApplicationLifeCycleManager {

    public interface ApplicationLifecycleCallbacks {
        void onApplicationCreate(Application application);
    }

    private static final NXPApplicationLifeCycleManager instance = new NXPApplicationLifeCycleManager();

    private final List<ApplicationLifecycleCallbacks> callbacks = new ArrayList<>();
    private Application application;

    private NXPApplicationLifeCycleManager() {
    }

    public static NXPApplicationLifeCycleManager getInstance() {
        return instance;
    }

    public void addApplicationLifecycleCallbacks(ApplicationLifecycleCallbacks callback) {
        Application started;
        synchronized (callbacks) {
            if (callback == null || callbacks.contains(callback)) {
                return;
            }
            callbacks.add(callback);
            started = application;
        }
        if (started != null) {
            callback.onApplicationCreate(started);
        }
    }

    public void removeApplicationLifeCycleCallbacks(ApplicationLifecycleCallbacks callback) {
        synchronized (callbacks) {
            callbacks.remove(callback);
        }
    }

    void start(Application application) {
        NXPApplicationManager.getInstance().setApplication(application);
        NXPApplicationConfigManager.getInstance().initialize(NXPApplicationManager.getInstance());
        NXPActivityLifecycleCallbackManager.getInstance().start(application);
        NXPProcessLifecycleCallbackManager.getInstance().start();
        List<ApplicationLifecycleCallbacks> registered;
        synchronized (callbacks) {
            this.application = application;
            registered = new ArrayList<>(callbacks);
        }
        for (ApplicationLifecycleCallbacks callback : registered) {
            callback.onApplicationCreate(application);
        }
    }
}
