/*
 * Wraps the in-app purchase SDK's PurchaseClient in suspend functions that return Result values.
 * startServiceConnection must run first: it builds the client, registers this object as the
 * purchases listener, and suspends until setup finishes. Every other SDK call checks isReady and
 * returns notInitializedError when it is false. Most calls wrap one async SDK callback in
 * suspendCancellableCoroutine and resume with success or an error mapped by
 * OneStoreErrorConverter. Purchases differ: launchPurchaseFlow parks its continuation in a field,
 * and onPurchasesUpdated later resumes it through invokePurchaseUpdated.
 */
package com.callalin.platform.ui.store.vendor.one.client

import android.app.Activity
import android.content.Context
import com.gaa.sdk.iap.ConsumeListener
import com.gaa.sdk.iap.ConsumeParams
import com.gaa.sdk.iap.IapResult
import com.gaa.sdk.iap.ProductDetail
import com.gaa.sdk.iap.ProductDetailsListener
import com.gaa.sdk.iap.ProductDetailsParams
import com.gaa.sdk.iap.PurchaseClient
import com.gaa.sdk.iap.PurchaseClientStateListener
import com.gaa.sdk.iap.PurchaseData
import com.gaa.sdk.iap.PurchaseFlowParams
import com.gaa.sdk.iap.PurchasesUpdatedListener
import com.gaa.sdk.iap.QueryPurchasesListener
import com.gaa.sdk.iap.StoreInfoListener
import com.callalin.core_ktx.core.extensions.safeResume
import com.callalin.core_ktx.core.log.model.Store
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog.Companion.d
import com.callalin.platform.ui.store.NUIStoreLog.Companion.dd
import com.callalin.platform.ui.store.NUIStoreLog.Companion.e
import com.callalin.platform.ui.store.NUIStoreLog.Companion.v
import com.callalin.platform.ui.store.NUIStoreLog.StoreFeatureKey
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Implements PurchasesUpdatedListener so that the client built in startServiceConnection reports
 * purchase-flow outcomes to onPurchasesUpdated. licenseKey becomes the client's base64 public key.
 */
class OneStorePurchaseClientHelper(
    private val licenseKey: String
): PurchasesUpdatedListener
{
    // Assigned only in startServiceConnection. Readers before that either catch
    // UninitializedPropertyAccessException or check isInitialized.
    private lateinit var purchaseClient: PurchaseClient

    // Built once per helper and returned by each suspend call whenever isReady is false.
    private val notInitializedError: NUIStoreError = NUIStoreErrors.vendorNotInitializedError(
        "PurchaseClient is not ready. Try startServiceConnection()."
    )

    // The same type is sent with purchase-flow params, detail queries and purchase queries.
    internal val productType = "inapp"

    // Holds the caller suspended in launchPurchaseFlow until the listener callback arrives. It is
    // null when no purchase is pending, and launchPurchaseFlow overwrites it on each call.
    private var purchaseResponseContinuation: CancellableContinuation<Result<PurchaseData>>? = null

    init {
        dd("Create OneStore Purchase Helper.")
    }

    // Works as a filter that returns the purchase itself or null. onPurchasesUpdated and
    // queryPurchases both rely on it to decide which purchases count.
    internal fun handlePurchase(data: PurchaseData): PurchaseData? {
        d(Store.VENDOR, "Got a verified.", mapOf(StoreFeatureKey.StoreVendorTransaction to data.toString()))

        // Only purchases in state 0 (purchased) are handled.
        if (data.purchaseState != 0) {
            return null
        }
        return data
    }

    private fun invokePurchaseUpdated(result: Result<PurchaseData>) {
        // Returns early when nothing is pending, so callbacks with no waiting caller are dropped.
        val c = purchaseResponseContinuation ?: return

        // The field is cleared before resuming, so a repeated callback finds null and cannot
        // resume the same continuation twice from here.
        purchaseResponseContinuation = null
        c.safeResume(result)
    }

    suspend fun consume(purchase: PurchaseData): Result<PurchaseData> {
        if (!isReady()) {
            return Result.failure(notInitializedError)
        }

        // On success it resumes with the PurchaseData that the SDK passes back to the consume
        // callback, not with the argument.
        val p = ConsumeParams.newBuilder().setPurchaseData(purchase).build()
        return suspendCancellableCoroutine<Result<PurchaseData>> {
            purchaseClient.consumeAsync(p, object: ConsumeListener {
                override fun onConsumeResponse(
                    iapResult: IapResult,
                    purchaseData: PurchaseData
                ) {
                    if (iapResult.isSuccess) {
                        dd("Consume async successful.")
                        it.resume(Result.success(purchaseData))
                    } else {
                        e(Store.VENDOR, "Consume async got an error.", mapOf(StoreFeatureKey.StoreError to iapResult.toString()))
                        it.resume(Result.failure(OneStoreErrorConverter.convertCode(iapResult)))
                    }
                }
            })
        }
    }

    fun destroy() {
        dd("Destroying the Purchase Client.")
        purchaseResponseContinuation = null

        if (::purchaseClient.isInitialized) {
            purchaseClient.endConnection()
        }
    }

    // When the client was never built, the lateinit access throws. That case is reported as
    // DISCONNECTED, so callers can ask for the state before startServiceConnection.
    fun getConnectionState(): Int {
        try {
            return purchaseClient.connectionState
        } catch (ex: UninitializedPropertyAccessException) {
            return PurchaseClient.ConnectionState.DISCONNECTED
        }
    }

    suspend fun getStoreInfo(): Result<String> {
        if (!isReady()) {
            return Result.failure(notInitializedError)
        }

        return suspendCancellableCoroutine<Result<String>> {
            purchaseClient.getStoreInfoAsync(object: StoreInfoListener {
                override fun onStoreInfoResponse(
                    iapResult: IapResult,
                    storeInfo: String
                ) {
                    if (iapResult.isSuccess) {
                        dd("Get StoreInfo successful.")
                        it.resume(Result.success(storeInfo))
                    } else {
                        e(Store.VENDOR, "Get StoreInfo got an error.", mapOf(StoreFeatureKey.StoreError to iapResult.toString()))
                        it.resume(Result.failure(OneStoreErrorConverter.convertCode(iapResult)))
                    }
                }
            })
        }
    }

    // Both the client's own ready flag and a CONNECTED state are required. The catch covers the
    // direct purchaseClient read when the client was never built.
    fun isReady(): Boolean {
        return try {
            purchaseClient.isReady && getConnectionState() == PurchaseClient.ConnectionState.CONNECTED
        } catch (ex: UninitializedPropertyAccessException) {
            false
        }
    }

    suspend fun launchPurchaseFlow(
        activity: Activity,
        productId: String,
        quantity: Int,
        already: String?,
        gamePlayerId: String?
    ): Result<PurchaseData> {
        if (!isReady()) {
            return Result.failure(notInitializedError)
        }

        // Empty strings are treated like null for the payload and the game user id. Quantity is
        // set only above 1: with 3, setQuantity(3) runs; with 1, 0 or a negative number, the
        // builder keeps its default.
        val b = PurchaseFlowParams.newBuilder().apply {
            setProductId(productId)
            setProductName("")
            setProductType(productType)
            setPromotionApplicable(true)

            already?.let { if (it.isNotEmpty()) setDeveloperPayload(already) }
            gamePlayerId?.let { if (it.isNotEmpty()) setGameUserId(it) }
            quantity.let { if (it > 1) setQuantity(it) }
        }

        // The continuation is stored before the flow launches so that onPurchasesUpdated can find
        // it. The result never comes from this block, only from that callback.
        return suspendCancellableCoroutine<Result<PurchaseData>> {
            purchaseResponseContinuation = it
            purchaseClient.launchPurchaseFlow(activity, b.build())
        }
    }

    //region Implemented Methods of PurchasesUpdatedListener
    override fun onPurchasesUpdated(iapResult: IapResult, data: MutableList<PurchaseData>?) {
        // Success needs a non-empty list, and only data[0] is examined. For example, two purchases
        // where the first has state 0 resume the caller with that first purchase.
        return if (iapResult.isSuccess && !data.isNullOrEmpty()) {
            v("onPurchasesUpdated() - Successful purchase.")
            val purchase = data[0]

            when (handlePurchase(purchase)) {
                null -> {
                    // A purchase in any state other than 0 fails the pending call with
                    // vendorUnhandledError, and the state number is quoted in the message.
                    invokePurchaseUpdated(
                        Result.failure(
                            NUIStoreErrors.vendorUnhandledError(
                                "the purchase is in a unhandled state(${purchase.purchaseState})."
                            )
                        )
                    )
                }
                else -> {
                    invokePurchaseUpdated(Result.success(purchase))
                }
            }

        } else if (iapResult.responseCode == 1) {
            // Response code 1: the user canceled.
            v("onPurchasesUpdated() - User canceled the purchase.")

            invokePurchaseUpdated(
                Result.failure(OneStoreErrorConverter.convertCode(iapResult))
            )
        } else {
            // Any non-success result other than code 1 ends here, which includes a success code
            // with a null or empty list. It is converted the same way as a cancel; the two paths
            // differ only in log level.
            e(Store.VENDOR, "onPurchasesUpdated() - Got an error", mapOf(StoreFeatureKey.StoreError to iapResult.toString()))

            invokePurchaseUpdated(
                Result.failure(OneStoreErrorConverter.convertCode(iapResult))
            )
        }
    }
    //endregion

    suspend fun queryProductDetails(productCodes: List<String>): Result<List<ProductDetail>> {
        if (!isReady()) {
            return Result.failure(notInitializedError)
        }

        val p = ProductDetailsParams.newBuilder()
            .setProductIdList(productCodes) // 코드가 productId.
            .setProductType(productType)
            .build()

        return suspendCancellableCoroutine<Result<List<ProductDetail>>> {
            purchaseClient.queryProductDetailsAsync(p, object : ProductDetailsListener {
                override fun onProductDetailsResponse(
                    iapResult: IapResult,
                    productDetails: MutableList<ProductDetail>
                ) {
                    if (iapResult.isSuccess) {
                        dd("Response from Query ProductDetails($productType). productDetails: $productDetails")
                        it.resume(Result.success(productDetails))
                    } else {
                        e(Store.VENDOR, "ProductDetailsResponse($productType) - Got an error.", mapOf(StoreFeatureKey.StoreError to iapResult.toString()))
                        it.resume(Result.failure(OneStoreErrorConverter.convertCode(iapResult)))
                    }
                }
            })
        }
    }

    suspend fun queryPurchases(): Result<List<PurchaseData>> {
        if (!isReady()) {
            return Result.failure(notInitializedError)
        }

        return suspendCancellableCoroutine<Result<List<PurchaseData>>> {
            purchaseClient.queryPurchasesAsync(productType, object : QueryPurchasesListener {
                override fun onPurchasesResponse(
                    iapResult: IapResult,
                    data: MutableList<PurchaseData>
                ) {
                    if (iapResult.isSuccess) {
                        dd("Querying purchases successful.")

                        // Only purchases that pass handlePurchase are kept. Purchases in states
                        // [0, 1, 0] yield a two-item list, and an empty response yields an empty
                        // success.
                        val list = mutableListOf<PurchaseData>()
                        for (purchase in data) {
                            val p = handlePurchase(purchase)
                            p?.let {
                                list.add(purchase)
                            }
                        }

                        it.resume(Result.success(list))
                    } else {
                        e(Store.VENDOR, "Querying purchases($productType) got an error.", mapOf(StoreFeatureKey.StoreError to iapResult.toString()))
                        it.resume(Result.failure(OneStoreErrorConverter.convertCode(iapResult)))
                    }
                }
            })
        }
    }

    suspend fun startServiceConnection(context: Context): Result<Unit> {
        dd("Creating Purchase Client.")

        // Each call builds a fresh client and replaces the field. This object is set as the
        // listener that receives launchPurchaseFlow results.
        purchaseClient = PurchaseClient.newBuilder(context)
            .setListener(this)
            .setBase64PublicKey(licenseKey)
            .build()

        return suspendCancellableCoroutine<Result<Unit>> {
            purchaseClient.startConnection(object : PurchaseClientStateListener {
                override fun onSetupFinished(iapResult: IapResult) {
                    if (iapResult.isSuccess) {
                        dd("Setup successful.")
                        // The setup callback uses safeResume, while the query callbacks call
                        // resume directly.
                        it.safeResume(Result.success(Unit))
                    } else {
                        dd("Setup finished. iapResult: $iapResult")
                        it.safeResume(Result.failure(OneStoreErrorConverter.convertCode(iapResult)))
                        // After a failed setup, destroy ends the connection and clears any pending
                        // purchase continuation, so isReady stays false for later calls.
                        destroy()
                    }
                }

                // A disconnect is only logged. It neither resumes nor clears anything; later calls
                // see it through isReady.
                override fun onServiceDisconnected() {
                    dd("Service disconnected.")
                }
            })
        }
    }
}
