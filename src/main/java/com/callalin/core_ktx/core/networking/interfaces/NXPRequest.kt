package com.callalin.core_ktx.core.networking.interfaces

import com.callalin.core_ktx.core.networking.NXPHttpMethod

interface NXPRequest {

    /**
     * Returns the base URL for the API request.
     */
    val baseUrl: String

    /**
     * Returns the path for the API endpoint.
     */
    val path: String

    /**
     * Returns the HTTP method for the request.
     */
    val httpMethod: NXPHttpMethod
        // Defaults to POST; a request that needs GET or another method must override this.
        get() = NXPHttpMethod.POST

    /**
     * Returns the headers to be used for the request.
     */
    val headers: Map<String, Any?>

    /**
     * Returns additional headers specific to this request, or `null` if none are needed.
     */
    val additionalHeaders: Map<String, Any?>?

    /**
     * Returns the value provided for path variable, or `null` if none are needed.
     */
    val pathVariable: List<Pair<String, String>>?

    /**
     * Returns the values to be included in the request body as query parameters.
     * Returning an `empty map` is appropriate when there are no additional query parameters for the request.
     */
    val requestValues: Map<String, Any?>?
        // The default is an empty map, not null, so a request that does not override this has no
        // values; overrides may still return null, as the type allows.
        get() = emptyMap()

    /**
     * Returns the number of times the request should be retried in case of failure.
     */
    val retryCount: Int
        // Any request that does not override this gets a retry count of 2.
        get() = 2

    /**
     * Defines the content type for the request body.
     */
    val contentType: String
        get() = "application/json; charset=utf-8"
}
