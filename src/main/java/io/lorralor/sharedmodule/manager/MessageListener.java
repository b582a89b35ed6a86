/*
 * Defines a listener contract: onMessage receives a non-null KmmAppTestEvent, while getToken may
 * return null.
 */
package io.lorralor.sharedmodule.manager;

import io.lorralor.sharedmodule.model.KmmAppTestEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MessageListener {

    void onMessage(@NotNull KmmAppTestEvent message);

    @Nullable String getToken();
}
