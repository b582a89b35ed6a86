/*
 * Holds the state of one store transaction while a purchase or restore flow fills it in step by
 * step. The write-only properties `paymentParams`, `restoreParams`, `vendorProduct` and
 * `vendorPurchase` copy their values into the plain fields and into a private stamp payload.
 * `get()` then takes an immutable `NUIStoreTransaction` snapshot. Status starts with the
 * constructor value, and each later assignment is added to a history list.
 */
package com.callalin.platform.ui.store.model

import com.callalin.core_ktx.core.extensions.base64DecodeStr
import com.callalin.core_ktx.core.extensions.base64EncodeStr
import com.callalin.core_ktx.core.extensions.observable
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampStatus
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.vendor.common.NUIVendorProduct
import com.callalin.platform.ui.store.vendor.common.NUIVendorPurchase
import com.callalin.platform.ui.store.vendor.common.NUIVendorSubscription
import org.json.JSONObject
import kotlin.properties.Delegates

/**
 * As a data class, its generated equals, hashCode and copy use only `_status`, so two transactions
 * with the same status compare equal whatever their other fields hold.
 */
internal data class NUIStoreMutableTransaction(private var _status: NUIStoreTransactionStatus) {

    // region properties(private)
    private val _stampPayload = StampPayload()
    /**
     * The history is seeded with the initial status, so it is never empty and its first entry is
     * the constructor status.
     */
    private val _statusHistories: MutableList<Int> = mutableListOf<Int>().also {
        it.add(_status.rawValue)
    }

    /**
     * Gets `characterId` from the params setters and price and currency from the `vendorProduct`
     * setter.
     */
    private data class StampPayload(
        var characterId: String? = null,
        var priceAmountMicros: Long? = null,
        var currencyCode: String? = null,
    ) {
        /**
         * Only non-null fields become keys, so a payload with nothing set gives an empty JSON
         * object. The price goes out as a string of micros, for example 1990000L becomes
         * "1990000".
         */
        private val toJson: JSONObject
            get() = JSONObject().apply {
                characterId?.let { put("character_id", it) }
                priceAmountMicros?.let { put("price", it.toString()) }
                currencyCode?.let { put("currency", it) }
            }

        /**
         * Rebuilt on every read, so it always matches the current field values.
         */
        val base64EncodeStr: String
            get() = toJson.base64EncodeStr()
    }

    /**
     * Appends rather than replaces, so setting `paymentParams` twice leaves both sets of products
     * in the list.
     */
    private fun setPaymentProduct(list: List<NUIPaymentProduct>) {
        paymentProducts.addAll(list)
    }

    // endregion

    // region properties(internal)
    internal var error: NUIStoreError? = null
    internal var stampId: String = ""
    internal var stampToken: String = ""

    // Every status change is recorded in the status history.
    internal var status: NUIStoreTransactionStatus by Delegates.observable(_status) { _ ->
        _statusHistories.add(status.rawValue)
    }

    internal var paymentProducts: MutableList<NUIPaymentProduct> = mutableListOf()
    internal var billingPlanType: NUIBillingPlan = NUIBillingPlan.Purchase
    internal var quantityDialogFlag: Boolean = true

    internal var userId: String = ""
    internal var meta: String = JSONObject().base64EncodeStr()
    internal var servicePayload: String = JSONObject().base64EncodeStr()
    internal var presentFlag: String? = null
    internal var presentMeta: String? = null
    internal var inflowPath: String? = null
    internal var cartId: String? = null

    internal var purchaseData: String = JSONObject().base64EncodeStr()
    internal var originalId: String? = null
    internal var vendorToken: String = ""
    internal var vendorCountryCode: String = ""

    /**
     * A Purchase plan with a null inflowPath gives true, while an inflowPath of "eve" or any other
     * plan gives false.
     */
    internal val needToCheckDelivery: Boolean get() = billingPlanType == NUIBillingPlan.Purchase && "eve" != inflowPath

    internal var deliveryStatus: NXPStampStatus = NXPStampStatus.Unknown

    internal var encryptedUserId: String? = null

    fun addPaymentProduct(product: NUIPaymentProduct) {
        paymentProducts.add(product)
    }
    // endregion

    // region get() body
    fun get(): NUIStoreTransaction = NUIStoreTransaction(
        status = status,
        products = paymentProducts,
        type = billingPlanType,
        stampId = stampId,
        stampToken = stampToken,
        servicePayload = servicePayload.base64DecodeStr(),
        error = error,
    )
    // endregion

    // region internal
    internal val stampPayload: String get() = _stampPayload.base64EncodeStr
    /**
     * Returns the backing list itself behind a read-only type, so holders see entries added later.
     */
    internal val statusHistories: List<Int> get() = _statusHistories

    // endregion

    internal var paymentParams: NUIPaymentParams
        get() {
            // Reading throws `kotlin.Error`, which is not an Exception, so `catch (e: Exception)`
            // does not catch it.
            throw Error("You cannot read from this object.")
        }
        set(value) {
            setPaymentProduct(value.products)
            userId = value.userId
            _stampPayload.characterId = value.characterId
            meta = value.meta
            servicePayload = value.servicePayload
            presentFlag = value.presentFlag
            presentMeta = value.presentMeta
            quantityDialogFlag = value.quantityDialogFlag
            inflowPath = value.inflowPath
            cartId = value.cartId
        }

    /**
     * Unlike `paymentParams`, this adds no products and leaves presentFlag, presentMeta,
     * quantityDialogFlag, inflowPath and cartId unchanged.
     */
    internal var restoreParams: NUIRestoreParams
        get() {
            throw Error("You cannot read from this object.")
        }
        set(value) {
            userId = value.userId
            _stampPayload.characterId = value.characterId
            meta = value.meta
            servicePayload = value.servicePayload
        }

    internal var vendorProduct: NUIVendorProduct
        get() {
            throw Error("You cannot read from this object.")
        }
        set(value) {
            billingPlanType = value.type.plan

            // Updates the first product in place, or adds a new one when the list is empty. Any
            // further products are left as they are.
            paymentProducts.firstOrNull()?.let {
                it.productId = value.id
                it.productType = value.type
            } ?: addPaymentProduct(
                NUIPaymentProduct(
                    productId = value.id,
                    productType = value.type,
                )
            )

            // These two values reach the server only through `stampPayload`.
            _stampPayload.priceAmountMicros = value.priceAmountMicros
            _stampPayload.currencyCode = value.priceCurrencyCode
        }

    internal var vendorPurchase: NUIVendorPurchase
        get() {
            throw Error("You cannot read from this object.")
        }
        set(value) {
            billingPlanType = value.productType.plan

            // Uses the same first-product-or-add rule as `vendorProduct`, and also carries
            // quantity.
            paymentProducts.firstOrNull()?.let {
                it.productId = value.productId
                it.quantity = value.quantity
                it.productType = value.productType
            } ?: addPaymentProduct(
                NUIPaymentProduct(
                    productId = value.productId,
                    quantity = value.quantity,
                    productType = value.productType,
                )
            )

            purchaseData = value.purchaseData
            vendorToken = value.vendorToken
            // Only subscriptions carry an originalId. For other purchases, any earlier value
            // stays.
            if (value is NUIVendorSubscription) {
                originalId = value.originalId
            }
        }

    // region override member

    override fun toString(): String = """
        |${NUIStoreMutableTransaction::class.simpleName} {
        |    error : $error,
        |    stampId : $stampId,
        |    stampToken : $stampToken,
        |    status : $status,
        |    paymentProducts : $paymentProducts,
        |    billingPlanType : $billingPlanType,
        |    quantityDialogFlag : $quantityDialogFlag,
        |    userId : $userId,
        |    purchaseData : $purchaseData,
        |    originalId : $originalId,
        |    vendorToken : $vendorToken,
        |    stampPayload : $_stampPayload,
        |    statusHistories : $_statusHistories
        |}
    """.trimMargin()
    // endregion
}
