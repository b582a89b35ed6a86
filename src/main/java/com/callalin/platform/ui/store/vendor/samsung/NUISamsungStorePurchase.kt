/*
 * Adapts a Samsung PurchaseVo to NUIVendorPurchase, in the same way as the owned-product wrapper.
 * The difference is that restoreToken is the pass-through parameter taken as-is, with no base64 or
 * stamp_id handling.
 */
package com.callalin.platform.ui.store.vendor.samsung

import com.callalin.core_ktx.core.extensions.base64EncodeStr
import com.callalin.platform.ui.store.model.NUIProductType
import com.callalin.platform.ui.store.vendor.common.NUIVendorPurchase
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo
import java.text.SimpleDateFormat
import org.json.JSONObject

internal data class NUISamsungStorePurchase(
    val original: PurchaseVo
) : NUIVendorPurchase {
    override val productId: String = original.itemId
    /**
     * "subscription" maps to AutoRenewable. Any other type string maps to Consumable.
     */
    override val productType: NUIProductType
        get() = when (original.type) {
            "subscription" -> NUIProductType.AutoRenewable
            else -> NUIProductType.Consumable
        }
    override val quantity: Int = 1
    override val vendorToken: String = original.purchaseId
    /**
     * Built on each read from fields set at construction. The result is base64 JSON holding
     * product_id, the raw receipt JSON and a quantity that is always 1.
     */
    override val purchaseData: String
        get() {
            val dic = JSONObject()
            dic.put("product_id", productId)
            dic.put("receipt", originalJson)
            dic.put("quantity", quantity)
            return dic.base64EncodeStr()
        }
    /**
     * Copied once at construction and never decoded, unlike the owned-purchase version.
     */
    override val restoreToken: String = original.passThroughParam

    private var purchaseState: Int = 0
    private val packageName: String = ""
    /**
     * Parsed with the default locale and time zone. A date string that does not match the pattern
     * throws while the object is being created.
     */
    private val purchaseTime: Long = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(original.purchaseDate)?.time
        ?: 0
    private val originalJson: String = original.jsonString
    private val itemType: String = original.type
    private val purchaseId: String = original.purchaseId
    private val paymentId: String = original.paymentId
}
