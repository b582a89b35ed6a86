package com.callalin.platform.ui.store.billing.order.process;

import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIOrderState;
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Both handlers suspend and resume with Unit. process covers the normal path and processFail the
 * failure path for a given state.
 */
public interface NUIOrderStateHandler {
    /**
     * Never null, and the transaction is mutable.
     */
    @NotNull
    NUIStoreMutableTransaction getTransaction();

    @Nullable
    Object process(@NotNull NUIOrderState orderState, @NotNull Continuation<? super Unit> continuation);

    @Nullable
    Object processFail(@NotNull NUIOrderState orderState, @NotNull Continuation<? super Unit> continuation);
}
