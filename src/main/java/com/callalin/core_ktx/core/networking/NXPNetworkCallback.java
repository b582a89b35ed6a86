package com.callalin.core_ktx.core.networking;

import com.callalin.core_ktx.core.networking.interfaces.NXPResponse;

import org.jetbrains.annotations.NotNull;

/**
 * Provides callbacks for handling network operation results.
 *
 * <p>
 *     This interface defines methods to handle the outcomes of asynchronous network operations.
 * </p>
 *
 * @param <T> The type of the response.
 */
public interface NXPNetworkCallback<T extends NXPResponse> {
    /**
     * Both callbacks take non-null arguments, so a failure comes through onFailure rather than as
     * a null result.
     */
    void onSuccess(@NotNull T result);
    void onFailure(@NotNull NXPError error);
}
