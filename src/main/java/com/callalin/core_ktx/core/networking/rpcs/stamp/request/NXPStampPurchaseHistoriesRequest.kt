/*
 * Describes a GET for NXPStampRequestBase, and the ticket from the wrapped
 * SdkApi.PurchaseHistories goes to the base constructor.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi.SdkApi

internal class NXPStampPurchaseHistoriesRequest(api: NXPStampApi<SdkApi.PurchaseHistories>) : NXPStampRequestBase(api.api.ticket) {
    /**
     * The guid is sent as the npsn query parameter, written directly into the path string rather
     * than passed through pathVariable.
     */
    override val path: String = "/v1/histories?npsn=${api.api.guid}"

    override val pathVariable: List<Pair<String, String>>? = null

    override val httpMethod: NXPHttpMethod = NXPHttpMethod.GET

    override val additionalHeaders: Map<String, Any>? = null
}
