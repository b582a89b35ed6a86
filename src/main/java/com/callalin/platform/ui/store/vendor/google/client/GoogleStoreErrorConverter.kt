/*
 * Maps a billing library response code from a BillingResult onto the app's NUIStoreError values.
 * Most codes become a Google store error tagged with a matching constant. Cancellation,
 * already-owned and not-owned responses get their own error kinds instead. Every branch passes the
 * original BillingResult along as extra, so callers can still read its code and debug message.
 * Codes outside the listed ones, OK included, fall through to an unknown error.
 */
package com.callalin.platform.ui.store.vendor.google.client

import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.callalin.platform.ui.store.NUIGoogleStoreErrorCodeConstants
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors

/**
 * An error converter class for [BillingResult].
 */
internal class GoogleStoreErrorConverter {
    companion object {
        /**
         * Returns an error for any input, success codes too, so a caller must check responseCode
         * against OK before converting.
         */
        fun convertCode(billingResult: BillingResult): NUIStoreError = when (billingResult.responseCode) {
            BillingResponseCode.SERVICE_DISCONNECTED -> {
                NUIStoreErrors.googleStoreError(
                    code = NUIGoogleStoreErrorCodeConstants.ServiceDisconnected,
                    extra = billingResult
                )
            }
            // Cancellation maps to the user-cancel error with a fixed detail text rather than to a
            // Google store code, so callers can treat a dismissed dialog apart from real failures.
            BillingResponseCode.USER_CANCELED -> {
                NUIStoreErrors.vendorPurchaseUserCancelError(
                    detail = "User pressed back or canceled a dialog.",
                    extra = billingResult
                )
            }
            BillingResponseCode.SERVICE_UNAVAILABLE -> {
                NUIStoreErrors.googleStoreError(
                    code = NUIGoogleStoreErrorCodeConstants.ServiceUnavailable,
                    extra = billingResult
                )
            }
            // A timeout shares the ServiceUnavailable constant with SERVICE_UNAVAILABLE, so the
            // two cannot be told apart by code alone; the BillingResult kept in extra still holds
            // the original response.
            BillingResponseCode.SERVICE_TIMEOUT -> {
                NUIStoreErrors.googleStoreError(
                    code = NUIGoogleStoreErrorCodeConstants.ServiceUnavailable,
                    extra = billingResult
                )
            }
            BillingResponseCode.BILLING_UNAVAILABLE -> {
                NUIStoreErrors.googleStoreError(
                    code = NUIGoogleStoreErrorCodeConstants.BillingUnavailable,
                    extra = billingResult
                )
            }
            BillingResponseCode.ITEM_UNAVAILABLE -> {
                NUIStoreErrors.googleStoreError(
                    code = NUIGoogleStoreErrorCodeConstants.ItemUnavailable,
                    extra = billingResult
                )
            }
            BillingResponseCode.DEVELOPER_ERROR -> {
                NUIStoreErrors.googleStoreError(
                    code = NUIGoogleStoreErrorCodeConstants.DeveloperError,
                    extra = billingResult
                )
            }
            BillingResponseCode.ERROR -> {
                NUIStoreErrors.googleStoreError(
                    code = NUIGoogleStoreErrorCodeConstants.Error,
                    extra = billingResult
                )
            }
            // Already owned is reported as the item not having been consumed, so an owned item
            // left unconsumed surfaces as that error rather than a generic store code.
            BillingResponseCode.ITEM_ALREADY_OWNED -> {
                NUIStoreErrors.vendorItemNotConsumedError(billingResult)
            }
            BillingResponseCode.ITEM_NOT_OWNED -> {
                NUIStoreErrors.vendorItemNotOwnedError(extra = billingResult)
            }
            BillingResponseCode.FEATURE_NOT_SUPPORTED -> {
                NUIStoreErrors.googleStoreError(
                    code = NUIGoogleStoreErrorCodeConstants.FeatureNotSupported,
                    extra = billingResult
                )
            }
            BillingResponseCode.NETWORK_ERROR -> {
                NUIStoreErrors.googleStoreError(
                    code = NUIGoogleStoreErrorCodeConstants.NetworkError,
                    extra = billingResult
                )
            }
            else -> NUIStoreErrors.googleStoreError(
                code = NUIGoogleStoreErrorCodeConstants.UnknownError,
                extra = billingResult
            )
        }
    }
}
