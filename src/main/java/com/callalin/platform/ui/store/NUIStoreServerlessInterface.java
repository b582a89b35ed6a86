package com.callalin.platform.ui.store;

import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface NUIStoreServerlessInterface {
    /**
     * Completes with Result<Unit>: a success carries no value, and a failure carries the
     * exception.
     */
    @Nullable
    Object finish_gIAlu_s(@NotNull String transactionId, @NotNull Continuation<? super Result<Unit>> continuation);
}
