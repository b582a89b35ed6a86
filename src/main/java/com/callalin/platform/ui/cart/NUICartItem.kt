/*
 * Holds one cart line and flattens it to a snake_case map, with itemType reduced to its raw
 * integer: Default 0, Recommend 1.
 */
package com.callalin.platform.ui.cart

data class NUICartItem(val productId: String, val quantity: Int, val itemType: ItemType = ItemType.Default, var meta: String) {
    enum class ItemType(val rawValue: Int) {
        Default(0),
        Recommend(1),
    }

    fun toMap(): Map<String, Any> {
        return mapOf(
            "product_id" to productId,
            "quantity" to quantity,
            "product_type" to itemType.rawValue,
            "meta" to meta,
        )
    }
}
