/*
 * Declares the operations a push menu relies on for policies, terms and contact consent. These
 * cover fetching and setting push policies, deriving a policy's status and matching terms from
 * login terms, a permission notice, a phone number lookup, and adding or removing email and phone
 * number policies. Asynchronous calls report back through Kotlin callbacks whose first argument is
 * an NUIError.
 */
package com.callalin.platform.ui.push;

import android.app.Activity;
import android.content.Context;

import com.callalin.core.push.NXPPolicy;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.platform.ui.model.NUIError;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PolicyManagerDelegate {
    void getPolicyListV2(@NotNull Context context, @NotNull Function2<? super NUIError, ? super List<NXPPolicy>, Unit> callback);

    void setPushPolicy(@NotNull Context context, @Nullable NUIPushPolicies pushPolicies, @Nullable Function1<? super NUIError, Unit> callback);

    /**
     * Unlike most members this returns its result directly, as an int computed from a terms list
     * that may be null.
     */
    int getPolicyStatus(@Nullable List<NXToyTerm> list, @NotNull NXPPolicy policy);

    @NotNull
    List<NXToyTerm> getPolicyTermsListFromLoginTermsList(@Nullable List<NXToyTerm> list, @Nullable NXPPolicy policy);

    void showPermissionNoticeDialog(@NotNull Activity activity, @NotNull Function1<? super NUIError, Unit> callback);

    void getPhoneNumberAfterGrantPermission(@NotNull Activity activity, @NotNull Function2<? super NUIError, ? super String, Unit> callback);

    /**
     * The four-argument callbacks pair an NUIError with three Integer values, and the put and
     * delete calls for email and phone number all share this shape.
     */
    void putEmailPolicy(@NotNull String email, @NotNull Function4<? super NUIError, ? super Integer, ? super Integer, ? super Integer, Unit> callback);

    void putPhoneNumberPolicy(@NotNull String phoneNumber, @NotNull Function4<? super NUIError, ? super Integer, ? super Integer, ? super Integer, Unit> callback);

    void deleteEmailPolicy(@NotNull String email, @NotNull Function4<? super NUIError, ? super Integer, ? super Integer, ? super Integer, Unit> callback);

    void deletePhoneNumberPolicy(@NotNull String phoneNumber, @NotNull Function4<? super NUIError, ? super Integer, ? super Integer, ? super Integer, Unit> callback);
}
