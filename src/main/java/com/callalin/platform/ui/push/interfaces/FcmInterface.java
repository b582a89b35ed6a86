/*
 * Declares two handlers that each take a parsed NUINotificationMessage together with its raw
 * Bundle. One handles a local push and may throw JSONException. The other notifies, and neither
 * returns a result.
 */
package com.callalin.platform.ui.push.interfaces;

import android.content.Context;
import android.os.Bundle;

import com.callalin.platform.ui.push.model.NUINotificationMessage;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;

public interface FcmInterface {
    void onLocalPush(@NotNull Context context, @NotNull Bundle bundle, @NotNull NUINotificationMessage nuiPushMessage) throws JSONException;

    void notifyNotification(@NotNull Context context, @NotNull NUINotificationMessage nuiPushMessage, @NotNull Bundle bundle);
}
