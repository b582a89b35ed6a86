/*
 * Declares two terms operations that the push menu receives: recording agreement to a list of
 * terms, and showing an agreement dialog that takes separate required and optional term lists.
 * Both report their outcome through a callback taking an NUIError.
 */
package com.callalin.platform.ui.push;

import android.app.Activity;
import android.content.Context;

import com.callalin.core.session.model.NXToyTerm;
import com.callalin.platform.ui.model.NUIError;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface TermsManagerDelegate {
    void agreeTermsWithoutUpdateToyToken(@NotNull Context context, @Nullable List<NXToyTerm> list, @Nullable Function1<? super NUIError, Unit> callback);

    void showTermsAgreementFromPolicyDialog(@NotNull Activity activity, @Nullable List<NXToyTerm> requiredTermsList, @Nullable List<NXToyTerm> optionalTermsList, @NotNull Function1<? super NUIError, Unit> callback);
}
