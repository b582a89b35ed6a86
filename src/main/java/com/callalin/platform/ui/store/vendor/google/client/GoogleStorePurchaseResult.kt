/*
 * Represents the outcome of a Google Play billing purchase attempt as a closed set of cases, each
 * carrying a Purchase, a store error or nothing. Callers inspect a result through isSuccess,
 * errorOrNull, getOrNull, or fold, which maps every case to one value.
 */
package com.callalin.platform.ui.store.vendor.google.client

import com.android.billingclient.api.Purchase
import com.callalin.platform.ui.store.NUIStoreError

/**
 * Sealed, so the when in fold needs no else branch, and a new case will not compile until fold
 * handles it.
 */
internal sealed interface GoogleStorePurchaseResult {

    data class Success(val value: Purchase) : GoogleStorePurchaseResult

    data class Pending(val value: Purchase) : GoogleStorePurchaseResult

    data class AlreadyOwned(val value: Purchase) : GoogleStorePurchaseResult

    data class Unhandled(val value: Purchase) : GoogleStorePurchaseResult

    /**
     * A single shared instance with no payload, so fold passes nothing to its callback.
     */
    object NotAvailableSubscriptionOffer : GoogleStorePurchaseResult

    data class Failure(val error: NUIStoreError) : GoogleStorePurchaseResult

    /**
     * Only Success counts, so Pending and AlreadyOwned are false even though they hold a purchase.
     */
    val isSuccess: Boolean
        get() = this is Success

    fun errorOrNull(): NUIStoreError? {
        return if (this is Failure) error else null
    }

    // Only Success, Pending and AlreadyOwned carry a usable purchase.
    fun getOrNull(): Purchase? = when (this) {
        is Success -> value
        is Pending -> value
        is AlreadyOwned -> value
        else -> null
    }

    /**
     * Runs exactly one callback, chosen by the case, and returns its result.
     */
    fun <R> fold(
        onSuccess: (Purchase) -> R,
        onPending: (Purchase) -> R,
        onAlreadyOwned: (Purchase) -> R,
        onUnhandled: (Purchase) -> R,
        onNotAvailableSubscriptionOffer: () -> R,
        onFailure: (NUIStoreError) -> R
    ): R = when (this) {
        is Success -> onSuccess(this.value)
        is Pending -> onPending(this.value)
        is AlreadyOwned -> onAlreadyOwned(this.value)
        is Unhandled -> onUnhandled(this.value)
        is NotAvailableSubscriptionOffer -> onNotAvailableSubscriptionOffer.invoke()
        is Failure -> onFailure(error)
    }

}
