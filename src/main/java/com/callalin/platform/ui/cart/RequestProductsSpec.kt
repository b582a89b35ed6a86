/*
 * Pairs product request params with a callback string, in the same shape as RequestPaymentSpec.
 */
package com.callalin.platform.ui.cart

internal data class RequestProductsSpec(
  val params: RequestProductsParamSpec,
  val callback: String
)
