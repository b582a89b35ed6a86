package com.callalin.platform.ui.store.model

import com.callalin.core_ktx.core.extensions.base64EncodeStr

import org.json.JSONObject

/**
 * A class that holds parameter information required for Store payment.
 */
data class NUIPaymentParams private constructor(
    /**
     * User identifier
     */
    val userId: String,

    /**
     * List of products to be paid for your purchase
     */
    val products: List<NUIPaymentProduct>,

    /**
     * Store system type
     */
    val systemType: NUIStoreSystemType,
) {
    /**
     * The ID of the purchasing character
     */
    var characterId: String? = null
        private set

    /**
     * Payment meta information, Base64-encoded JSON
     */
    var meta: String = JSONObject().base64EncodeStr()
        private set

    /**
     * Service payload, Base64-encoded JSON
     */
    var servicePayload: String = JSONObject().base64EncodeStr()
        private set

    /**
     * Field that indicates whether the product is to be shown as a gift or not.
     */
    var presentFlag: String? = null
        private set

    /**
     * Field that indicates whether the product is to be shown as a gift or not.
     */
    var presentMeta: String? = null
        private set

    /**
     * Field that determines whether to display the quantity selection dialog
     */
    var quantityDialogFlag: Boolean = true
        private set

    /**
     * Inflow path of the payment
     */
    var inflowPath: String? = null
        private set

    /**
     * The Cart ID of the purchasing character
     */
    var cartId: String? = null
        private set

    /**
     * The constructor is private and every body property has a private setter, so build() is the
     * only place those values are set.
     */
    class Builder(
        private val userId: String,
        private val products: List<NUIPaymentProduct>,
        private val systemType: NUIStoreSystemType?,
        private val characterId: String? = null,
        private val meta: JSONObject? = null,
        private val servicePayload: JSONObject? = null,
        private val presentFlag: String? = null,
        private val presentMeta: String? = null,
        private val quantityDialogFlag: Boolean = true,
        private val inflowPath: String? = null,
        private val cartId: String? = null
    ) {
        fun build(): NUIPaymentParams {
            // equals, hashCode, toString and copy() cover only userId, products and systemType.
            // Instances that differ only in characterId, meta or cartId compare equal, and a copy
            // falls back to the defaults.
            return NUIPaymentParams(
                userId,
                products,
                systemType ?: NUIStoreSystemType.Universal).also {
                    it.characterId = characterId
                    // A null meta or servicePayload is encoded as an empty JSON object, the same
                    // as the property defaults, so neither is ever null.
                    it.meta = (meta ?: JSONObject()).base64EncodeStr()
                    it.servicePayload = (servicePayload ?: JSONObject()).base64EncodeStr()
                    it.presentFlag = presentFlag
                    it.presentMeta = presentMeta
                    it.quantityDialogFlag = quantityDialogFlag
                    it.inflowPath = inflowPath
                    it.cartId = cartId
            }
        }
    }
}
