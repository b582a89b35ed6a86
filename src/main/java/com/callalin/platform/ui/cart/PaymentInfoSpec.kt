/*
 * Holds a payment's product entries as string maps, plus optional meta and service-payload maps.
 */
package com.callalin.platform.ui.cart

internal data class PaymentInfoSpec(
  val products: List<Map<String, String>>,
  val meta: Map<String, String>?,
  val servicePayload: Map<String, String>?
)
