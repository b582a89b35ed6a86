package kr.co.callalin.npaccount.cart

/**
 * addCartItem raises quantity to at least 1 and sends a null meta as empty.
 */
data class NPCartItem(
    val productId: String,
    val quantity: Int,
    var meta: String? = null
)
