/*
 * Builds the request values for the POST to /v1/issue from a wrapped SdkApi.Issue, whose ticket
 * goes to NXPStampRequestBase. Ten required fields are always sent. Optional fields are added only
 * when they hold a non-empty value, and then the map is copied into requestValues.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi.SdkApi

internal class NXPStampIssueRequest(api: NXPStampApi<SdkApi.Issue>) : NXPStampRequestBase(api.api.ticket) {
    override val path: String = "/v1/issue"

    override val pathVariable: List<Pair<String, String>>? = null

    override val httpMethod: NXPHttpMethod = NXPHttpMethod.POST

    override val additionalHeaders: Map<String, Any>? = null

    /**
     * This is left unassigned here and is set once at the end of init, so every read after
     * construction sees the finished map.
     */
    override var requestValues: Map<String, Any>

    init {
        val values: MutableMap<String, Any> = mutableMapOf(
            "client_id" to api.api.clientId,
            "package_name" to api.api.packageName,
            "user_id" to api.api.userId,
            "user_type" to api.api.userType,
            "market_type" to api.api.marketType,
            "product_id" to api.api.productId,
            "issue_type" to api.api.issueType,
            "game_meta" to api.api.gameMeta,
            "service_payload" to api.api.servicePayload,
            "stamp_payload" to api.api.stampPayload,
        )

        // Optional
        api.api.apply {
            if (productName?.isNotEmpty() == true) values["product_name"] = productName
            if (price?.isNotEmpty() == true) values["price"] = price
            if (productMeta?.isNotEmpty() == true) values["product_meta"] = productMeta
            // A non-empty present_flag other than "Y" or "N" is still sent, but as an empty
            // string, so a flag of "y" goes out as "".
            if (presentFlag?.isNotEmpty() == true) {
                values["present_flag"] =
                    if (presentFlag == "Y" || presentFlag == "N") presentFlag else ""
            }
            if (presentMeta?.isNotEmpty() == true) values["present_meta"] = presentMeta
            if (inflowPath?.isNotEmpty() == true) values["inflow_path"] = inflowPath
            // A quantity of 1, 0 or less is left out, while 3 is sent as the string "3".
            if (quantity > 1) values["quantity"] = quantity.toString() // 여러 개를 구매하는 경우에만 설정
            if (cartId?.isNotEmpty() == true) values["cart_id"] = cartId
        }

        requestValues = values.toMap()
    }
}
