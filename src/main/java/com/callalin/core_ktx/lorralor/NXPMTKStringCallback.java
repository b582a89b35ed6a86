package com.callalin.core_ktx.lorralor;

import org.jetbrains.annotations.Nullable;

/**
 * A functional interface for receiving a result in the form of a string.
 */
public interface NXPMTKStringCallback {
    /**
     * Called when a result is available.
     *
     * @param result The result as a string, or {@code null} if no result is available.
     */
    void op(@Nullable String result);
}
