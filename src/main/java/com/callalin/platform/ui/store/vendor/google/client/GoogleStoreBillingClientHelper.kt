package com.callalin.platform.ui.store.vendor.google.client

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClient.ConnectionState
import com.android.billingclient.api.BillingClient.ProductType
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingConfig
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.GetBillingConfigParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.Purchase.PurchaseState
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.consumePurchase
import com.android.billingclient.api.queryProductDetails
import com.android.billingclient.api.queryPurchasesAsync
import com.callalin.core_ktx.core.extensions.safeResume
import com.callalin.core_ktx.core.log.model.Store
import com.callalin.platform.ui.store.NUIGoogleStoreErrorCodeConstants
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.NUIStoreLog.StoreFeatureKey
import kotlin.Result
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import java.util.LinkedList
import java.util.Queue

/**
 * A helper class to manage [BillingClient].
 */
class GoogleStoreBillingClientHelper : PurchasesUpdatedListener {

    internal lateinit var billingClient: BillingClient

    /** An error that occurs when [billingClient] is not ready.  */
    private val notInitializedError = NUIStoreErrors.vendorNotInitializedError(
        "BillingClient is not ready. Try startServiceConnection().",
    )

    /** The [BillingConfig] that contains country information. */
    private var billingConfig: BillingConfig? = null

    /** A state to determine if purchase was successful.  */
    private var purchaseResponseContinuation: CancellableContinuation<GoogleStorePurchaseResult>? = null

    /** A state to determine what the product ID was used to make a purchase.  */
    private var requestProductId: String? = null

    /** A state to determine what the [requestStampId] was used to make a purchase.  */
    private var requestStampId: String? = null

    /** Tracks whether the type of request is subscription.  */
    private var isSubscriptionPurchases: Boolean = false

    /**
     * Receives purchase updates that do not belong to the pending request. With no callback set,
     * they are dropped.
     */
    private var outOfAppPurchasesCallback: OutOfAppPurchasesCallback? = null

    /** A callback to be used when continuation is null. */
    fun interface OutOfAppPurchasesCallback {
        fun onPurchaseUpdated(purchases: List<Purchase>)
    }

    init {
        NUIStoreLog.dd("Create Google Billing Helper.")
    }

    /**
     * Whether the current client supports subscriptions.
     *
     * @return `true` if supported, `false` otherwise.
     */
    private fun areSubscriptionsSupported(): Boolean {
        // Not ready counts as unsupported, so only INAPP would be queried.
        if (!isReady()) {
            return false
        }

        val billingResult = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
        val responseCode = billingResult.responseCode
        if (responseCode != BillingResponseCode.OK) {
            // Any non-OK answer is logged and treated as unsupported.
            NUIStoreLog.e(
                category = Store.VENDOR,
                message = "areSubscriptionsSupported() got an error.",
                featureMap = mapOf(
                    StoreFeatureKey.StoreError to billingResult.toString(),
                ),
            )
        }

        return responseCode == BillingResponseCode.OK
    }

    /**
     * A filter that looks for purchases to grant entitlements.
     *
     * @param purchases A list of `Purchase` items to determine entitlements.
     * @return A list of `Purchase` items with valid entitlements.
     */
    private fun filterGrantEntitlementOnPurchases(
        purchases: List<Purchase>?,
    ): List<Purchase> {
        // Null or empty input gives an empty list.
        if (purchases.isNullOrEmpty()) {
            return emptyList()
        }

        val result = mutableListOf<Purchase>()

        for (purchase in purchases) {
            // handlePurchase logs each purchase and keeps only the PURCHASED state.
            val verifiedPurchase = handlePurchase(purchase)

            if (verifiedPurchase != null) {
                result.add(purchase)
            }
        }

        return result
    }

    /**
     * A product type searcher.
     *
     * @return A product type list depending on subscription support.
     */
    private fun getSupportedProductType(): Queue<String> {
        // A new queue is built on each call because the recursive queries consume it by polling.
        // INAPP always comes first, and SUBS is added only when the feature check passes.
        return if (areSubscriptionsSupported()) {
            LinkedList(
                listOf(
                    ProductType.INAPP,
                    ProductType.SUBS,
                ),
            )
        } else {
            LinkedList(
                setOf(ProductType.INAPP),
            )
        }
    }

    /**
     * Handle a Google Play `Purchase` results.
     *
     * @param purchase A Google Play `Purchase` item.
     * @return The purchase if it is in the `PURCHASED` state, `null` otherwise.
     */
    private fun handlePurchase(purchase: Purchase): Purchase? {
        NUIStoreLog.d(
            category = Store.VENDOR,
            message = "Got a verified.",
            featureMap = mapOf(StoreFeatureKey.StoreVendorTransaction to purchase.toString()),
        )

        return if (purchase.purchaseState == PurchaseState.PURCHASED) {
            purchase
        } else {
            null
        }
    }

    /**
     * In case of a payment failure, followed by the type of error, the pending purchase
     * is resumed through [invokePurchaseUpdated].
     *
     * @param billingResult A [BillingResult] item.
     */
    private fun handlePurchasesError(billingResult: BillingResult) {
        val billingResponseCode = billingResult.responseCode

        // Subscriptions and user cancellations fail at once. Otherwise the unfiltered INAPP
        // purchases are looked up, because a failed result may hide a purchase of the requested
        // product that is pending or already owned. The lookup runs in a new coroutine, so the
        // listener returns before the continuation is resumed.
        if (!isSubscriptionPurchases && billingResponseCode != BillingResponseCode.USER_CANCELED) {
            CoroutineScope(Dispatchers.IO).launch {
                queryPurchases(ProductType.INAPP, false)
                    .onSuccess { purchases ->
                        val purchase = purchases
                            .find { purchase ->
                                purchase.products[0] == requestProductId
                            }

                        if (purchase == null) {
                            invokePurchaseUpdated(
                                response = GoogleStorePurchaseResult.Failure(
                                    GoogleStoreErrorConverter.convertCode(billingResult),
                                ),
                            )
                        } else {
                            // Any state other than PENDING, including PURCHASED, resolves as
                            // AlreadyOwned.
                            when (purchase.purchaseState) {
                                PurchaseState.PENDING -> {
                                    invokePurchaseUpdated(
                                        response = GoogleStorePurchaseResult.Pending(purchase),
                                    )
                                }
                                else -> {
                                    invokePurchaseUpdated(
                                        response = GoogleStorePurchaseResult.AlreadyOwned(purchase),
                                    )
                                }
                            }
                        }
                    }
                    .onFailure { e ->
                        val error = e as NUIStoreError

                        NUIStoreLog.e(
                            category = Store.VENDOR,
                            message = "Failed dispatchPendingStateItemAlreadyOwned(queryPurchases()).",
                            featureMap = mapOf(StoreFeatureKey.StoreError to error.toString()),
                        )

                        invokePurchaseUpdated(
                            response = GoogleStorePurchaseResult.Failure(
                                GoogleStoreErrorConverter.convertCode(billingResult),
                            ),
                        )
                    }
            }

            return
        }

        invokePurchaseUpdated(
            response = GoogleStorePurchaseResult.Failure(
                GoogleStoreErrorConverter.convertCode(billingResult),
            ),
        )
    }

    /**
     * Resumes the pending purchase continuation and clears the request state.
     *
     * @param response A [GoogleStorePurchaseResult] object to resume the pending purchase with.
     */
    private fun invokePurchaseUpdated(response: GoogleStorePurchaseResult) {
        // A result that arrives with no pending purchase is dropped, so only the first of several
        // outcomes for one flow reaches the caller: the listener, the error lookup or destroy().
        // The request fields are cleared before resuming, so anything the resumed caller sets up
        // for a next purchase is not wiped by this call.
        val continuation = purchaseResponseContinuation ?: return

        purchaseResponseContinuation = null
        requestProductId = null
        requestStampId = null

        continuation.safeResume(response)
    }

    /**
     * Determine Out Of App Purchases.
     *
     * @param purchases A list of Google Play `Purchase` items.
     * @param continuation A [CancellableContinuation] object
     * to check if it is in out-of-app-purchase processing.
     * @return A `true` if this is Out Of App Purchases, `false` otherwise.
     */
    private fun isOutOfAppPurchases(
        purchases: List<Purchase>?,
        continuation: CancellableContinuation<GoogleStorePurchaseResult>?,
    ): Boolean {
        // With no purchase awaiting a result, every update is out of app.
        if (continuation == null) {
            NUIStoreLog.i(
                category = Store.VENDOR,
                message = "isOutOfAppPurchases:true, continuation:null, purchases:${purchases ?: emptyList<Purchase>()}",
            )

            return true
        }

        // An empty update is out of app even while a purchase is pending, so that continuation is
        // not resumed here.
        if (purchases.isNullOrEmpty()) {
            NUIStoreLog.i(
                category = Store.VENDOR,
                message = "isOutOfAppPurchases:true, purchases:null or empty",
            )

            return true
        }

        // Only the first purchase and its first product decide the match. A list whose first
        // purchase is for the requested product counts as in-app whatever the later entries are.
        val purchase = purchases[0]
        val productId = purchase.products[0]
        val profileId = purchase.accountIdentifiers?.obfuscatedProfileId

        if (productId != requestProductId) {
            NUIStoreLog.i(
                category = Store.VENDOR,
                message = "isOutOfAppPurchases:true, pid not equals. requestProductId:$requestProductId, productId:$productId",
            )

            return true
        }

        // A purchase without a profile id still matches. A purchase with one must equal
        // requestStampId. For example, a request made without a profile id leaves requestStampId
        // null, so a purchase with profile "p1" counts as out of app.
        if (!profileId.isNullOrEmpty() && profileId != requestStampId) {
            NUIStoreLog.i(
                category = Store.VENDOR,
                message = "isOutOfAppPurchases:true, stampId not equals. requestStampId:$requestStampId, profileId:$profileId",
            )

            return true
        }

        return false
    }

    /**
     * Retrieve and attach Product Details.
     *
     * @param productTypes A product type list depending on subscription support.
     * @param productIds A list of `String` items including multiple product IDs.
     * @param productDetails A mutable product detail items to populate to pass them into the next function.
     * @return A list of Google Play `Product Details` items.
     */
    private suspend fun queryProductDetails(
        productTypes: Queue<String>,
        productIds: List<String>,
        productDetails: MutableList<ProductDetails>,
    ): Result<List<ProductDetails>> {
        // Readiness is checked on every recursion, so a disconnect between types fails the whole
        // query.
        if (!isReady()) {
            return Result.failure(notInitializedError)
        }

        // To update the country information.
        updateBillingConfig()

        if (productTypes.isEmpty()) {
            return Result.success(productDetails)
        }

        // poll() is typed nullable, so this guard still follows the isEmpty check.
        val productType = productTypes.poll()
            ?: return Result.success(productDetails)

        // Every id is sent with the polled type. For example, ids ["a", "b"] with INAPP then SUBS
        // give two calls of two products each.
        val product = productIds
            .map { productId ->
                QueryProductDetailsParams
                    .Product
                    .newBuilder()
                    .setProductId(productId)
                    .setProductType(productType)
                    .build()
            }

        val params = QueryProductDetailsParams.newBuilder()
            .setProductList(product)
            .build()

        val (billingResult, productDetailsList) = withContext(Dispatchers.IO) {
            billingClient.queryProductDetails(params)
        }

        if (billingResult.responseCode != BillingResponseCode.OK) {
            NUIStoreLog.e(
                category = Store.VENDOR,
                message = "ProductDetailsResponse($productType) - Got an error.",
                featureMap = mapOf(StoreFeatureKey.StoreError to billingResult.toString()),
            )

            return Result.failure(
                GoogleStoreErrorConverter.convertCode(billingResult),
            )
        }

        NUIStoreLog.dd("Response from Query ProductDetails($productType). productDetailsList: $productDetailsList")

        // A null list adds nothing, and the recursion continues.
        productDetailsList?.let { productDetails.addAll(it) }

        // Recurses until the queue is drained. The first failing type returns its error and drops
        // the details gathered so far.
        return queryProductDetails(
            productTypes = productTypes,
            productIds = productIds,
            productDetails = productDetails,
        )
    }

    /**
     * A payment attempt handler.
     * The onPurchasesUpdated function delivers [BillingResult] and [Purchase] values to the app at runtime.
     *
     * @param billingResult A [BillingResult] item.
     * @param purchases A list of Google Play `Purchase` items.
     */
    private fun updatePurchases(billingResult: BillingResult, purchases: List<Purchase>?) {
        when (billingResult.responseCode) {
            BillingResponseCode.OK -> {
                // Out-of-app updates go only to the callback, with non-PURCHASED entries filtered
                // out. Nothing is delivered when no callback is set, and the pending continuation
                // is left as it is.
                if (isOutOfAppPurchases(purchases, purchaseResponseContinuation)) {
                    NUIStoreLog.d(
                        category = Store.VENDOR,
                        message = "onPurchasesUpdated() - Out Of App Purchases.",
                    )

                    outOfAppPurchasesCallback?.onPurchaseUpdated(
                        purchases = filterGrantEntitlementOnPurchases(purchases = purchases),
                    )
                } else {
                    // isOutOfAppPurchases has already routed null or empty lists away, so this
                    // elvis only satisfies nullability. Only the first purchase resolves the
                    // continuation.
                    val purchase = purchases?.getOrNull(0) ?: return

                    NUIStoreLog.dd("purchases item size:${purchases.size}")

                    when (purchase.purchaseState) {
                        PurchaseState.PURCHASED -> {
                            NUIStoreLog.v("onPurchasesUpdated() - Successful purchase.")
                            invokePurchaseUpdated(
                                response = GoogleStorePurchaseResult.Success(
                                    value = purchase,
                                ),
                            )
                        }
                        PurchaseState.PENDING -> {
                            NUIStoreLog.v("onPurchasesUpdated() - the purchase is in a PENDING state.")
                            invokePurchaseUpdated(
                                response = GoogleStorePurchaseResult.Pending(
                                    value = purchase,
                                ),
                            )
                        }
                        else -> {
                            NUIStoreLog.i(
                                category = Store.VENDOR,
                                message = "onPurchasesUpdated() - the purchase is in a unhandled state. state:${purchase.purchaseState}",
                            )
                            invokePurchaseUpdated(
                                response = GoogleStorePurchaseResult.Unhandled(
                                    value = purchase,
                                ),
                            )
                        }
                    }
                }
            }
            BillingResponseCode.USER_CANCELED -> {
                NUIStoreLog.v("onPurchasesUpdated() - User canceled the purchase.")
                handlePurchasesError(billingResult = billingResult)
            }
            else -> {
                NUIStoreLog.e(
                    category = Store.VENDOR,
                    message = "onPurchasesUpdated() - Got an error.",
                    featureMap = mapOf(StoreFeatureKey.StoreError to billingResult.toString()),
                )
                handlePurchasesError(billingResult = billingResult)
            }
        }
    }

    /**
     * Acknowledges a non-consumable in-app product or an auto-renewable subscription.
     *
     * @param purchaseToken The token of the purchase to acknowledge.
     * @return A [Unit] result on success, or the converted error on failure.
     */
    suspend fun acknowledgePurchase(purchaseToken: String): Result<Unit> {
        if (!isReady()) {
            return Result.failure(notInitializedError)
        }

        // To update the country information.
        updateBillingConfig()

        val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchaseToken)
            .build()

        val billingResult = withContext(Dispatchers.IO) {
            billingClient.acknowledgePurchase(acknowledgePurchaseParams)
        }

        if (billingResult.responseCode != BillingResponseCode.OK) {
            NUIStoreLog.e(
                category = Store.VENDOR,
                message = "Acknowledge async got an error.",
                featureMap = mapOf(StoreFeatureKey.StoreError to billingResult.toString()),
            )

            return Result.failure(
                GoogleStoreErrorConverter.convertCode(billingResult),
            )
        }

        NUIStoreLog.dd("Acknowledge async successful.")

        return Result.success(Unit)
    }

    /**
     * Consumes a consumable in-app product such as coins.
     *
     * @param purchaseToken The token of the purchase to consume.
     * @return The purchase token reported by the consume result (or the given one), or the converted error on failure.
     */
    suspend fun consume(purchaseToken: String): Result<String> {
        if (!isReady()) {
            return Result.failure(notInitializedError)
        }

        // To update the country information.
        updateBillingConfig()

        val consumeParams = ConsumeParams.newBuilder()
            .setPurchaseToken(purchaseToken)
            .build()

        val consumeResult = withContext(Dispatchers.IO) {
            billingClient.consumePurchase(consumeParams)
        }

        val billingResult = consumeResult.billingResult
        // Falls back to the given token when the result carries none.
        val outToken = consumeResult.purchaseToken ?: purchaseToken

        if (billingResult.responseCode != BillingResponseCode.OK) {
            NUIStoreLog.e(
                category = Store.VENDOR,
                message = "Consume async got an error.",
                featureMap = mapOf(StoreFeatureKey.StoreError to billingResult.toString()),
            )

            return Result.failure(
                GoogleStoreErrorConverter.convertCode(billingResult),
            )
        }

        NUIStoreLog.dd("Consume async successful.")

        return Result.success(outToken)
    }

    /** Fails any pending purchase, ends the billing connection and clears the [BillingConfig]. */
    fun destroy() {
        NUIStoreLog.dd("Destroying the Billing Client.")

        // A pending purchase is failed first, so its caller does not stay suspended once the
        // connection ends.
        if (purchaseResponseContinuation != null) {
            invokePurchaseUpdated(
                response = GoogleStorePurchaseResult.Failure(
                    error = NUIStoreErrors.googleStoreError(
                        code = NUIGoogleStoreErrorCodeConstants.Error,
                        detail = "In destroy, finished abnormally.",
                    ),
                ),
            )
        }

        // destroy() may run before startServiceConnection(), while the lateinit is still unset.
        if (::billingClient.isInitialized) {
            billingClient.endConnection()
        }

        // getCountryCode() returns an empty string from here until a config is fetched again.
        billingConfig = null
    }

    /**
     * Returns a `constant value` indicating the status of the connection.
     *
     * @return An `Int` state indicating whether it is in a connected state.
     */
    fun getConnectionState(): Int {
        // Reading the lateinit before startServiceConnection() would throw, so an unset client
        // reports DISCONNECTED.
        if (!::billingClient.isInitialized) {
            return ConnectionState.DISCONNECTED
        }
        return billingClient.connectionState
    }

    /**
     * The [BillingConfig] owns the country information.
     *
     * @return A string value indicating country code.
     */
    fun getCountryCode(): String {
        // Empty until updateBillingConfig() has stored a config.
        return billingConfig?.countryCode ?: ""
    }

    /**
     * Builds the [BillingFlowParams] for the given product and launches the billing flow.
     * In case of subscriptions, `setOfferToken()` is used to set the `offerToken` value.
     *
     * @param activity A current [Activity] item to show payment sheet.
     * @param productDetails A [ProductDetails] object to build [BillingFlowParams].
     * @param obfuscatedAccountId An optional obfuscated account id passed to the billing flow.
     * @param obfuscatedProfileId An optional obfuscated profile id passed to the billing flow.
     */
    internal suspend fun initiatePurchaseFlow(
        activity: Activity,
        productDetails: ProductDetails,
        obfuscatedAccountId: String?,
        obfuscatedProfileId: String?,
    ): GoogleStorePurchaseResult {
        if (!isReady()) {
            return GoogleStorePurchaseResult.Failure(notInitializedError)
        }

        // To update the country information.
        updateBillingConfig()

        NUIStoreLog.dd("Launching in-app purchase flow.")

        // handlePurchasesError reads this later to decide whether to look for a pending or owned
        // INAPP purchase.
        isSubscriptionPurchases =
            ProductType.SUBS == productDetails.productType

        val productDetailsParams: BillingFlowParams.ProductDetailsParams

        if (isSubscriptionPurchases) {
            val offerToken =
                productDetails.subscriptionOfferDetails.let { offerDetails ->
                    if (offerDetails.isNullOrEmpty()) {
                        NUIStoreLog.e(
                            category = Store.VENDOR,
                            message = "unknown problem. can't request purchase flow.",
                        )
                        return GoogleStorePurchaseResult.NotAvailableSubscriptionOffer
                    }
                    // Only the first offer is used. The return inside let leaves
                    // initiatePurchaseFlow itself.
                    offerDetails[0].offerToken
                }

            // Set the productDetails and the first offerToken for a subscription.
            productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .setOfferToken(offerToken)
                .build()
        } else {
            // Set the productDetails for an in-app product.
            productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .build()
        }

        val productDetailsParamsList = listOf(productDetailsParams)

        val billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParamsList)
            .setIsOfferPersonalized(true)

        if (!obfuscatedAccountId.isNullOrEmpty()) {
            billingFlowParams.setObfuscatedAccountId(obfuscatedAccountId)
        }

        // requestStampId is only set when a profile id is given. invokePurchaseUpdated resets it
        // to null after each result.
        if (!obfuscatedProfileId.isNullOrEmpty()) {
            billingFlowParams.setObfuscatedProfileId(obfuscatedProfileId)
            // Compared with the purchase's profile id in isOutOfAppPurchases().
            requestStampId = obfuscatedProfileId
        }

        // Set before suspending, so onPurchasesUpdated can tell this purchase from out-of-app
        // ones.
        requestProductId = productDetails.productId

        // Suspends until onPurchasesUpdated() resumes the stored continuation.
        return suspendCancellableCoroutine { continuation ->
            purchaseResponseContinuation = continuation
            // The continuation is already stored when the flow launches, so a listener call caused
            // by the launch finds it.
            billingClient.launchBillingFlow(activity, billingFlowParams.build())
        }
    }

    /**
     * Returns true if the client is currently connected to the service, false otherwise.
     *
     * @return A [Boolean] to determine connection state.
     */
    fun isReady(): Boolean {
        // The isInitialized check comes first, so the other checks never read an unset client.
        return ::billingClient.isInitialized && billingClient.isReady && getConnectionState() == ConnectionState.CONNECTED
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        // The config refresh runs on its own, and purchases are handled at once without waiting
        // for it.
        CoroutineScope(Dispatchers.IO).launch {
            updateBillingConfig()
        }

        updatePurchases(billingResult,  purchases)
    }

    /**
     * Queries the [ProductDetails] of the given products for every supported product type.
     *
     * @param productIds The IDs of the products to query.
     * @return A list of [ProductDetails] objects to determine product prices.
     */
    suspend fun queryProductDetails(
        productIds: List<String>,
    ): Result<List<ProductDetails>> {
        val productTypes = getSupportedProductType()

        val productDetails = mutableListOf<ProductDetails>()

        return queryProductDetails(
            productTypes = productTypes,
            productIds = productIds,
            productDetails = productDetails,
        )
    }

    /**
     * A list of `Purchase` objects to verify purchases.
     *
     * @param productType to indicate the type of purchase to include in the response.
     * @param filterGranted whether to keep only purchases in the `PURCHASED` state.
     * @return A list of [Purchase] objects.
     */
    suspend fun queryPurchases(
        productType: String,
        filterGranted: Boolean,
    ): Result<List<Purchase>> {
        if (!isReady()) {
            return Result.failure(notInitializedError)
        }

        // To update the country information.
        updateBillingConfig()

        val params = QueryPurchasesParams.newBuilder()
            .setProductType(productType)
            .build()

        val purchasesResult = withContext(Dispatchers.IO) {
            billingClient.queryPurchasesAsync(params)
        }

        NUIStoreLog.dd("Response from Query Purchases form ProductType($productType)")

        val billingResult = purchasesResult.billingResult
        val purchasesList = purchasesResult.purchasesList

        if (billingResult.responseCode != BillingResponseCode.OK) {
            NUIStoreLog.e(
                category = Store.VENDOR,
                message = "Querying purchases($productType) got an error.",
                featureMap = mapOf(StoreFeatureKey.StoreError to billingResult.toString()),
            )

            return Result.failure(
                GoogleStoreErrorConverter.convertCode(billingResult),
            )
        }

        NUIStoreLog.dd("Querying purchases successful.")

        // With filterGranted false every state is returned, which handlePurchasesError needs in
        // order to see PENDING purchases.
        return if (filterGranted) {
            Result.success(filterGrantEntitlementOnPurchases(purchases = purchasesList))
        } else {
            Result.success(purchasesList)
        }
    }

    /**
     * A list of `Purchase` objects to verify purchases.
     *
     * @return The granted [Purchase] objects of every supported product type.
     */
    suspend fun queryPurchases(): Result<List<Purchase>> {
        val purchases = mutableListOf<Purchase>()
        // Types are polled in order, INAPP before SUBS.
        val productTypes = getSupportedProductType()
        return queryPurchases(productTypes, purchases)
    }

    /**
     * This function is for setting [outOfAppPurchasesCallback].
     *
     * @param outOfAppPurchasesCallback A [OutOfAppPurchasesCallback] object to track the callback.
     */
    fun setOutOfAppPurchasesCallback(outOfAppPurchasesCallback: OutOfAppPurchasesCallback) {
        this.outOfAppPurchasesCallback = outOfAppPurchasesCallback
    }

    /**
     * Creates the [BillingClient] and starts its connection to Google Play.
     * BillingClient reports each purchase update to this [PurchasesUpdatedListener].
     *
     * @param context An [Context] object to created BillingClient.
     * @return The result of the billing setup.
     */
    suspend fun startServiceConnection(context: Context): Result<Unit> {
        NUIStoreLog.dd("Creating Billing Client.")

        // Enabling pending one-time purchases is what allows PENDING states to reach
        // updatePurchases and handlePurchasesError.
        val pendingPurchasesParams = PendingPurchasesParams.newBuilder()
            .enableOneTimeProducts()
            .build()

        // Each call builds a new client with this helper registered as its purchase listener.
        billingClient = BillingClient
            .newBuilder(context)
            .setListener(this)
            .enablePendingPurchases(pendingPurchasesParams)
            .build()

        // Resumed only from onBillingSetupFinished. A non-OK setup becomes a failed Result rather
        // than an exception.
        return suspendCancellableCoroutine<Result<Unit>> { continuation ->
            billingClient.startConnection(
                // a client's setup is finished with Continuation: onBillingSetupFinished.
                object : BillingClientStateListener {
                    override fun onBillingSetupFinished(billingResult: BillingResult) {
                        if (billingResult.responseCode == BillingResponseCode.OK) {
                            continuation.safeResume(Result.success(Unit))
                        } else {
                            continuation.safeResume(
                                Result.failure(GoogleStoreErrorConverter.convertCode(billingResult)),
                            )
                        }
                    }

                    override fun onBillingServiceDisconnected() {
                        // No-op: the setup result is reported through onBillingSetupFinished.
                    }
                },
            )
        }
    }

    /** Refreshes [billingConfig], which holds the country code. */
    suspend fun updateBillingConfig() {
        // Reads billingClient directly, so it needs startServiceConnection() to have run. The
        // public callers here check isReady() first.
        val params = GetBillingConfigParams.newBuilder().build()

        return suspendCancellableCoroutine { continuation ->
            billingClient.getBillingConfigAsync(
                // onBillingConfigResponse is a listener that represents results from `getBillingConfigAsync()`.
                params,
                { billingResult, config ->
                    if (billingResult.responseCode == BillingResponseCode.OK) {
                        // The previous config is kept when the call fails or returns no config.
                        // The coroutine is resumed either way, so callers are not left waiting on
                        // an error.
                        config?.let { billingConfig = it }
                    }
                    continuation.resume(Unit)
                },
            )
        }
    }

    /**
     * A recursive function to get a list of `Purchase` by selecting a product.
     *
     * @param productTypes A `Queue` object
     * you can choose in [ProductType.INAPP] or [ProductType.SUBS]; each type is polled once, first element first.
     * @param purchases A list of `Purchase` items.
     * @return A list of [Purchase] objects.
     */
    private suspend fun queryPurchases(
        productTypes: Queue<String>,
        purchases: MutableList<Purchase>,
    ): Result<List<Purchase>> {
        if (productTypes.isEmpty()) {
            return Result.success(purchases)
        }

        val productType = productTypes.poll()
            ?: return Result.success(purchases)

        // This call always filters to PURCHASED, so the walk returns only granted purchases.
        val result = queryPurchases(productType, true)

        val e = result.exceptionOrNull()
        if (e != null) {
            NUIStoreLog.dd("Failed response from Query Purchases($productType)")
            // The first failing type ends the walk and drops purchases gathered from earlier
            // types.
            return Result.failure(e)
        }

        val purchasesList = result.getOrNull() ?: emptyList()

        NUIStoreLog.dd("Success response from Query Purchases($productType). purchases: $purchasesList")

        if (purchasesList.isNotEmpty()) {
            purchases.addAll(purchasesList)
        }

        return queryPurchases(
            productTypes = productTypes,
            purchases = purchases,
        )
    }
}
