package com.callalin.platform.ui.cart

import android.app.Activity
import android.content.Context

/**
 * The store side of the cart page: the cart it shows, product look-up and payment.
 */
interface NUIStoreDelegate {
    val cartId: String

    fun getProducts(
        context: Context,
        productIds: List<String>,
        callback: (result: Int?, errorText: String, errorDetail: String, products: List<Any?>) -> Unit
    )

    fun purchase(
        activity: Activity,
        products: List<Map<String, String>>,
        meta: Map<String, String>,
        servicePayload: Map<String, String>,
        callback: (error: Int?, errorText: String, errorDetail: String) -> Unit
    )
}
