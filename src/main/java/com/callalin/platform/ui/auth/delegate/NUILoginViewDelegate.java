/*
 * Declares the login-screen operations a UI layer implements. These cover signing in with provider
 * info, with a pending authentication or with a chosen provider type, switching accounts, and
 * signing out. They also cover clearing local credentials and the guest ID, and showing
 * password-reset, terms, migration, login-history and banned-user views. Six methods report back
 * through a Kotlin Function1 that receives an NXToyResult, while both sign-out methods take a
 * nullable NUILegacyListener instead. Observers of the primary platform are added and removed
 * through a matching pair of methods.
 */
package com.callalin.platform.ui.auth.delegate;

import android.app.Activity;

import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.callalin.platform.ui.auth.ial.interfaces.NUIPrimaryPlatformChangeObserver;
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.functions.Function0;

public interface NUILoginViewDelegate {
    void signInWithAuthInfo(@NotNull Activity activity, @NotNull NXPProviderAuthenticationInfo authInfo, @NotNull Function1<? super NXToyResult, Unit> callback);

    void signInWithPendingAuthenticationInfo(@NotNull Activity activity, @NotNull Function1<? super NXToyResult, Unit> callback);

    /**
     * The target provider is given as an int provider type, as in loginWithType and
     * disconnectAuthProvider.
     */
    void changeAccount(@NotNull Activity activity, int providerType, @NotNull Function1<? super NXToyResult, Unit> callback);

    void signOut(@NotNull Activity activity, @Nullable NUILegacyListener listener);

    void deleteLocalCredential(@NotNull Activity activity);
    
    void disconnectAuthProvider(int providerType);

    void addPrimaryPlatformChangeObserver(@NotNull NUIPrimaryPlatformChangeObserver observer);

    void removePrimaryPlatformChangeObserver(@NotNull NUIPrimaryPlatformChangeObserver observer);

    void deleteGuestUserId();

    void internalSignOut(@Nullable NUILegacyListener listener);

    void loginWithType(@NotNull Activity activity, int authProviderType, @NotNull Function1<? super NXToyResult, Unit> callback);

    void showResetPasswordViewForNModeUser(@NotNull Activity activity, @NotNull Function1<? super NXToyResult, Unit> callback);

    void showResetPasswordViewForSModeUser(@NotNull Activity activity, @NotNull Function1<? super NXToyResult, Unit> callback);

    void showTermsAndPrivacyPolicyWeb(@NotNull Activity activity, @NotNull String tosUrl, @NotNull String privacyUrl);

    /**
     * onCancel takes a Function0 of Unit; onResume receives an Integer and a String.
     */
    void showArenaMigrationDialog(@NotNull Activity activity, @NotNull NXToyResult nxToyResult, int type, @NotNull Function0<Unit> onCancel, @NotNull Function2<? super Integer, ? super String, Unit> onResume);

    void showLoginHistoryDialog(@NotNull Activity activity);

    /**
     * Receives an NXToyResult to display and returns nothing to the caller.
     */
    void showBannedUserPopup(@NotNull Activity activity, @NotNull NXToyResult nxToyResult);

}
