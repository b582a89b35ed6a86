/*
 * Callback that receives a web response, which may be null.
 */
package com.callalin.platform.ui.web;

import org.jetbrains.annotations.Nullable;

public interface NUIWebListener {

    void onResult(@Nullable NUIWebResponse response);
}
