package com.callalin.core.android;

/**
 * Told when the host's process goes to the background ({@link #onPause}) or comes back ({@link #onResume}).
 */
public interface NXPProcessLifecycleObserver {

    default void onPause() {
    }

    default void onResume() {
    }
}
