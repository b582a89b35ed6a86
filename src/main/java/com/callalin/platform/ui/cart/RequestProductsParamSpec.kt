/*
 * Carries the list of product ids that form the params of a RequestProductsSpec.
 */
package com.callalin.platform.ui.cart

internal data class RequestProductsParamSpec(
  val productIds: List<String>
)
