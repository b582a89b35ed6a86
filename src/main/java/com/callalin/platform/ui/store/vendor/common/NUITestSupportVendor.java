package com.callalin.platform.ui.store.vendor.common;

import android.app.Activity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Both calls suspend.
 */
public interface NUITestSupportVendor {
    @Nullable
    Object clearTransactions(@NotNull Continuation<? super Unit> continuation);

    /**
     * The success flag chooses the simulated outcome, and the call resumes with a Boolean.
     */
    @Nullable
    Object simulateOutOfAppPayment(@NotNull Activity activity, @NotNull String productId, boolean success, @NotNull Continuation<? super Boolean> continuation);
}
