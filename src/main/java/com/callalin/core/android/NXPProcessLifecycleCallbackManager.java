package com.callalin.core.android;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import java.util.ArrayList;
import java.util.List;

/**
 * Forwards the process's pause and resume (from {@link ProcessLifecycleOwner}) to the registered observers.
 * Started by {@link NXPApplicationLifeCycleManager} on the main thread.
 */
public class NXPProcessLifecycleCallbackManager implements LifecycleEventObserver {

    private static final NXPProcessLifecycleCallbackManager instance = new NXPProcessLifecycleCallbackManager();

    private final List<NXPProcessLifecycleObserver> observers = new ArrayList<>();

    private NXPProcessLifecycleCallbackManager() {
    }

    public static NXPProcessLifecycleCallbackManager getInstance() {
        return instance;
    }

    void start() {
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    public void addProcessLifecycleObserver(NXPProcessLifecycleObserver observer) {
        synchronized (observers) {
            if (observer != null && !observers.contains(observer)) {
                observers.add(observer);
            }
        }
    }

    public void removeProcessLifecycleObserver(NXPProcessLifecycleObserver observer) {
        synchronized (observers) {
            observers.remove(observer);
        }
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        List<NXPProcessLifecycleObserver> registered;
        synchronized (observers) {
            registered = new ArrayList<>(observers);
        }
        for (NXPProcessLifecycleObserver observer : registered) {
            if (event == Lifecycle.Event.ON_RESUME) {
                observer.onResume();
            } else if (event == Lifecycle.Event.ON_PAUSE) {
                observer.onPause();
            }
        }
    }
}
