/*
 * Declares the push service calls. They register a device token with an optional immutable user
 * id, handle a received notification together with activity-detection log info, and handle a click
 * from its Bundle. A synchronous check reports whether a cache entry exists for a key and an
 * optional token.
 */
package com.callalin.platform.ui.push.interfaces;

import android.content.Context;
import android.os.Bundle;

import com.callalin.platform.ui.model.NUIError;
import com.callalin.platform.ui.push.model.NUIActivityDetectionLogInfo;
import com.callalin.platform.ui.push.model.NUINotificationMessage;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface NUIPushService {
    void registerPush(@NotNull Context context, @NotNull String deviceToken, @Nullable String immutableUserId, @Nullable Function1<? super NUIError, Unit> callback);

    void handlePushReceiveEvent(@NotNull Context context, @NotNull NUINotificationMessage nuiNotificationMessage, @NotNull NUIActivityDetectionLogInfo activityDetectionLogInfo);

    boolean hasCache(@NotNull Context context, @NotNull String cacheKey, @Nullable String token);

    void handlePushClickEvent(@NotNull Context context, @NotNull Bundle data);
}
