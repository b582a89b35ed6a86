package kr.co.callalin.npaccount.billing

/**
 * A product of a payment: its store id and how many.
 */
class NXPPaymentProduct {
    var productId: String = ""
    var quantity: Int = 1

    override fun toString(): String = "{productId=$productId, quantity=$quantity}"
}
