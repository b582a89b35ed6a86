package com.callalin.platform.ui.store;

import android.app.Activity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface NUIStoreTestSupportClientInterface {
    @Nullable
    Object simulateOutOfAppPayment(@NotNull Activity activity, @NotNull String productId, boolean success, @NotNull Continuation<? super Boolean> continuation);

    @Nullable
    Object clearTransactions(@NotNull Continuation<? super Unit> continuation);
}
