/*
 * Adapts a Samsung OwnedProductVo to NUIVendorPurchase. Identity fields and the raw JSON are
 * copied once at construction. Type, purchaseData and restoreToken are recomputed each time they
 * are read. purchaseData packs the product id, raw receipt and quantity into base64-encoded JSON,
 * and restoreToken pulls a stamp_id out of a base64 JSON pass-through parameter when one is
 * present.
 */
package com.callalin.platform.ui.store.vendor.samsung

import com.callalin.core_ktx.core.extensions.base64DecodeStr
import com.callalin.core_ktx.core.extensions.base64EncodeStr
import com.callalin.core_ktx.core.extensions.isBase64Encoded
import com.callalin.core_ktx.core.log.model.Store
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.model.NUIProductType
import com.callalin.platform.ui.store.vendor.common.NUIVendorPurchase
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo
import java.text.SimpleDateFormat
import org.json.JSONObject

internal data class NUISamsungStoreOwnedPurchase(
    val original: OwnedProductVo
) : NUIVendorPurchase {
    override val productId: String = original.itemId
    /**
     * Only the exact string "subscription" maps to AutoRenewable. Every other type string is
     * treated as Consumable.
     */
    override val productType: NUIProductType
        get() = when (original.type) {
            "subscription" -> NUIProductType.AutoRenewable
            else -> NUIProductType.Consumable
        }
    override val quantity: Int = 1
    override val vendorToken: String = original.purchaseId
    /**
     * Reads originalJson, which is declared further down. This works because a getter runs only
     * after construction has finished. The result is base64 of JSON such as
     * {"product_id":"x","receipt":"<raw>","quantity":1}.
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
     * If the parameter is not base64, it is returned unchanged. If it is base64 and decodes to
     * JSON with stamp_id "s1", the result is "s1". If the JSON lacks stamp_id, or decoding or
     * parsing throws, the result is "" and a throw is logged.
     */
    override val restoreToken: String
        get() {
            val passThroughParam = original.passThroughParam
            if (!passThroughParam.isBase64Encoded()) {
                return passThroughParam
            }
            try {
                val decodeString = passThroughParam.base64DecodeStr()
                val dic = JSONObject(decodeString)
                if (dic.has("stamp_id")) {
                    return dic.getString("stamp_id")
                }
            } catch (e: Throwable) {
                NUIStoreLog.e(Store.VENDOR, "In getRestoreToken, exception:$e")
            }
            return ""
        }

    private var purchaseState: Int = 0
    private val packageName: String = ""
    /**
     * The pattern uses the default locale and time zone. A null parse result becomes 0, but text
     * that does not match the pattern makes parse throw during construction.
     */
    private val purchaseTime: Long = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(original.purchaseDate)?.time
        ?: 0
    private val originalJson: String = original.jsonString
    private val itemType: String = original.type
    private val purchaseId: String = original.purchaseId
    private val paymentId: String = original.paymentId
}
