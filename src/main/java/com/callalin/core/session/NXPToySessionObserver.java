package com.callalin.core.session;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Told by {@link NXToySessionManager} when the signed-in user changes ({@link #onChange}) or when the same
 * user's session is updated, for example with a new token ({@link #onUpdate}).
 */
public interface NXPToySessionObserver {

    void onUpdate(@NonNull NXToySession session);

    void onChange(@Nullable NXToySession session);
}
