package com.callalin.core_ktx.core.networking.interfaces;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Cache contract for a response: getCachedResponse(), saveCacheIfNeeded() and
 * removeCacheResponse() all act on the entry named by getIdentifier(), so two types returning the
 * same identifier would read and clear each other's cached data.
 */
public interface NXPCacheable {

    /**
     * Returns a unique identifier for the response.
     *
     * <p>
     *     The identifier is used as a key in cache storage and should be unique
     *     across the system to avoid collisions.
     * </p>
     *
     * @return The unique identifier for the response.
     */
    @NotNull
    String getIdentifier();

    /**
     * Retrieves a cached response if available.
     *
     * <p>
     *     You can use this method to return a previously cached response
     *     to indicate whether the data should be retrieved from cache or from the network.
     * </p>
     *
     * @return A cached response if available, otherwise `null`.
     */
    @Nullable
    NXPResponse getCachedResponse();

    /**
     * Saves the response to cache if it should be cached.
     *
     * <p>
     *     We can implement this method to define custom caching logic based on the content of the response.
     *     For example, we might choose to cache only successful responses.
     * </p>
     *
     * @param response The response object to be cached.
     */
    void saveCacheIfNeeded(@NotNull NXPResponse response);

    /**
     * Removes the cached response associated with this identifier.
     *
     * @return `true` if the cache was successfully cleared, `false` otherwise.
     */
    boolean removeCacheResponse();
}
