package com.callalin.platform.ui.store.billing.system;

import android.app.Activity;

import com.callalin.platform.ui.store.NUIStoreViewDelegate;
import com.callalin.platform.ui.store.model.NUIPaymentParams;
import com.callalin.platform.ui.store.model.NUIRestoreParams;
import com.callalin.platform.ui.store.model.NUIStoreProduct;
import com.callalin.platform.ui.store.model.NUIStoreTransaction;

import java.util.List;

import kotlin.Result;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface NUIBillingSystem {
    /**
     * Failure comes back inside the Result wrapping the product list.
     */
    @Nullable
    Object requestProducts_gIAlu_s(@NotNull List<String> productIds, @NotNull Continuation<? super Result<? extends List<NUIStoreProduct>>> continuation);

    /**
     * Unlike the other two calls, the outcome is not wrapped in a Result. The continuation
     * receives the transaction itself.
     */
    @Nullable
    Object requestPayment(@NotNull Activity activity, @NotNull NUIPaymentParams paymentParams, @NotNull NUIStoreViewDelegate viewDelegate, @NotNull Continuation<? super NUIStoreTransaction> continuation);

    /**
     * Resumes with a possibly empty list of restored transactions.
     */
    @Nullable
    Object restore(@NotNull NUIRestoreParams restoreParams, @NotNull Continuation<? super List<NUIStoreTransaction>> continuation);
}
