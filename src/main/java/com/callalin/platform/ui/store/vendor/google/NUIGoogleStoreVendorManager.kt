/*
 * Adapts the Google Play Billing client to the store's vendor interfaces: setup, product lookup,
 * purchases, acknowledge and consume, account pages, store review, promotion classification and
 * test helpers. Every billing call goes through the one GoogleStoreBillingClientHelper in
 * billingClientHelper, which initialize creates and connects. Each operation first checks
 * isReadyVendor and otherwise fails with the shared not-initialized error. A purchase needs this
 * call order: initialize, then checkPurchasableProduct to cache the ProductDetails, then
 * purchaseProduct, which reads only that cache, then acknowledgePurchase or consumePurchase with
 * the purchase token.
 */
package com.callalin.platform.ui.store.vendor.google

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.LruCache
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.util.NXCrypto.NXCrypto
import com.callalin.core_ktx.core.extensions.toHexString
import com.callalin.core_ktx.core.log.model.Store
import com.callalin.platform.ui.store.NUIGoogleStoreErrorCodeConstants
import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.NUIStoreOutOfAppPurchasesProcessor
import com.callalin.platform.ui.store.model.NUIMarketType
import com.callalin.platform.ui.store.vendor.common.NUIPromotionVendor
import com.callalin.platform.ui.store.vendor.common.NUIReviewVendor
import com.callalin.platform.ui.store.vendor.common.NUISubscriptionVendor
import com.callalin.platform.ui.store.vendor.common.NUITestSupportVendor
import com.callalin.platform.ui.store.vendor.common.NUIVendor
import com.callalin.platform.ui.store.vendor.common.NUIVendorInvalidProduct
import com.callalin.platform.ui.store.vendor.common.NUIVendorProduct
import com.callalin.platform.ui.store.vendor.common.NUIVendorPurchase
import com.callalin.platform.ui.store.vendor.common.PromotionType
import com.callalin.platform.ui.store.vendor.google.client.GoogleStoreBillingClientHelper
import com.callalin.platform.ui.store.vendor.google.review.GoogleStoreReviewManager

/**
 * The connection state and the product cache live in this instance, so a purchase must use the
 * same instance that checked the product.
 */
class NUIGoogleStoreVendorManager() : NUIVendor,
    NUISubscriptionVendor,
    NUIPromotionVendor,
    NUIReviewVendor,
    NUITestSupportVendor {

    override val marketType: String
        get() = NUIMarketType.Google.rawValue

    override val name: String
        get() = "GoogleStore"

    /**
     * Empty string while no helper exists, that is, before the first initialize.
     */
    override val countryCode: String
        get() = billingClientHelper?.getCountryCode() ?: ""

    /**
     * Built anew on each read from a Map's toString, for example {vendorIAPVersion=7.1.1,
     * vendorCountryCode=KR} when the helper reports KR.
     */
    override val internalInfo: String
        get() {
            val billingLibraryVersion = "7.1.1"

            val featureMap = mapOf(
                "vendorIAPVersion" to billingLibraryVersion,
                "vendorCountryCode" to countryCode
            )
            return featureMap.toString()
        }

    /**
     * Filled only by checkPurchasableProduct and keyed by the requested id. It holds at most 20
     * entries and drops the least recently used first, so buying an evicted id fails until that id
     * is checked again.
     */
    private val purchasableProductDetailsCache = LruCache<String, ProductDetails>(20)
    /**
     * Null until the first initialize, and replaced whenever initialize runs while the vendor is
     * not ready and not connecting.
     */
    private var billingClientHelper: GoogleStoreBillingClientHelper? = null

    private val notInitializedFailureReason = "GoogleStoreBillingClientHelper is not ready. Try initialize()."
    /**
     * Built once and returned by every operation called before the helper is ready.
     */
    private val notInitializedError: NUIStoreError =
        NUIStoreErrors.vendorNotInitializedError(notInitializedFailureReason)

    /**
     * Destroys the helper but keeps the reference, so a later initialize can still read its
     * connection state.
     */
    override fun dispose() {
        NUIStoreLog.dd("[dispose] NUIGoogleStoreVendorManager")

        billingClientHelper?.destroy()
    }

    /**
     * A null helper reads as not ready.
     */
    override val isReadyVendor: Boolean
        get() = billingClientHelper?.isReady() == true

    override fun isNotReadyVendor(): Boolean =
        !isReadyVendor

    /**
     * A null or empty sku opens the general subscriptions page. Otherwise the sku and this app's
     * package name go into the query string, and whichever app handles ACTION_VIEW for the URL
     * shows it.
     */
    override fun openSubscriptionManagement(activity: Activity, sku: String?) {
        val url: String = if (sku.isNullOrEmpty()) {
            "https://play.google.com/store/account/subscriptions"
        } else {
            String.format(
                "https://play.google.com/store/account/subscriptions?sku=%s&package=%s",
                sku,
                NUIStore.packageName
            )
        }

        // browser->action_view
        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(url)
        }
        activity.startActivity(intent)
    }

    override fun openPaymentMethodsManagement(activity: Activity) {
        val url = "https://play.google.com/store/paymentmethods"

        // browser->action_view
        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(url)
        }
        activity.startActivity(intent)
    }

    /**
     * Returns success at once when already ready. If an old helper is still connecting, it fails
     * with another-in-progress, so two setups never overlap; a disconnected or closed helper is
     * destroyed first. In every other case a new helper replaces the old one and gets the
     * out-of-app purchase callback, and its startServiceConnection result becomes this call's
     * result.
     */
    override suspend fun initialize(context: Context): Result<Unit> {
        // vs store 는 isReady 가 아니면 다시 새로 만들어서 처리한다.
        billingClientHelper = if (isReadyVendor) {
            // This return leaves initialize itself, so billingClientHelper is not reassigned on
            // this path.
            return Result.success(Unit)
        } else {
            billingClientHelper?.let {
                val connectionState = it.getConnectionState()
                when {
                    connectionState == BillingClient.ConnectionState.CONNECTING -> {
                        NUIStoreLog.dd("In initialize, Failed to BillingClient setup Connecting.")
                        return Result.failure(NUIStoreErrors.vendorAnotherInProgressError())
                    }

                    connectionState == BillingClient.ConnectionState.DISCONNECTED || connectionState == BillingClient.ConnectionState.CLOSED -> {
                        // Google dispose할 경우
                        NUIStoreLog.dd("In initialize, Failed to BillingClient setup Close or Disconnected(.$connectionState)")
                        dispose()
                    }

                    else -> {
                        // do nothing
                    }
                }
            }

            GoogleStoreBillingClientHelper()
        }
        NUIStoreLog.dd("google-store iap sdk version: [7.1.1]")
        NUIStoreLog.dd("[initialize] Process initialize, context:$context")

        // outside app purchase 처리
        billingClientHelper?.setOutOfAppPurchasesCallback(object :
            GoogleStoreBillingClientHelper.OutOfAppPurchasesCallback {
            // app outside purchase 처리
            override fun onPurchaseUpdated(purchases: List<Purchase>) {
                NUIStoreLog.dd("In OutOfAppPurchaseCallback, Query outside app purchases were successful.")

                // Only signals the processor; the purchase list received here is not passed on.
                NUIStoreOutOfAppPurchasesProcessor.onUpdated()
            }
        })

        // google client helper에서 연결성 처리
        return billingClientHelper!!.startServiceConnection(context)
    }

    /**
     * Queries all ids in one call and returns one entry per requested id: found ids become
     * products and missing ones become NUIVendorInvalidProduct. For ids [a, b, c] with details
     * back for a and c, the result is [product a, product c, invalid b]. This method does not fill
     * the purchase cache.
     */
    override suspend fun requestProducts(productIds: List<String>): Result<List<NUIVendorProduct>> {
        NUIStoreLog.dd("[requestProducts] productIds:$productIds")
        if (isNotReadyVendor()) {
            return Result.failure(notInitializedError)
        }
        if (productIds.isEmpty()) {
            return Result.failure(NUIStoreErrors.vendorEmptyProductIdentifiersError("productIds is empty."))
        }

        return billingClientHelper!!.queryProductDetails(productIds).fold(
            { productDetailsResult ->
                NUIStoreLog.dd("In requestProductDetails, Finished queryProductDetailsAsync(count:${productIds.size}). ProductDetails result list count:${productDetailsResult.size}")
                // Begins as every requested id, and each returned id is removed. removeAll drops
                // all copies, so a duplicated found id leaves nothing, while a duplicated missing
                // id gives two invalid entries.
                var retryProductIds = productIds.toMutableList()

                // invalid 대응
                val products = productDetailsResult.map { productDetails ->
                    retryProductIds.removeAll { it == productDetails.productId }
                    // SUBS details become subscription products; any other type becomes a plain
                    // product.
                    when (productDetails.productType) {
                        BillingClient.ProductType.SUBS -> {
                            NUIGoogleStoreSubscriptionProduct(productDetails)
                        }

                        else -> {
                            NUIGoogleStoreProduct(productDetails)
                        }
                    }
                }
                val invalid = retryProductIds.map {
                    NUIVendorInvalidProduct(
                        it
                    )
                }

                Result.success(products + invalid)
            },
            { vendorError ->
                Result.failure(vendorError)
            }
        )
    }

    /**
     * Keeps only subscriptions that are not yet acknowledged and wraps each with the SUBS type. A
     * query error becomes an empty success, so after the ready check a caller cannot tell a
     * failure from having nothing pending.
     */
    override suspend fun querySubscriptions(): Result<List<NUIVendorPurchase>> {
        NUIStoreLog.dd("[querySubscriptionPurchase]")

        if (isNotReadyVendor()) {
            return Result.failure(notInitializedError)
        }

        return billingClientHelper!!.queryPurchases(BillingClient.ProductType.SUBS, true).fold(
            { purchaseResult ->
                NUIStoreLog.dd("In querySubscriptionPurchase, Query subscription purchases was successful.")
                val subscriptions = purchaseResult
                    .filterNot { purchase -> purchase.isAcknowledged }
                    .map { purchase ->
                        NUIGoogleStorePurchase(
                            BillingClient.ProductType.SUBS,
                            purchase
                        )
                    }
                Result.success(subscriptions)
            },
            { vendorError ->
                // 실패 시 빈 목록 전달
                Result.success(emptyList())
            })
    }

    /**
     * Works the same way for in-app purchases but applies no acknowledged filter. Every returned
     * purchase is wrapped, and a query error again yields an empty list.
     */
    override suspend fun queryPurchases(): Result<List<NUIVendorPurchase>> {
        NUIStoreLog.dd("[queryPurchases]")
        if (isNotReadyVendor()) {
            return Result.failure(notInitializedError)
        }
        return billingClientHelper!!.queryPurchases(BillingClient.ProductType.INAPP, true).fold(
            { purchaseResult ->
                NUIStoreLog.dd("In queryPurchases, Query purchases was successful.")

                val purchases = purchaseResult.map { purchase ->
                    NUIGoogleStorePurchase(BillingClient.ProductType.INAPP, purchase)
                }
                Result.success(purchases)
            },
            { vendorError -> Result.success(emptyList()) } // 실패 시 빈 목록 전달
        )
    }

    /**
     * Buys only a product whose details were cached by checkPurchasableProduct; on a cache miss it
     * fails as not available before reaching Google. The helper's fold gives six outcomes in
     * order: completed purchase, pending, already owned, unhandled state, flow not started, and
     * vendor error. Only the first maps to success.
     */
    override suspend fun purchaseProduct(
        activity: Activity,
        productId: String,
        quantity: Int,
        payload: String?,
        obfuscatedAccountId: String?
    ): Result<NUIVendorPurchase> {
        NUIStoreLog.dd("[purchaseProduct] productId:$productId quantity:$quantity payload:$payload activity:$activity")
        if (isNotReadyVendor()) {
            return Result.failure(notInitializedError)
        }

        // detection before productId
        if (productId.trim().isEmpty()) {
            val reason = "In purchaseProduct, productId parameter is invalid. productId:$productId"
            NUIStoreLog.e(Store.VENDOR, reason)
            return Result.failure(
                NUIStoreErrors.vendorEmptyProductIdentifiersError(reason)
            )
        }

        // A miss covers both ids that were never checked and ids evicted from the 20-entry cache.
        val productDetails = purchasableProductDetailsCache.get(productId)
            ?: run {
                NUIStoreLog.e(Store.VENDOR, "In purchaseProduct, ProductDetails is invalid.")
                return Result.failure(NUIStoreErrors.vendorNotAvailableToPurchaseError())
            }

        return billingClientHelper!!.initiatePurchaseFlow(
            activity,
            productDetails,
            obfuscatedAccountId,
            payload
        ).fold(
            {
                // success
                NUIStoreLog.dd("In purchaseProduct, PurchasesUpdated(Vendor Purchase) successful.")
                Result.success(
                    NUIGoogleStorePurchase(
                        productDetails.productType,
                        it
                    )
                )
            },
            {
                // pending need process
                NUIStoreLog.v("In purchaseProduct, the purchase is in a PENDING state.")
                // A pending purchase is reported as the Google pending-transaction error, not as a
                // success.
                Result.failure(NUIStoreErrors.googleStoreError(NUIGoogleStoreErrorCodeConstants.PurchasePendingTransaction))
            },
            {
                // already owned (not consumed)
                NUIStoreLog.v("In purchaseProduct, the purchase is already owned.")
                // Already owned means an earlier in-app purchase of this item was not consumed, so
                // consumePurchase must run before the item can be bought again.
                Result.failure(NUIStoreErrors.vendorItemNotConsumedError())
            },
            {
                // unknown state -> handled 상태가 아니라면 기록 후 Error처리
                NUIStoreLog.v("In purchaseProduct, the purchase is in a unhandled state.")
                Result.failure(NUIStoreErrors.vendorUnhandledError("the purchase is in a unhandled state."))
            },
            {
                // unknown problem -> requestPurchase 실패 처리로 Error처리
                NUIStoreLog.v("In purchaseProduct, Failed Purchases. unknown problem. can't request purchase flow.")
                Result.failure(NUIStoreErrors.googleStoreError(NUIGoogleStoreErrorCodeConstants.ItemUnavailable,"unknown problem. can't request purchase flow."))
            },
            { vendorError ->
                Result.failure(vendorError)
            }
        )
    }


    override fun requestStoreReview(activity: Activity) {
        GoogleStoreReviewManager.requestStoreReview(activity)
    }

    /**
     * Acknowledge 처리
     * consumeToken 을 검증하고, 있다면 acknowledge 처리한다.
     */
    override suspend fun acknowledgePurchase(consumeToken: String): Result<Unit> {
        // consumeToken is the purchase token sent to acknowledge. Unlike in consumePurchase, it is
        // checked only for emptiness, not trimmed.
        NUIStoreLog.dd("[acknowledgePurchase] acknowledgeToken:$consumeToken")
        if (isNotReadyVendor()) {
            return Result.failure(notInitializedError)
        }

        // detection

        if (consumeToken.isEmpty()) {
            NUIStoreLog.e(
                Store.VENDOR,
                "In acknowledgePurchase, consumeToken parameter is invalid."
            )
            return Result.failure(NUIStoreErrors.vendorParameterInvalidError("In acknowledgePurchase, consumeToken parameter is invalid."))
        }

        // Acknowledging leaves the purchase owned. Helper errors pass through unchanged.
        return billingClientHelper!!.acknowledgePurchase(consumeToken).fold(
            {
                // success
                NUIStoreLog.dd("In acknowledgePurchase, Finished acknowledge.")
                Result.success(Unit)
            },
            {
                // failures
                Result.failure(it)
            })

    }

    /**
     * ConsumePurchase 처리
     * consumeToken 을 검증하고, 있다면 consume 처리한다.
     */
    override suspend fun consumePurchase(consumeToken: String): Result<Unit> {
        // Consuming releases ownership so the same in-app item can be bought again. A token of
        // only spaces is rejected because of the trim.
        NUIStoreLog.dd("[consumePurchase] consumeToken:$consumeToken")
        if (isNotReadyVendor()) {
            return Result.failure(notInitializedError)
        }

        // detection, before productId
        if (consumeToken.trim().isEmpty()) {
            NUIStoreLog.e(Store.VENDOR, "In consumePurchase, consumeToken parameter is invalid.")
            return Result.failure(NUIStoreErrors.vendorParameterInvalidError("In consumePurchase, consumeToken parameter is invalid."))
        }

        // consume
        return billingClientHelper!!.consume(consumeToken).fold(
            {
                // success
                NUIStoreLog.dd("In consumePurchase, Finished consume.")
                Result.success(Unit)
            },
            {
                // failures
                Result.failure(it)
            }
        )
    }

    /**
     * Looks up one id and, when found, caches its ProductDetails under that id so purchaseProduct
     * can use it. An empty result, or one without a matching id, gives the unregistered-product
     * error; a query error passes through unchanged.
     */
    override suspend fun checkPurchasableProduct(productId: String): Result<NUIVendorProduct> {
        NUIStoreLog.dd("[checkPurchasableProduct] productId:$productId")
        if (isNotReadyVendor()) {
            return Result.failure(notInitializedError)
        }

        if (productId.trim().isEmpty()) {
            val reason = "In checkPurchasableProduct, productId parameter is invalid. productId:$productId"
            NUIStoreLog.e(Store.VENDOR, reason)
            return Result.failure(
                NUIStoreErrors.vendorEmptyProductIdentifiersError(reason)
            )
        }

        return billingClientHelper!!.queryProductDetails(listOf(productId)).fold(
            { productDetailsResult ->
                NUIStoreLog.dd("In checkPurchasableProduct, Finished queryProductDetails.")

                // Matching by id, rather than taking the first element, keeps an unrelated entry
                // from being cached under this id.
                val productDetails = productDetailsResult.firstOrNull { productDetail ->
                    productDetail.productId == productId
                }

                productDetails?.let {
                    val product = when (it.productType) {
                        BillingClient.ProductType.SUBS -> {
                            NUIGoogleStoreSubscriptionProduct(it)
                        }

                        else -> {
                            NUIGoogleStoreProduct(it)
                        }
                    }

                    // put replaces an existing entry for the id and may evict the least recently
                    // used entry once 20 are held.
                    purchasableProductDetailsCache.put(productId, it)

                    Result.success(product)

                } ?: Result.failure(NUIStoreErrors.vendorUnregisteredProductError())

            },
            { vendorError -> Result.failure(vendorError) }
        )
    }

    /**
     * Classifies by which fields are empty, in order, and the first match wins. An empty orderId
     * gives Promo whatever else is set. An orderId without an account id gives PlayPoint, and an
     * account id equal to the fixed constant gives SimulatePromo. Any other account id without a
     * profile id gives Unknown, and all three present gives null, meaning a normal purchase.
     */
    override fun getPromotionType(purchase: NUIVendorPurchase): PromotionType? {
        var orderId: String? = null
        var accountId: String? = null
        var profileId: String? = null

        // Purchases from other vendors keep all three fields null, so the first branch classifies
        // them as Promo.
        if (purchase is NUIGoogleStorePurchase) {
            orderId = purchase.orderId
            accountId = purchase.obfuscatedAccountId
            profileId = purchase.obfuscatedProfileId
        }
        NUIStoreLog.dd("In isPromotionPurchase, parsed orderId:$orderId, accountId:$accountId")

        val promotionType : PromotionType? = when {
            // promotion
            orderId.isNullOrEmpty() -> {
                NUIStoreLog.i(Store.VENDOR, "In isPromotionPurchase, promotion purchase type!!!")
                PromotionType.Promo
            }

            // out of app
            accountId.isNullOrEmpty() -> {
                NUIStoreLog.i(Store.VENDOR, "In isPromotionPurchase, out of app(google play point) purchase type!!!")
                PromotionType.PlayPoint
            }

            // simulation promotion
            "0EC2AE2A79026AA7038BA8319B9AE9C5DDFAC1926378DF3A93BB04F139B06C63" == accountId -> {
                NUIStoreLog.i(
                    Store.VENDOR,
                    "In isPromotionPurchase, simulate purchase type!!!"
                )
                PromotionType.SimulatePromo
            }

            // general promotion
            else -> {
                if(profileId.isNullOrEmpty()) {
                    NUIStoreLog.i(
                        Store.VENDOR,
                        "In isPromotionPurchase, unknown purchase type!!! profileId:$profileId"
                    )
                    PromotionType.Unknown
                } else {
                    // 일반 결제는 null
                    null
                }
            }
        }

        return promotionType
    }

    /**
     * Test helper that consumes every purchase returned by the helper's default query. A failed
     * query is skipped silently, and a failed consume is not logged and does not stop the loop.
     */
    override suspend fun clearTransactions() {
        NUIStoreLog.dd("[TestSupport] call clearTransactions().")
        if (isNotReadyVendor()) {
            NUIStoreLog.e(Store.VENDOR, "[TestSupport] In clearTransactions, Failed clearTransactions. $notInitializedFailureReason")
            return
        }
        val purchases =
            billingClientHelper!!.queryPurchases().getOrNull()
        purchases?.let {
            NUIStoreLog.dd("[TestSupport] In clearTransactions, Consuming ${purchases.size} order.")

            for (purchase in purchases) {
                val purchaseToken = purchase.getPurchaseToken()
                val result = billingClientHelper!!.consume(
                    purchaseToken
                )
                result.onSuccess {
                    NUIStoreLog.dd("[TestSupport] In clearTransactions, Consumed. purchase:$purchase")
                }
            }
        }
    }

    override suspend fun simulateOutOfAppPayment(activity: Activity, productId: String, isPromotion: Boolean): Boolean {
        NUIStoreLog.dd("[TestSupport] call simulateOutOfAppPayment().")
        if (isNotReadyVendor()) {
            NUIStoreLog.e(Store.VENDOR, "[TestSupport] In simulateOutOfAppPayment, Failed simulateOutOfAppPayment. $notInitializedFailureReason")
            return false
        }
        NUIStoreLog.dd("[TestSupport] In simulateOutOfAppPayment, productId:$productId isPromotion:$isPromotion activity:$activity")

        val productDetails =
            billingClientHelper!!
                .queryProductDetails(listOf(productId))
                .getOrElse {
                    NUIStoreLog.dd("[TestSupport] In simulateOutOfAppPayment, Failed queryProductDetails.")
                    return false
                }
                .firstOrNull {
                    it.productId == productId
                }

        productDetails?.let {
            NUIStoreLog.dd("[TestSupport] In simulateOutOfAppPayment, Purchasing.")
            val developerPayload: String? = if (isPromotion) {
                NXCrypto()
                    .encrypt(
                        "store.billing.simulate.promo".toByteArray(),
                        NXToyCryptoType.COMMON,
                        0
                    )
                    .toHexString()
            } else {
                null
            }
            val purchaseResult = billingClientHelper!!.initiatePurchaseFlow(
                activity, it, developerPayload, null
            )
            if (purchaseResult.isSuccess) {
                NUIStoreLog.dd("[TestSupport] In simulateOutOfAppPayment, PurchasesUpdated(Vendor Purchase) successful. purchase:${purchaseResult.getOrNull()}")
                return true
            }
        }

        return false
    }
}
