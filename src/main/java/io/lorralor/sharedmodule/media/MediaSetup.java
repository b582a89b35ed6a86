/*
 * Offers a static prepare() whose body does nothing, changing no state.
 */
package io.lorralor.sharedmodule.media;

public final class MediaSetup {

    public static void prepare() {
        // Intentionally empty.
    }
}
