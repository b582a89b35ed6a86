package com.callalin.platform.ui.store.vendor.common;

import android.app.Activity;
import android.content.Context;

import com.callalin.platform.ui.store.Disposable;

import java.util.List;

import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Every Object-returning method suspends through its Continuation and reports failure inside a
 * Result.
 */
public interface NUIVendor extends Disposable {

    /**
     * These are two separate flags. Nothing in this interface makes one the negation of the other.
     */
    boolean isNotReadyVendor();

    boolean isReadyVendor();

    @NotNull
    String getCountryCode();

    @NotNull
    String getMarketType();

    @NotNull
    String getName();

    @NotNull
    String getInternalInfo();

    @Nullable
    Object checkPurchasableProduct_gIAlu_s(@NotNull String productId, @NotNull Continuation<? super Result<? extends NUIVendorProduct>> continuation);

    @Nullable
    Object consumePurchase_gIAlu_s(@NotNull String purchaseToken, @NotNull Continuation<? super Result<Unit>> continuation);

    /**
     * Takes a Context, while purchasing needs an Activity.
     */
    @Nullable
    Object initialize_gIAlu_s(@NotNull Context context, @NotNull Continuation<? super Result<Unit>> continuation);

    /**
     * Nothing here states a range for quantity. accountId and profileId may be null.
     */
    @Nullable
    Object purchaseProduct_hUnOzRk(@NotNull Activity activity, @NotNull String productId, int quantity, @Nullable String accountId, @Nullable String profileId, @NotNull Continuation<? super Result<? extends NUIVendorPurchase>> continuation);

    @Nullable
    Object queryPurchases_IoAF18A(@NotNull Continuation<? super Result<? extends List<? extends NUIVendorPurchase>>> continuation);

    /**
     * Resumes with vendor products for the requested ids.
     */
    @Nullable
    Object requestProducts_gIAlu_s(@NotNull List<String> productIds, @NotNull Continuation<? super Result<? extends List<? extends NUIVendorProduct>>> continuation);
}
