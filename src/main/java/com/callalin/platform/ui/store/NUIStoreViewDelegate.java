package com.callalin.platform.ui.store;

import android.app.Activity;

import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface NUIStoreViewDelegate {
    @Nullable
    Object showMultiQuantitySelectionDialog_0E7RQCE(@NotNull Activity activity, int maxQuantity, @NotNull Continuation<? super Result<Integer>> continuation);

    /**
     * Result<Unit> carries no value on success.
     */
    @Nullable
    Object showMultiQuantityPaymentCautionDialog_0E7RQCE(@NotNull Activity activity, int quantity, @NotNull Continuation<? super Result<Unit>> continuation);
}
