/*
 * Describes stamp requests as typed values in two families, one for the SDK side and one for the
 * server side. NXPStampApi holds a single request in its api property. Sdk accepts only SdkApi
 * requests and Server only ServerApi requests, so a caller matching on the wrapper knows which
 * family the payload belongs to. Each request is an immutable data class holding a ticket plus
 * fields for that call, so its equality, hashing and copy follow those fields.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp

/**
 * The type parameter T lets callers read api as its concrete request type instead of a shared
 * supertype.
 */
sealed interface NXPStampApi<T> {
    val api: T

    /**
     * The SdkApi bound rejects a ServerApi request at compile time, and Server on the next line
     * mirrors this for ServerApi.
     */
    class Sdk<T : SdkApi>(override val api: T) : NXPStampApi<T>
    class Server<T : ServerApi>(override val api: T) : NXPStampApi<T>

    /**
     * Sealed, so a when expression over SdkApi with no else branch must handle each of its twelve
     * request classes.
     */
    sealed interface SdkApi {
        data class Enter(
            val ticket: String,
            val marketType: String,
            val clientId: String,
            val packageName: String,
        ) : SdkApi

        data class Product(
            val ticket: String,
            val marketType: String,
            val productId: String
        ) : SdkApi

        /**
         * pids is one String rather than a list, so several product ids must be combined into it
         * before construction.
         */
        data class MarketProducts(
            val ticket: String,
            val marketType: String,
            val clientId: String,
            val pids: String,
            val deviceCountry: String,
            val marketCountry :String,
        ) : SdkApi

        data class CheckCountry(
            val ticket: String,
            val clientId: String,
            val userId: String,
            val itemCode: String,
        ) : SdkApi

        data class Purchase(
            val ticket: String,
            val stampId: String,
            val purchaseData: String,
            val deliveryType: String,
        ) : SdkApi

        /**
         * Only productName, price, productMeta, presentFlag, presentMeta, inflowPath and cartId
         * accept null, and quantity, the one Int field, has no range check here.
         */
        data class Issue(
            val ticket: String,
            val clientId: String,
            val packageName: String,
            val userId: String,
            val userType: String,
            val marketType: String,
            val productId: String,
            val issueType: String,
            val productName: String?,
            val price: String?,
            val productMeta: String?,
            val gameMeta: String,
            val servicePayload: String,
            val stampPayload: String,
            val presentFlag: String?,
            val presentMeta: String?,
            val inflowPath: String?,
            val quantity: Int,
            val cartId: String?,
        ) : SdkApi

        data class StampStatus(
            val ticket: String,
            val stampId: String,
        ) : SdkApi

        data class PurchaseHistories(
            val ticket: String,
            val guid: String,
        ) : SdkApi

        data class Restore(
            val ticket: String,
            val userId: String,
            val userType: String,
            val marketType: String,
        ) : SdkApi

        data class Subscriptions(
            val ticket: String,
            val userId :String,
        ) : SdkApi

        /**
         * Starts with the same fields as Issue but has no nullable fields, quantity or cartId.
         */
        data class SubscriptionIssue(
            val ticket: String,
            val clientId: String,
            val packageName: String,
            val userId: String,
            val userType: String,
            val marketType: String,
            val productId: String,
            val issueType: String,
            val gameMeta: String,
            val servicePayload: String,
            val stampPayload: String,
        ) : SdkApi

        data class SubscriptionLink(
            val ticket: String,
            val subscriptionId: String,
            val purchaseData: String,
        ) : SdkApi
    }

    /**
     * Unlike the SdkApi requests, Finish carries a stampToken together with the ticket.
     */
    sealed interface ServerApi {
        data class Finish(
            val ticket: String,
            val stampToken: String,
        ) : ServerApi
    }

}
