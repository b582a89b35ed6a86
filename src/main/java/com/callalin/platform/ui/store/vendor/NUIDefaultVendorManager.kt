/*
 * A fallback vendor that stands in when no real store vendor can be used. It reports itself not
 * ready and answers every initialize, product, purchase, consume and query call with a failed
 * Result. Each failure is a vendor-not-initialized error that carries the reasonError the vendor
 * was built with, so callers see why the store is unavailable.
 */
package com.callalin.platform.ui.store.vendor

import android.app.Activity
import android.content.Context
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.vendor.common.NUIVendor
import com.callalin.platform.ui.store.vendor.common.NUIVendorProduct
import com.callalin.platform.ui.store.vendor.common.NUIVendorPurchase

internal class NUIDefaultVendorManager(private val reasonError: NUIStoreError) : NUIVendor {

    override val name: String = "DefaultVendor"

    override val marketType: String = ""

    override val countryCode: String = ""

    /**
     * This is constant false, so isNotReadyVendor always returns true for this vendor.
     */
    override val isReadyVendor: Boolean = false

    override val internalInfo: String = ""

    /**
     * These calls do no work and never suspend; each call builds a new error wrapping the same
     * reasonError.
     */
    override suspend fun initialize(context: Context): Result<Unit> =
        Result.failure(NUIStoreErrors.vendorNotInitializedError(extra = reasonError))

    override suspend fun requestProducts(productIds: List<String>): Result<List<NUIVendorProduct>> =
        Result.failure(NUIStoreErrors.vendorNotInitializedError(extra = reasonError))

    override suspend fun checkPurchasableProduct(productId: String) =
        Result.failure<NUIVendorProduct>(NUIStoreErrors.vendorNotInitializedError(extra = reasonError))

    override suspend fun purchaseProduct(
        activity: Activity,
        productId: String,
        quantity: Int,
        accountId: String?,
        profileId: String?
    ): Result<NUIVendorPurchase> =
        Result.failure(NUIStoreErrors.vendorNotInitializedError(extra = reasonError))

    override suspend fun consumePurchase(purchaseToken: String) =
        Result.failure<Unit>(NUIStoreErrors.vendorNotInitializedError(extra = reasonError))

    override suspend fun queryPurchases(): Result<List<NUIVendorPurchase>> =
        Result.failure(NUIStoreErrors.vendorNotInitializedError(extra = reasonError))

    /**
     * It holds no resources, so disposing only logs.
     */
    override fun dispose() {
        NUIStoreLog.dd("[dispose]")
    }

    override fun isNotReadyVendor(): Boolean = !isReadyVendor
}
