package com.callalin.platform.ui.store.vendor.common;

import android.app.Activity;

import java.util.List;

import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Every Object-returning method here suspends through its Continuation.
 */
public interface NUISubscriptionVendor {
    @Nullable
    Object acknowledgePurchase_gIAlu_s(@NotNull String purchaseToken, @NotNull Continuation<? super Result<Unit>> continuation);

    void openPaymentMethodsManagement(@NotNull Activity activity);

    /**
     * A null productId is allowed.
     */
    void openSubscriptionManagement(@NotNull Activity activity, @Nullable String productId);

    /**
     * Failure arrives inside the Result, not as the list.
     */
    @Nullable
    Object querySubscriptions_IoAF18A(@NotNull Continuation<? super Result<? extends List<? extends NUIVendorPurchase>>> continuation);
}
