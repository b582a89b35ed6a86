/*
 * Adapts a com.gaa.sdk.iap PurchaseData into NUIVendorPurchase, copying its fields at construction
 * and adding the storeCode given by the caller. purchaseData packs the purchase id, product,
 * receipt JSON, quantity and storeCode into a JSON object and returns it base64-encoded, while
 * restoreToken reads the first comma-separated part of the developer payload.
 */
package com.callalin.platform.ui.store.vendor.one

import com.gaa.sdk.iap.PurchaseData
import com.callalin.core_ktx.core.extensions.base64EncodeStr
import com.callalin.core_ktx.core.log.model.Store
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.model.NUIProductType
import com.callalin.platform.ui.store.vendor.common.NUIVendorPurchase
import org.json.JSONObject

data class NUIOneStorePurchase(
    val original: PurchaseData, val storeCode: String
) : NUIVendorPurchase {
    /**
     * A null productId, token, package name or JSON becomes an empty string here.
     */
    override val productId = original.productId ?: ""
    override val quantity = original.quantity
    override val vendorToken = original.purchaseToken ?: ""
    private val packageName = original.packageName ?: ""
    private val purchaseTime = original.purchaseTime
    private val purchaseState = original.purchaseState
    private val originalJson = original.originalJson ?: ""
    private val signature: String = original.signature
    private val orderId: String = original.orderId
    private val purchaseId: String = original.purchaseId
    private val purchaseToken: String = original.purchaseToken

    /**
     * This is always Consumable, whatever the purchased product's own type.
     */
    override val productType: NUIProductType get() = NUIProductType.Consumable

    override val purchaseData: String get() {
        JSONObject().let {
            // order_id carries purchaseId, not orderId.
            it.put("order_id", purchaseId)
            it.put("product_id", productId)
            it.put("receipt", originalJson)
            it.put("quantity", quantity)
            it.put("onestore_market", storeCode)
            return it.base64EncodeStr()
        }
    }

    /**
     * For the payload abc,def this returns abc, and a payload with no comma is returned whole; a
     * null payload throws at the !!, which is caught, logged and turned into an empty string.
     */
    override val restoreToken: String get() {
        val originalToken = original.developerPayload
        return try {
            originalToken!!.split(",")[0]
        } catch (t: Throwable) {
            NUIStoreLog.e(
                Store.VENDOR,
                "In getRestoreToken, exception:$t"
            )
            ""
        }
    }
}
