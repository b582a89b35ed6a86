package com.callalin.platform.ui.store;

import android.app.Activity;

import com.callalin.platform.ui.store.model.NUIPaymentParams;
import com.callalin.platform.ui.store.model.NUIProductsParams;
import com.callalin.platform.ui.store.model.NUIRestoreParams;
import com.callalin.platform.ui.store.model.NUIStoreItem;
import com.callalin.platform.ui.store.model.NUIStoreProduct;
import com.callalin.platform.ui.store.model.NUIStoreTransaction;
import com.callalin.platform.ui.store.model.NUIVendorType;

import java.util.List;

import kotlin.Pair;
import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import functions.Action;

/**
 * Suspend functions appear in Kotlin coroutine form. Each takes a Continuation and returns Object,
 * which is either the result or the coroutine suspension marker.
 */
public interface NUIStoreClientInterface {
    int getDeliveryVersion();

    void setDeliveryVersion(int version);

    @NotNull
    NUIVendorType getVendorType();

    @NotNull
    String getMarketType();

    boolean getStoreInitialized();

    void setStoreInitialized(boolean initialized);

    boolean getVendorInitialized();

    @Nullable
    Object setOutOfAppPurchasesObserver(@NotNull Action<Unit> action, @NotNull Continuation<? super Unit> continuation);

    /**
     * Completes with a Kotlin Result that holds either the product list or the failure.
     */
    @Nullable
    Object requestProducts_gIAlu_s(@NotNull NUIProductsParams productsParams, @NotNull Continuation<? super Result<? extends List<NUIStoreProduct>>> continuation);

    void openSubscriptionManagement(@NotNull Activity activity, @Nullable String productId);

    void openPaymentMethodsManagement(@NotNull Activity activity);

    void requestStoreReview(@NotNull Activity activity);

    /**
     * Resumes with a pair of an error and a transaction.
     */
    @Nullable
    Object requestPayment(@NotNull Activity activity, @NotNull NUIPaymentParams paymentParams, @NotNull Continuation<? super Pair<NUIStoreError, NUIStoreTransaction>> continuation);

    /**
     * activity may be null here, unlike requestPayment. Resumes with an error and a transaction
     * list.
     */
    @Nullable
    Object restore(@Nullable Activity activity, @NotNull NUIRestoreParams restoreParams, @NotNull Continuation<? super Pair<NUIStoreError, ? extends List<NUIStoreTransaction>>> continuation);

    @Nullable
    Object checkPurchasableItem_BWLJW6A(@NotNull String productId, @NotNull String marketType, @NotNull String userId, @NotNull Continuation<? super Result<NUIStoreItem>> continuation);
}
