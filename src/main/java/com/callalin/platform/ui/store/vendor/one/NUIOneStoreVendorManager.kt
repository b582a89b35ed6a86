/*
 * Adapts a OneStore purchase client helper to the NUIVendor and NUITestSupportVendor contracts.
 * initialize must succeed first: it builds the helper from the stored license key and starts its
 * service connection. Every other operation checks readiness through isReadyVendor, which asks the
 * helper. Product lookups wrap returned details in NUIOneStoreProduct, while purchases and
 * purchase queries first fetch a store code and attach it to each NUIOneStorePurchase. Failures
 * come back either as Result failures built from NUIStoreErrors or as the helper's own errors
 * passed through unchanged.
 */
package com.callalin.platform.ui.store.vendor.one

import android.app.Activity
import android.content.Context
import com.gaa.sdk.base.Logger
import com.callalin.core_ktx.core.log.model.Store
import com.callalin.core_ktx.store.NXPStorePreference
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.model.NUIMarketType
import com.callalin.platform.ui.store.vendor.common.NUITestSupportVendor
import com.callalin.platform.ui.store.vendor.common.NUIVendor
import com.callalin.platform.ui.store.vendor.common.NUIVendorInvalidProduct
import com.callalin.platform.ui.store.vendor.common.NUIVendorProduct
import com.callalin.platform.ui.store.vendor.common.NUIVendorPurchase
import com.callalin.platform.ui.store.vendor.one.client.OneStorePurchaseClientHelper

internal class NUIOneStoreVendorManager : NUIVendor, NUITestSupportVendor {
    /**
     * Assigned only in initialize, so every access first checks isInitialized or readiness;
     * reading it before that would throw.
     */
    private lateinit var purchaseClientHelper: OneStorePurchaseClientHelper
    override val marketType: String = NUIMarketType.One.rawValue
    override val name: String = "OneStore"
    override val countryCode: String
        get() = ""
    override val internalInfo: String
        get() = mapOf(
            "vendorIAPVersion" to "21.02.00",
        ).toString()

    private val notInitializedFailureReason = "OneStorePurchaseClientHelper is not ready. Try initialize()."
    /**
     * Built once when the manager is constructed, so every not-ready failure returns this same
     * error instance.
     */
    private val notInitializedError = NUIStoreErrors.vendorNotInitializedError(notInitializedFailureReason)

    override suspend fun checkPurchasableProduct(productId: String): Result<NUIVendorProduct> {
        NUIStoreLog.dd("[checkPurchasableProduct] productId:$productId")
        if (isNotReadyVendor()) {
            return Result.failure(notInitializedError)
        }

        // Trimming also rejects whitespace-only ids, e.g. "  " becomes empty and fails here before
        // any query.
        if (productId.trim().isEmpty()) {
            val failReasonMessage = "In checkPurchasableProduct, productId parameter is invalid. productId:$productId"
            NUIStoreLog.e(Store.VENDOR, failReasonMessage)
            return Result.failure(NUIStoreErrors.vendorEmptyProductIdentifiersError(failReasonMessage))
        }

        // A single id is queried, but the returned list is still searched by id below, because it
        // may lack the requested product.
        val queryResult = purchaseClientHelper.queryProductDetails(listOf(productId))
        val productDetailsList = queryResult.getOrElse {
            return Result.failure(it)
        }
        NUIStoreLog.dd("In checkPurchasableProduct, Finished queryProductDetails.")

        // query한 결과에 해당 productId가 있나 체크.
        val productDetails = productDetailsList.find { it.productId == productId }
            ?: return Result.failure(NUIStoreErrors.vendorUnregisteredProductError())

        // Reached only when the store returned details whose productId equals the requested id
        // exactly.
        return Result.success(NUIOneStoreProduct(productDetails))
    }

    /**
     * Test helper that consumes every purchase the helper reports. It ends quietly when not ready
     * or when the query fails, and it returns nothing to the caller.
     */
    override suspend fun clearTransactions() {
        NUIStoreLog.dd("[TestSupport] call clearTransactions().")
        if (isNotReadyVendor()) {
            val failReason = "In clearTransactions, Failed clearTransactions."
            NUIStoreLog.e(Store.VENDOR, "[TestSupport] $failReason $notInitializedFailureReason")
            return
        }

        val queryResult = purchaseClientHelper.queryPurchases()
        val purchaseList = queryResult.getOrNull() ?: return
        NUIStoreLog.dd("[TestSupport] In clearTransactions, Consuming ${purchaseList.size} order.")
        for (purchase in purchaseList) {
            val result = purchaseClientHelper.consume(purchase)
            // A failed consume is neither logged nor returned, and the loop moves on to the next
            // purchase.
            if (result.isSuccess) {
                NUIStoreLog.dd("[TestSupport] In clearTransactions, Consumed. purchase: $purchase")
            }
        }
    }

    override suspend fun consumePurchase(consumeToken: String): Result<Unit> {
        NUIStoreLog.dd("[consumePurchase] consumeToken:$consumeToken")
        if (isNotReadyVendor()) {
            return Result.failure(notInitializedError)
        }

        // Only an exactly empty token is rejected; unlike product ids, it is not trimmed first.
        if (consumeToken.isEmpty()) {
            val failReason = "In consumePurchase, consumeToken parameter is invalid."
            NUIStoreLog.e(Store.VENDOR, failReason)
            return Result.failure(NUIStoreErrors.vendorParameterInvalidError(failReason))
        }

        // consume을 위해서 조회.
        val purchaseResult = purchaseClientHelper.queryPurchases()
        // A failed query is reported as item-not-owned, with the query's exception attached as the
        // cause.
        val purchases = purchaseResult.getOrNull()
            ?: return Result.failure(
                NUIStoreErrors.vendorItemNotOwnedError(
                    "Failed queryPurchases()",
                    purchaseResult.exceptionOrNull()
                )
            )

        // 입력받은 토큰과 같은 구매건 확인.
        val purchase = purchases.find { it.purchaseToken == consumeToken } ?: return Result.failure(
            NUIStoreErrors.vendorItemNotOwnedError("Failed queryPurchases()", purchaseResult.exceptionOrNull())
        )

        // 구매건을 소모 처리함.
        val consumeResult = purchaseClientHelper.consume(purchase)

        // Maps a successful consume to Unit and passes the helper's failure through unchanged.
        return consumeResult.fold(
            onSuccess = {
                NUIStoreLog.dd("In consumePurchase, Finished consume.")
                Result.success(Unit)
            },
            onFailure = {
                Result.failure(it)
            }
        )
    }

    /**
     * Returns without effect if initialize never assigned a helper. The reference stays assigned
     * after destroy, so readiness afterwards depends on what the destroyed helper's isReady
     * reports.
     */
    override fun dispose() {
        NUIStoreLog.dd("[dispose] NUIOneStoreVendorManager")
        if (!::purchaseClientHelper.isInitialized) {
            return
        }
        purchaseClientHelper.destroy()
    }

    /**
     * Returns success at once when already ready. Otherwise it inspects any existing helper, reads
     * the license key, replaces the helper, and returns the result of starting the connection.
     */
    override suspend fun initialize(context: Context): Result<Unit> {
        if (isReadyVendor) {
            return Result.success(Unit)
        }

        // 현재 연결 상태에 따라 disconnect, isReady 처리.
        if (::purchaseClientHelper.isInitialized) {
            // Following the labels in the branches below, state 1 fails without replacing the
            // helper, while states 0 and 3 destroy it. Any other state falls through, and the
            // existing helper is overwritten later without being destroyed.
            val connectionState = purchaseClientHelper.getConnectionState()
            when (connectionState) {
                // connecting
                1 -> {
                    NUIStoreLog.dd("In initialize, Failed to PurchaseClient setup Connecting.")
                    return Result.failure(NUIStoreErrors.vendorAnotherInProgressError())
                }
                // disconnected or closed
                0, 3 -> {
                    NUIStoreLog.dd("In initialize, Failed to BillingClient setup Close or Disconnected(.$connectionState)")
                    // The old helper must be destroyed here, because the assignment below drops
                    // the only reference to it.
                    dispose()
                }
                else -> {}
            }
        }
        NUIStoreLog.dd("one-store iap sdk version: [21.02.00]")
        NUIStoreLog.dd("[initialize] Process initialize, context:$context")
        // Runs on every initialize call that gets past the connection-state check, before the
        // license key is validated.
        Logger.setLogLevel(2)

        // iap 사업자 인증키 획득. 빈 문자열이 반환될 경우 실패 처리.
        val licenseKey = NXPStorePreference.licenseKeyForOneStore
        // Failing here leaves any previous helper assigned, so readiness still reflects that
        // helper's state.
        if (licenseKey.isEmpty()) {
            NUIStoreLog.e(Store.VENDOR, "Unknown licenseKey. licenseKey is empty.")
            return Result.failure(NUIStoreErrors.storeInitializeFailError("Unknown licenseKey."))
        }

        // After this assignment, readiness depends on whether startServiceConnection brings the
        // new helper to a ready state.
        purchaseClientHelper = OneStorePurchaseClientHelper(licenseKey)

        return purchaseClientHelper.startServiceConnection(context)
    }

    override fun isNotReadyVendor(): Boolean {
        // Inverse of isReadyVendor; the vendor methods use it as their first guard.
        return !isReadyVendor
    }

    /**
     * Reports false until initialize has assigned a helper, and after that defers entirely to the
     * helper's isReady.
     */
    override val isReadyVendor: Boolean get() {
        if (::purchaseClientHelper.isInitialized) {
            return purchaseClientHelper.isReady()
        }

        return false
    }

    override suspend fun purchaseProduct(
        activity: Activity,
        productId: String,
        quantity: Int,
        payload: String?,
        encryptedUserId: String?
    ): Result<NUIVendorPurchase> {
        NUIStoreLog.dd("[purchaseProduct] productId:$productId quantity:$quantity payload:$payload activity:$activity")
        if (isNotReadyVendor()) {
            return Result.failure(notInitializedError)
        }

        // Same whitespace-trimming rule as checkPurchasableProduct.
        if (productId.trim().isEmpty()) {
            val failReasonMessage = "In purchaseProduct, productId parameter is invalid. productId:$productId"
            NUIStoreLog.e(Store.VENDOR, failReasonMessage)
            return Result.failure(NUIStoreErrors.vendorEmptyProductIdentifiersError(failReasonMessage))
        }

        // 사전에 storeCode 획득.
        // 구매, 조회 성공시 Purchase 객체에 storeCode를 넣어주기 위함.
        val storeInfo = purchaseClientHelper.getStoreInfo()
        // The store code is fetched before the purchase flow starts. If it cannot be fetched, no
        // purchase UI is launched. A failure without an exception is replaced by an
        // unhandled-error failure.
        val storeCode = storeInfo.getOrNull()
            ?: return Result.failure(
                storeInfo.exceptionOrNull()
                    ?: NUIStoreErrors.vendorUnhandledError("Unexpected one store information failure results.")
            )

        // quantity, payload and encryptedUserId are passed to the helper without any checks here.
        val purchaseResult =
            purchaseClientHelper.launchPurchaseFlow(activity, productId, quantity, payload, encryptedUserId)

        val purchase = purchaseResult.getOrElse {
            return Result.failure(it)
        }
        NUIStoreLog.dd("In purchaseProduct, PurchasesUpdated(Vendor Purchase) successful.")
        // Each successful purchase carries the store code fetched before the flow was launched.
        return Result.success(NUIOneStorePurchase(purchase, storeCode))
    }

    override suspend fun queryPurchases(): Result<List<NUIVendorPurchase>> {
        NUIStoreLog.dd("[queryPurchases]")
        if (isNotReadyVendor()) {
            return Result.failure(notInitializedError)
        }

        // 사전에 storeCode 획득.
        // 구매, 조회 성공시 Purchase 객체에 storeCode를 넣어주기 위함.
        val storeInfo = purchaseClientHelper.getStoreInfo()
        // Same store-code step as purchaseProduct; when it fails, purchases are never queried.
        val storeCode = storeInfo.getOrNull()
            ?: return Result.failure(
                storeInfo.exceptionOrNull()
                    ?: NUIStoreErrors.vendorUnhandledError("Unexpected one store information failure results.")
            )

        val purchaseResult = purchaseClientHelper.queryPurchases()
        // A failed purchase query is returned as success with an empty list, unlike the store-code
        // failure above, which returns an error.
        val purchaseList = purchaseResult.getOrNull()
            ?: return Result.success(listOf())

        NUIStoreLog.dd("In queryPurchases, Query purchases was successful.")

        // 구매, 조회 성공시 Purchase 객체에 storeCode 넣어줌.
        return Result.success(purchaseList.map { NUIOneStorePurchase(it, storeCode) })
    }

    override suspend fun requestProducts(productIds: List<String>): Result<List<NUIVendorProduct>> {
        NUIStoreLog.dd("[requestProducts] productIds:$productIds")
        if (isNotReadyVendor()) {
            return Result.failure(notInitializedError)
        }

        // 빈 리스트로 요청한 경우.
        if (productIds.isEmpty()) {
            // An empty list is rejected, but list entries themselves are not checked for blank
            // ids.
            return Result.failure(NUIStoreErrors.vendorEmptyProductIdentifiersError("productIds is empty."))
        }

        val queryResult = purchaseClientHelper.queryProductDetails(productIds)
        val productDetailsList = queryResult.getOrElse {
            return Result.failure(it)
        }
        NUIStoreLog.dd(
            "In requestProducts, Finished queryProductDetailsAsync(count:${productIds.size}). " +
                "ProductDetails result list count:${productDetailsList.size}"
        )

        // 결과에 포함되지 않았다면 유효하지 않은 id 로 처리.
        val invalidIds = productIds.toMutableList()
        val productList = mutableListOf<NUIVendorProduct>()
        for (detail in productDetailsList) {
            // Removes every copy of a returned id. For example, ids [a, b, a] with details for [a]
            // leave invalidIds as [b].
            invalidIds.removeAll { it == detail.productId }
            productList.add(NUIOneStoreProduct(detail))
        }

        // Query 결과 유효하지 않은 id 는 invalid Product 처리.
        return Result.success(productList + invalidIds.map { NUIVendorInvalidProduct(it) })
    }

    /**
     * Returns false whether or not the vendor is ready; readiness only decides whether an error is
     * logged.
     */
    override suspend fun simulateOutOfAppPayment(activity: Activity, productId: String, simulated: Boolean): Boolean {
        NUIStoreLog.dd("[TestSupport] call simulateOutOfAppPayment().")
        if (isNotReadyVendor()) {
            NUIStoreLog.e(
                Store.VENDOR,
                "[TestSupport] In simulateOutOfAppPayment, Failed simulateOutOfAppPayment. $notInitializedFailureReason"
            )
            return false
        }

        return false
    }
}
