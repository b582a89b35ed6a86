/*
 * Adapts a Samsung in-app purchase helper to the app's vendor interface, turning its product and
 * purchase results into vendor product and purchase types. initialize builds the helper and
 * connects its service; each query, purchase, consume and test-support call first checks
 * isReadyVendor and stops early if it is false. Each operation then calls one helper method and
 * maps its Result through fold. Failures are passed on unchanged, except in queryPurchases, which
 * turns a failure into an empty list. dispose destroys the helper if one was ever created.
 */
package com.callalin.platform.ui.store.vendor.samsung

import android.app.Activity
import android.content.Context

import com.callalin.core_ktx.core.log.model.Store
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.model.NUIMarketType
import com.callalin.platform.ui.store.vendor.common.NUITestSupportVendor
import com.callalin.platform.ui.store.vendor.common.NUIVendor
import com.callalin.platform.ui.store.vendor.common.NUIVendorInvalidProduct
import com.callalin.platform.ui.store.vendor.common.NUIVendorProduct
import com.callalin.platform.ui.store.vendor.common.NUIVendorPurchase
import com.callalin.platform.ui.store.vendor.samsung.client.SamsungStoreIAPHelper
import com.samsung.android.sdk.iap.lib.constants.HelperConstants
import kotlin.Result.Companion.failure
import kotlin.Result.Companion.success

class NUISamsungStoreVendorManager : NUIVendor, NUITestSupportVendor {
    override val name = "Samsung(Galaxy)Store"
    override val marketType = NUIMarketType.Samsung.rawValue
    /**
     * Stays unset until initialize runs, so every read of it is guarded by an isInitialized check.
     */
    private lateinit var iapClientHelper: SamsungStoreIAPHelper
    private val notInitializedFailureReason = "SamsungStoreIAPHelper is not ready. Try initialize()."
    /**
     * Built once per manager, so every not-initialized failure returned by this class is this same
     * error object.
     */
    private val notInitializedError: NUIStoreError = NUIStoreErrors.vendorNotInitializedError(notInitializedFailureReason)

    override val countryCode: String get() {
        return ""
    }

    override val internalInfo: String get() {
        val vendorIAPVersion = HelperConstants.HELPER_VERSION
        // Map.toString renders this as {vendorIAPVersion=<version>}.
        val internalInfo = mapOf("vendorIAPVersion" to vendorIAPVersion)
        return internalInfo.toString()
    }

    override suspend fun initialize(context: Context): Result<Unit> {
        // A ready helper is reused. If a helper exists but is not ready, it is replaced by a new
        // one below.
        if (isReadyVendor) return success(Unit)

        NUIStoreLog.dd("samsung-store iap sdk version: [${HelperConstants.HELPER_VERSION}]")
        NUIStoreLog.dd("[initialize] Process initialize, context:$context")

        iapClientHelper = SamsungStoreIAPHelper()
        // The connection result is returned as it is; readiness afterwards comes from the helper's
        // isReady.
        return iapClientHelper.startServiceConnection(context)
    }

    override fun isNotReadyVendor(): Boolean = !isReadyVendor

    /**
     * The isInitialized check comes first, so && short-circuits and lateinit is never read before
     * initialize, which would throw UninitializedPropertyAccessException.
     */
    override val isReadyVendor: Boolean get() = this::iapClientHelper.isInitialized && iapClientHelper.isReady()

    override suspend fun checkPurchasableProduct(productId: String): Result<NUIVendorProduct> {
        NUIStoreLog.dd("[checkPurchasableProduct] productId:$productId")

        if (isNotReadyVendor()) return failure(notInitializedError)

        // trim makes a whitespace-only id such as "  " invalid, but a valid id is still sent
        // untrimmed.
        fun validProductId(productId: String): Boolean {
            if (productId.trim().isEmpty()) {
                val errorMessage = "In checkPurchasableProduct, productId parameter is invalid. productId:$productId"
                NUIStoreLog.e(Store.VENDOR, errorMessage)
                return false
            }
            return true
        }

        if (!validProductId(productId)) {
            val errorMessage = "In checkPurchasableProduct, productId parameter is invalid. productId:$productId"
            return failure(NUIStoreErrors.vendorEmptyProductIdentifiersError(errorMessage))
        }

        // Queries a single id, then requires an item whose itemId equals productId exactly.
        return iapClientHelper.getProductsDetailsAsync(productId)
            .fold(
                onSuccess = { list ->
                    NUIStoreLog.dd("In checkPurchasableProduct, Finished queryProductDetails.")

                    val resultProduct = list.find { product -> product.itemId == productId }
                    if (resultProduct == null) {
                        // fold is inline, so this return leaves checkPurchasableProduct directly
                        // rather than just the lambda.
                        return failure(NUIStoreErrors.vendorUnregisteredProductError())
                    }
                    success(NUISamsungStoreProduct(resultProduct))
                },
                onFailure = {
                    failure(it)
                }
            )
    }

    /**
     * Answers one entry per returned detail plus one invalid entry for each requested id left
     * unmatched.
     */
    override suspend fun requestProducts(productIds: List<String>): Result<List<NUIVendorProduct>> {
        NUIStoreLog.dd("[requestProducts] productIds:$productIds")

        if (isNotReadyVendor()) return failure(notInitializedError)

        if (productIds.isEmpty()) {
            val errorMessage = "productIds is empty."
            return failure(NUIStoreErrors.vendorEmptyProductIdentifiersError(errorMessage))
        }

        // All ids go in one helper request as a single comma-separated string, e.g. ["a","b"]
        // becomes "a,b".
        val concatenatedProductIds = productIds.joinToString(",")

        return iapClientHelper.getProductsDetailsAsync(concatenatedProductIds)
            .fold(
                onSuccess = { list ->
                    NUIStoreLog.dd("In requestProducts, Finished getProductsDetails(count:${productIds.count()}). ProductDetails result list count:${list.size}")

                    val vendorProductList = mutableListOf<NUIVendorProduct>()
                    // Ids left over after matching the returned details are reported as invalid products.
                    val invalidProductList = productIds.toMutableList()

                    list.onEach { vo ->
                        vendorProductList.add(NUISamsungStoreProduct(vo))
                        // Removes every copy of the id. For example, requesting [a,b,c] and
                        // getting details for a and c gives [A, C, invalid b]: returned products
                        // first in the helper's order, then the leftover ids.
                        invalidProductList.removeAll { it == vo.itemId }
                    }

                    invalidProductList.onEach { productId ->
                        vendorProductList.add(NUIVendorInvalidProduct(productId))
                    }

                    success(vendorProductList)
                },
                onFailure = {
                    failure(it)
                }
            )
    }

    override suspend fun purchaseProduct(activity: Activity, productId: String, quantity: Int, payload: String?, extra: String?): Result<NUIVendorPurchase> {
        NUIStoreLog.dd("[purchaseProduct] productId:$productId quantity:$quantity payload:$payload activity:$activity")

        // The readiness check runs before validation, so an unready vendor reports not-initialized
        // even for a blank id.
        if (isNotReadyVendor()) return failure(notInitializedError)

        fun validProductId(productId: String): Boolean {
            if (productId.trim().isEmpty()) {
                val errorMessage = "In purchaseProduct, productId parameter is invalid. productId:$productId"
                NUIStoreLog.e(Store.VENDOR, errorMessage)
                return false
            }
            return true
        }

        if (!validProductId(productId)) {
            val errorMessage = "In purchaseProduct, productId parameter is invalid. productId:$productId"
            return failure(NUIStoreErrors.vendorEmptyProductIdentifiersError(errorMessage))
        }

        // The successful helper value is wrapped as a vendor purchase; failures pass through
        // unchanged.
        return iapClientHelper.startPaymentFlow(productId, payload)
            .fold(
                onSuccess = { vo ->
                    NUIStoreLog.dd("In purchaseProduct, onPayment(Vendor Purchase) successful.")
                    success(NUISamsungStorePurchase(vo))
                },
                onFailure = {
                    failure(it)
                }
            )
    }

    /**
     * Lists owned purchases wrapped as vendor purchases.
     */
    override suspend fun queryPurchases(): Result<List<NUIVendorPurchase>> {
        NUIStoreLog.dd("[queryPurchases]")

        if (isNotReadyVendor()) return failure(notInitializedError)

        return iapClientHelper.queryPurchases()
            .fold(
                onSuccess = { list ->
                    NUIStoreLog.dd("In queryPurchases, Query purchases was successful.")
                    success(list.map { NUISamsungStoreOwnedPurchase(it) })
                },
                onFailure = {
                    success(listOf())
                }
            )
    }

    override suspend fun consumePurchase(purchaseToken: String): Result<Unit> {
        NUIStoreLog.dd("[consumePurchase] consumeToken:$purchaseToken")

        if (isNotReadyVendor()) return failure(notInitializedError)

        // Only an empty token is rejected here; a whitespace-only token still reaches the helper.
        if (purchaseToken.isEmpty()) {
            val errorMessage = "In consumePurchase, consumeToken parameter is invalid."
            NUIStoreLog.e(Store.VENDOR, errorMessage)
            return failure(NUIStoreErrors.vendorParameterInvalidError(errorMessage))
        }

        // On success the helper's value is dropped and only Unit is returned.
        return iapClientHelper.consume(purchaseToken)
            .fold(
                onSuccess = {
                    NUIStoreLog.dd("In consumePurchase, Finished consume.")
                    success(Unit)
                },
                onFailure = {
                    failure(it)
                }
            )
    }

    override fun dispose() {
        NUIStoreLog.dd("[dispose] NUISamsungStoreVendorManager")

        // Makes dispose a no-op when initialize never ran. A created helper is destroyed on every
        // call, even after an earlier dispose.
        if (!this::iapClientHelper.isInitialized) return

        iapClientHelper.destroy()
    }

    override suspend fun simulateOutOfAppPayment(activity: Activity, productId: String, success: Boolean): Boolean {
        NUIStoreLog.dd("[TestSupport] call simulateOutOfAppPayment().")

        // Logs when the vendor is not ready, but the result is false in both branches.
        if (isNotReadyVendor()) {
            NUIStoreLog.e(Store.VENDOR, "[TestSupport] In simulateOutOfAppPayment, Failed simulateOutOfAppPayment. $notInitializedFailureReason")
            return false
        }

        // Not supported by this vendor.
        return false
    }

    override suspend fun clearTransactions() {
        NUIStoreLog.dd("[TestSupport] call clearTransactions().")

        if (isNotReadyVendor()) {
            NUIStoreLog.e(Store.VENDOR, "[TestSupport] In clearTransactions, Failed clearTransactions. $notInitializedFailureReason")
            return
        }

        // A failed query is ignored silently; only a successful list is consumed.
        iapClientHelper.queryPurchases()
            .onSuccess { purchases ->
                NUIStoreLog.dd("[TestSupport] In clearTransactions, Consuming ${purchases.size} order.")

                // Consumes each owned purchase by its purchaseId in list order. A failed consume
                // is not logged and does not stop the loop.
                purchases.onEach { purchase ->
                    iapClientHelper.consume(purchase.purchaseId)
                        .onSuccess {
                            NUIStoreLog.dd("[TestSupport] In clearTransactions, Consumed. purchase: $purchase")
                        }
                }
            }
    }
}
