/*
 * Pairs payment request params with a callback string; equality and copy come from the data class.
 */
package com.callalin.platform.ui.cart

internal data class RequestPaymentSpec(
  val params: RequestPaymentParamSpec,
  val callback: String
)
