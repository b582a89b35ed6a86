package kr.co.callalin.npaccount.billing

import com.callalin.platform.ui.store.model.NUIPaymentParams
import com.callalin.platform.ui.store.model.NUIPaymentProduct
import com.callalin.platform.ui.store.model.NUIStoreSystemType
import org.json.JSONObject

/**
 * A payment with products, quantities and present/inflow details (also parsed from the engines'
 * JSON). meta and servicePayload are JSON object texts.
 */
open class NXPPaymentInfoV2 {
    var products: List<NXPPaymentProduct> = listOf()
    var characterId: String? = null
    var meta: String? = null
    var servicePayload: String? = null
    var presentFlag: String? = null
    var presentMeta: String? = null
    var quantityDialogFlag: Boolean = true
    var inflowPath: String? = null
    var cartId: String? = null

    internal fun createPaymentParams(userId: String, systemType: NUIStoreSystemType): NUIPaymentParams =
        NUIPaymentParams.Builder(
            userId,
            products.map { NUIPaymentProduct(productId = it.productId, quantity = it.quantity) },
            systemType,
            characterId = characterId,
            meta = meta?.let { JSONObject(it) },
            servicePayload = servicePayload?.let { JSONObject(it) },
            presentFlag = presentFlag,
            presentMeta = presentMeta,
            quantityDialogFlag = quantityDialogFlag,
            inflowPath = inflowPath,
            cartId = cartId,
        ).build()
}
