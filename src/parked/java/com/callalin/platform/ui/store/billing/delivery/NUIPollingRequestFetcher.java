package com.callalin.platform.ui.store.billing.delivery;

import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampResponseBase;

import kotlin.Result;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The fetch resumes with a Result, so the caller unwraps success or failure itself.
 */
public interface NUIPollingRequestFetcher<T extends NXPStampResponseBase> {
    @Nullable
    Object fetch_IoAF18A(@NotNull Continuation<? super Result<? extends T>> continuation);
}
