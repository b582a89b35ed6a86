package com.callalin.platform;

/**
 * Clears a holder's state when the SDK is shut down. The name matches {@link Object#finalize()}, so an
 * implementation also runs when the garbage collector reclaims it.
 */
@FunctionalInterface
public interface NXPFinalizer {
    void finalize();
}
