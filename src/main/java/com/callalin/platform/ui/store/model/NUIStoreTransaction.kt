/*
 * Records the result of a store transaction: status, products, billing plan, stamp id and token,
 * payload and optional error.
 */
package com.callalin.platform.ui.store.model

import com.callalin.platform.ui.store.NUIStoreError

/**
 * servicePayload defaults to the text of an empty JSON object rather than an empty string.
 */
data class NUIStoreTransaction(
    val status: NUIStoreTransactionStatus,
    val products: List<NUIPaymentProduct> = emptyList(),
    val type: NUIBillingPlan = NUIBillingPlan.Purchase,
    val stampId: String = "",
    val stampToken: String = "",
    val servicePayload: String = "{}",
    val error: NUIStoreError? = null,
)
