package com.callalin.platform.ui.auth.terms.interfaces;

import android.app.Activity;

import com.callalin.core.session.model.NXToyTerm;
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

import kr.co.callalin.npaccount.auth.result.NXToyAgreeTermResult;

/**
 * The terms agreement screens: the sign-in terms and the terms a policy depends on.
 */
public interface NXPTerms {
    void show(@NotNull Activity activity, @NotNull List<NXToyTerm> termsList, boolean showTitle,
              @Nullable String privacyDetailUrl, @Nullable NUILegacyListener listener,
              @Nullable NXPUpdateNpTokenCallback updateCallback);

    void showTermsAgreementDialogForPolicy(@NotNull Activity activity, @NotNull List<NXToyTerm> policyTermsList,
                                           @NotNull List<NXToyTerm> signUpTermsList, @Nullable NUILegacyListener listener);

    /** Gets the NP token the server issued for the agreed terms. */
    interface NXPUpdateNpTokenCallback {
        void onUpdate(@NotNull String npToken);
    }

    interface NXPAgreeTermsListener {
        void onResult(@NotNull NXToyAgreeTermResult result);
    }
}
