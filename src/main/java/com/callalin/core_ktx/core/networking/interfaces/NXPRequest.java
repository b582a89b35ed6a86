package com.callalin.core_ktx.core.networking.interfaces;

import com.callalin.core_ktx.core.networking.NXPHttpMethod;

import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface NXPRequest {

    /**
     * Returns the base URL for the API request.
     * @return The base URL as a string.
     */
    @NotNull
    String getBaseUrl();

    /**
     * Returns the path for the API endpoint.
     * @return The path as a string.
     */
    @NotNull
    String getPath();

    /**
     * Returns the HTTP method for the request.
     * @return An {@link NXPHttpMethod} representing the HTTP method to be used.
     */
    @NotNull
    default NXPHttpMethod getHttpMethod() {
        // Defaults to POST; a request that needs GET or another method must override this.
        return NXPHttpMethod.POST;
    }

    /**
     * Returns the headers to be used for the request.
     * @return A {@link Map} containing the request headers.
     */
    @NotNull
    Map<String, Object> getHeaders();

    /**
     * Returns additional headers specific to this request.
     * @return A {@link Map} containing additional request headers, or {@code null} if none are needed.
     */
    @Nullable
    Map<String, Object> getAdditionalHeaders();

    /**
     * Returns the value provided for path variable.
     * @return A {@link List} containing the value provided for path variable, or {@code null} if none are needed.
     */
    @Nullable
    List<Pair<String, String>> getPathVariable();
    /**
     * Returns the values to be included in the request body as query parameters.
     * @return A {@link Map} containing the request values,
     * Returning an `empty map` is appropriate when there are no additional query parameters for the request.
     */
    @Nullable
    default Map<String, Object> getRequestValues() {
        // The default is an empty map, not null, so a request that does not override this has no
        // values; overrides may still return null, as the type allows.
        return MapsKt.emptyMap();
    }

    /**
     * Returns the number of times the request should be retried in case of failure.
     *
     * @return The retry count.
     */
    default int getRetryCount() {
        // Any request that does not override this gets a retry count of 2.
        return 2;
    }

    /**
     * Defines the content type for the request body.
     * @return The content type as a string.
     */
    @NotNull
    default String getContentType() {
        return "application/json; charset=utf-8";
    }

    /**
     * Static default implementations for callers that use the DefaultImpls form.
     */
    final class DefaultImpls {
        @NotNull
        public static String getContentType(@NotNull NXPRequest request) {
            return "application/json; charset=utf-8";
        }

        @NotNull
        public static NXPHttpMethod getHttpMethod(@NotNull NXPRequest request) {
            return NXPHttpMethod.POST;
        }

        @Nullable
        public static Map<String, Object> getRequestValues(@NotNull NXPRequest request) {
            return MapsKt.emptyMap();
        }

        public static int getRetryCount(@NotNull NXPRequest request) {
            return 2;
        }
    }
}
