/*
 * Declares a single entry point that shows the push menu from an Activity. It receives the push
 * setting, the policy and terms delegates, and the authentication environment. The menu option may
 * be null, and completion is reported through an optional NUIError callback.
 */
package com.callalin.platform.ui.push.interfaces;

import android.app.Activity;

import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment;
import com.callalin.platform.ui.model.NUIError;
import com.callalin.platform.ui.push.NUIPushMenuOption;
import com.callalin.platform.ui.push.PolicyManagerDelegate;
import com.callalin.platform.ui.push.TermsManagerDelegate;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface NUIPushMenu {
    void showMenu(
            @NotNull Activity activity,
            @NotNull NUIPushSetting pushSetting,
            @NotNull PolicyManagerDelegate policyManagerDelegate,
            @NotNull TermsManagerDelegate termsManagerDelegate,
            @NotNull NXPAuthenticationEnvironment environment,
            @Nullable NUIPushMenuOption pushMenuOption,
            @Nullable Function1<? super NUIError, Unit> callback
    );
}
