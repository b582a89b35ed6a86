/*
 * Callback that receives one NXToyResult, which is marked not null.
 */
package com.callalin.platform.ui.legacy.compatible;

import com.callalin.core.requestpostman.result.NXToyResult;

import org.jetbrains.annotations.NotNull;

public interface NUILegacyListener {
    void onResult(@NotNull NXToyResult nxToyResult);
}
