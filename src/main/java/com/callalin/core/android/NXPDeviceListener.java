/*
 * Callback pair reporting an app set ID lookup: the ID on success, or a message on failure, each
 * with a status code.
 */
package com.callalin.core.android;

import org.jetbrains.annotations.NotNull;

public interface NXPDeviceListener {

  public void onSuccessGetAppSetId(int statusCode, @NotNull String appSetId);

  public void onFailureGetAppSetId(int statusCode, @NotNull String message);
}
