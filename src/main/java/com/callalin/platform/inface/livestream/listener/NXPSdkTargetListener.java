/*
 * Callback interface receiving a message as target and data strings.
 */
package com.callalin.platform.inface.livestream.listener;

import org.jetbrains.annotations.NotNull;

public interface NXPSdkTargetListener {
    public void onMessage(@NotNull String target, @NotNull String data);
}
