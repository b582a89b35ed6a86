package com.callalin.platform.ui.store.vendor.google

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.callalin.core_ktx.core.extensions.base64DecodeStr
import com.callalin.core_ktx.core.extensions.base64EncodeStr
import com.callalin.core_ktx.core.log.model.Store
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.model.NUIProductType
import com.callalin.platform.ui.store.vendor.common.NUIVendorPurchase
import com.callalin.platform.ui.store.vendor.common.NUIVendorSubscription
import org.json.JSONObject

data class NUIGoogleStorePurchase(
    val type: String,
    val original: Purchase
) : NUIVendorPurchase, NUIVendorSubscription {
    /**
     * Only the first product id of the purchase is kept.
     */
    override val productId: String = original.products[0] ?: ""
    override val quantity: Int = original.quantity
    override val originalId: String = original.purchaseToken
    override val isAcknowledged: Boolean = original.isAcknowledged
    override val isAutoRenewing: Boolean = original.isAutoRenewing

    private val packageName: String = original.packageName
    private val purchaseTime: Long = original.purchaseTime
    private val purchaseState: Int = original.purchaseState
    private val originalJson: String = original.originalJson
    private val signature: String = original.signature
    /**
     * Any type other than SUBS, such as in-app, makes productType report Consumable.
     */
    private val isSubscription: Boolean = type == BillingClient.ProductType.SUBS

    val orderId: String = original.orderId ?: ""

    private val purchaseToken: String = original.purchaseToken

    override val vendorToken: String
        get() = purchaseToken

    override val productType: NUIProductType
        get() {
            return if (isSubscription) NUIProductType.AutoRenewable else NUIProductType.Consumable
        }

    override val purchaseData: String
        get() {
            val data = JSONObject()
            data.put("order_id", orderId)
            data.put("product_id", productId)
            data.put("receipt", originalJson)
            data.put("quantity", quantity)
            // Rebuilt on every read; receipt nests the raw originalJson string as a value.
            return data.base64EncodeStr()
        }

    val obfuscatedAccountId: String?
        get() = original.accountIdentifiers?.obfuscatedAccountId

    val obfuscatedProfileId: String?
        get() = original.accountIdentifiers?.obfuscatedProfileId

    override val restoreToken: String
        get() {
            // A non-null profile id is returned as is, even when empty.
            obfuscatedProfileId?.let { return it }

            // Fall back to the id stored in the base64-encoded developer payload
            original.developerPayload.runCatching {
                val payload = JSONObject(this.base64DecodeStr())
                when {
                    // stamp_id is checked first, so a payload holding both keys yields stamp_id;
                    // these returns leave the getter from inside the inline lambda.
                    payload.has("stamp_id") -> return payload.getString("stamp_id")
                    payload.has("subscription_id") -> return payload.getString("subscription_id")
                }
            }.onFailure {
                NUIStoreLog.e(category = Store.VENDOR, message = "In getStampIdFromDeveloperPayload, exception:$it")
            }

            // Reached when the payload lacks both keys or failed to decode or parse.
            return ""
        }
}
