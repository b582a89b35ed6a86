/*
 * Callback interface receiving a message as type and data strings.
 */
package com.callalin.platform.inface.livestream.listener;

import org.jetbrains.annotations.NotNull;

public interface NXPEventListener {
    public void onMessage(@NotNull String type, @NotNull String data);
}
