/*
 * Declares reading and writing of NUIPushPolicies, where setPolicy also records a source string.
 * Both report through optional callbacks, and getPolicy's callback passes an NUIError alongside
 * the policies.
 */
package com.callalin.platform.ui.push.interfaces;

import android.content.Context;

import com.callalin.platform.ui.model.NUIError;
import com.callalin.platform.ui.push.NUIPushPolicies;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface NUIPushSetting {
    void setPolicy(@NotNull Context context, @NotNull NUIPushPolicies pushPolicies, @NotNull String source, @Nullable Function1<? super NUIError, Unit> callback);

    void getPolicy(@NotNull Context context, @Nullable Function2<? super NUIError, ? super NUIPushPolicies, Unit> callback);
}
