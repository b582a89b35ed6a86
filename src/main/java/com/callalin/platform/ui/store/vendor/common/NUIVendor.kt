package com.callalin.platform.ui.store.vendor.common

import android.app.Activity
import android.content.Context

import com.callalin.platform.ui.store.Disposable

/**
 * Every suspending method reports failure inside a Result.
 */
interface NUIVendor : Disposable {

    /**
     * These are two separate flags. Nothing in this interface makes one the negation of the other.
     */
    fun isNotReadyVendor(): Boolean

    val isReadyVendor: Boolean

    val countryCode: String

    val marketType: String

    val name: String

    val internalInfo: String

    suspend fun checkPurchasableProduct(productId: String): Result<NUIVendorProduct>

    suspend fun consumePurchase(token: String): Result<Unit>

    /**
     * Takes a Context, while purchasing needs an Activity.
     */
    suspend fun initialize(context: Context): Result<Unit>

    /**
     * Nothing here states a range for quantity. stampId and encryptedUserId may be null.
     */
    suspend fun purchaseProduct(activity: Activity, productId: String, quantity: Int, stampId: String?, encryptedUserId: String?): Result<NUIVendorPurchase>

    suspend fun queryPurchases(): Result<List<NUIVendorPurchase>>

    /**
     * Resumes with vendor products for the requested ids.
     */
    suspend fun requestProducts(productIds: List<String>): Result<List<NUIVendorProduct>>
}
