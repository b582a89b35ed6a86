/*
 * Exposes one suspend call per stamp endpoint. Each call wraps a typed NXPStampApi value in its
 * matching request object. It then passes that request, along with the expected response class, to
 * a newly created NXPStampRequestManager, and returns that manager's Result. Data goes from the
 * caller's api value to a request object, then through execute, and comes back as a Result of the
 * endpoint's response type. The service holds no fields, so its calls share no state here and may
 * be made in any order; any ordering between endpoints is up to callers.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp

import com.callalin.core_ktx.core.networking.rpcs.stamp.request.NXPStampCheckCountryRequest
import com.callalin.core_ktx.core.networking.rpcs.stamp.request.NXPStampEnterRequest
import com.callalin.core_ktx.core.networking.rpcs.stamp.request.NXPStampFinishRequest
import com.callalin.core_ktx.core.networking.rpcs.stamp.request.NXPStampIssueRequest
import com.callalin.core_ktx.core.networking.rpcs.stamp.request.NXPStampMarketProductsRequest
import com.callalin.core_ktx.core.networking.rpcs.stamp.request.NXPStampProductInfoRequest
import com.callalin.core_ktx.core.networking.rpcs.stamp.request.NXPStampPurchaseHistoriesRequest
import com.callalin.core_ktx.core.networking.rpcs.stamp.request.NXPStampPurchaseRequest
import com.callalin.core_ktx.core.networking.rpcs.stamp.request.NXPStampRestoreRequest
import com.callalin.core_ktx.core.networking.rpcs.stamp.request.NXPStampStatusRequest
import com.callalin.core_ktx.core.networking.rpcs.stamp.request.NXPStampSubscriptionIssueRequest
import com.callalin.core_ktx.core.networking.rpcs.stamp.request.NXPStampSubscriptionLinkRequest
import com.callalin.core_ktx.core.networking.rpcs.stamp.request.NXPStampSubscriptionsRequest
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampCheckCountryResponse
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampEnterResponse
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampFinishResponse
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampIssueResponse
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampMarketProductsResponse
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampProductInfoResponse
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampPurchaseHistoriesResponse
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampPurchaseResponse
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampRestoreResponse
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampStatusResponse
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampSubscriptionIssueResponse
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampSubscriptionLinkResponse
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampSubscriptionsResponse

/**
 * Internal and constructed with no arguments, so only this module uses it and any instance behaves
 * the same as any other.
 */
internal class NXPStampApiService {
    /**
     * The type argument on NXPStampApi ties each method to one endpoint variant, so the compiler
     * rejects, for example, an Enter api passed to checkCountry.
     */
    suspend fun checkCountry(api: NXPStampApi<NXPStampApi.SdkApi.CheckCountry>): Result<NXPStampCheckCountryResponse> {
        val request = NXPStampCheckCountryRequest(api)
        // A fresh NXPStampRequestManager is built on every call instead of being kept in a field,
        // so nothing held by one call's manager carries over to the next call.
        return NXPStampRequestManager().execute(
            request,
            NXPStampCheckCountryResponse::class.java
        )
    }

    suspend fun enter(api: NXPStampApi<NXPStampApi.SdkApi.Enter>): Result<NXPStampEnterResponse> {
        val request = NXPStampEnterRequest(api)
        return NXPStampRequestManager().execute(request, NXPStampEnterResponse::class.java)
    }

    /**
     * Unlike every other method in this class, finish takes a ServerApi variant rather than an
     * SdkApi one, so callers must build its api from the ServerApi side of NXPStampApi.
     */
    suspend fun finish(api: NXPStampApi<NXPStampApi.ServerApi.Finish>): Result<NXPStampFinishResponse> {
        val request = NXPStampFinishRequest(api)
        return NXPStampRequestManager().execute(request, NXPStampFinishResponse::class.java)
    }

    suspend fun issue(api: NXPStampApi<NXPStampApi.SdkApi.Issue>): Result<NXPStampIssueResponse> {
        val request = NXPStampIssueRequest(api)
        return NXPStampRequestManager().execute(request, NXPStampIssueResponse::class.java)
    }

    /**
     * Each method pairs three types by hand: the request class, the response class handed to
     * execute, and the declared Result type. A new endpoint must keep all three consistent.
     */
    suspend fun marketProducts(api: NXPStampApi<NXPStampApi.SdkApi.MarketProducts>): Result<NXPStampMarketProductsResponse> {
        val request = NXPStampMarketProductsRequest(api)
        return NXPStampRequestManager().execute(request, NXPStampMarketProductsResponse::class.java)
    }

    /**
     * The method is named product, but it sends an NXPStampProductInfoRequest and asks for
     * NXPStampProductInfoResponse, so the ProductInfo types are the ones to change for this
     * endpoint.
     */
    suspend fun product(api: NXPStampApi<NXPStampApi.SdkApi.Product>): Result<NXPStampProductInfoResponse> {
        val request = NXPStampProductInfoRequest(api)
        return NXPStampRequestManager().execute(request, NXPStampProductInfoResponse::class.java)
    }

    suspend fun purchase(api: NXPStampApi<NXPStampApi.SdkApi.Purchase>): Result<NXPStampPurchaseResponse> {
        val request = NXPStampPurchaseRequest(api)
        return NXPStampRequestManager().execute(request, NXPStampPurchaseResponse::class.java)
    }

    suspend fun purchaseHistories(api: NXPStampApi<NXPStampApi.SdkApi.PurchaseHistories>): Result<NXPStampPurchaseHistoriesResponse> {
        val request = NXPStampPurchaseHistoriesRequest(api)
        return NXPStampRequestManager().execute(
            request,
            NXPStampPurchaseHistoriesResponse::class.java
        )
    }

    suspend fun restore(api: NXPStampApi<NXPStampApi.SdkApi.Restore>): Result<NXPStampRestoreResponse> {
        val request = NXPStampRestoreRequest(api)
        return NXPStampRequestManager().execute(request, NXPStampRestoreResponse::class.java)
    }

    /**
     * stampStatus is backed by NXPStampStatusRequest and NXPStampStatusResponse, whose names drop
     * the repeated Stamp.
     */
    suspend fun stampStatus(api: NXPStampApi<NXPStampApi.SdkApi.StampStatus>): Result<NXPStampStatusResponse> {
        val request = NXPStampStatusRequest(api)
        return NXPStampRequestManager().execute(request, NXPStampStatusResponse::class.java)
    }

    /**
     * subscriptionIssue, subscriptionLink and subscriptions are three separate endpoints, each
     * with its own request and response pair. Changing one leaves the other two untouched.
     */
    suspend fun subscriptionIssue(api: NXPStampApi<NXPStampApi.SdkApi.SubscriptionIssue>): Result<NXPStampSubscriptionIssueResponse> {
        val request = NXPStampSubscriptionIssueRequest(api)
        return NXPStampRequestManager().execute(
            request,
            NXPStampSubscriptionIssueResponse::class.java
        )
    }

    suspend fun subscriptionLink(api: NXPStampApi<NXPStampApi.SdkApi.SubscriptionLink>): Result<NXPStampSubscriptionLinkResponse> {
        val request = NXPStampSubscriptionLinkRequest(api)
        return NXPStampRequestManager().execute(
            request,
            NXPStampSubscriptionLinkResponse::class.java
        )
    }

    /**
     * The subscriptions call follows the same wrap-and-execute pattern as the rest of the class,
     * with a new manager per call and the result handed back to the caller unchanged.
     */
    suspend fun subscriptions(api: NXPStampApi<NXPStampApi.SdkApi.Subscriptions>): Result<NXPStampSubscriptionsResponse> {
        val request = NXPStampSubscriptionsRequest(api)
        return NXPStampRequestManager().execute(request, NXPStampSubscriptionsResponse::class.java)
    }
}
