/*
 * Wraps a PaymentInfoSpec so it can serve as the params of a RequestPaymentSpec.
 */
package com.callalin.platform.ui.cart

internal data class RequestPaymentParamSpec(
  val paymentInfo: PaymentInfoSpec
)
