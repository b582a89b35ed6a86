/*
 * Observer interface whose onChanged receives a non-null primary platform string.
 */
package com.callalin.platform.ui.auth.ial.interfaces;

import org.jetbrains.annotations.NotNull;

public interface NUIPrimaryPlatformChangeObserver {
    public void onChanged(@NotNull String primaryPlatform);
}
