package com.callalin.platform.ui.store

import android.content.Context
import androidx.annotation.StringRes
import com.callalin.platform.ui.R
import com.callalin.platform.ui.util.NUILocaleManager

/**
 * Localized error objects for the store.
 *
 * @property context An application context for referring resources to make its own product's messages localized in Context.
 */
class NUIStoreLocalizedErrors(private val context: Context? = null) {

    /**
     * Without a context the caller's English default is returned. With one, the string comes from
     * the locale-adjusted context and the default is not used.
     */
    private fun localizedString(@StringRes resId: Int, default: String = ""): String {
        return context?.let { context ->
            NUILocaleManager.localizedContext(context).getString(resId)
        } ?: default
    }

    /**
     * An error that occurs if delivery success.
     *
     * @return An [NUIStoreError].
     */
    fun billingDeliverySuccess(): NUIStoreError {
        // Success reuses NUIStoreError with code 0, so callers must check the code rather than
        // whether an error object exists to tell success from failure.
        return NUIStoreError(
            code = 0,
            message = localizedString(R.string.npres_store_delivery_success_message, "Delivery succeed.")
        )
    }

    /**
     * An error that occurs if a delivery attempt has failed.
     *
     * @param description A description of the error.
     * @param debugDescription Debug description,
     * containing detail information about the error such as exception stack trace, etc.
     *
     * @return An [NUIStoreError].
     */
    fun billingPaymentDeliveryError(description: String? = null, debugDescription : Any? = null): NUIStoreError {
        // Payment and restore delivery failures share one localized message; only the code tells
        // them apart.
        return NUIStoreError(
            code = NUIBillingErrorCodeConstants.PaymentDeliveryError.rawValue,
            message = localizedString(R.string.npres_store_delivery_failed_message, "Delivery failed."),
            description = description,
            debugDescription = debugDescription
        )
    }

    /**
     * An error that occurs if a restore delivery attempt has failed.
     *
     * @param description A description of the error.
     * @param debugDescription Debug description,
     * containing detail information about the error such as exception stack trace, etc.
     *
     * @return An [NUIStoreError].
     */
    fun billingRestoreDeliveryError(description: String? = null, debugDescription : Any? = null): NUIStoreError {
        // Same message as billingPaymentDeliveryError; RestoreDeliveryError is the only
        // difference.
        return NUIStoreError(
            code = NUIBillingErrorCodeConstants.RestoreDeliveryError.rawValue,
            message = localizedString(R.string.npres_store_delivery_failed_message, "Delivery failed."),
            description = description,
            debugDescription = debugDescription
        )
    }

    /**
     * An error that occurs if no transactions have been delivered previously.
     *
     * @param description A description of the error.
     * @param debugDescription Debug description,
     * containing detail information about the error such as exception stack trace, etc.
     *
     * @return An [NUIStoreError].
     */
    fun billingRestoreEmptyTransactions(description: String? = null, debugDescription : Any? = null): NUIStoreError {
        return NUIStoreError(
            code = NUIBillingErrorCodeConstants.RestoreEmptyTransactions.rawValue,
            message = localizedString(R.string.npres_store_delivery_empty_transactions_message, "Empty Transactions."),
            description = description,
            debugDescription = debugDescription
        )
    }

    /**
     * An error that occurs if a partial delivery attempt has failed.
     *
     * @param description A description of the error.
     * @param debugDescription Debug description,
     * containing detail information about the error such as exception stack trace, etc.
     *
     * @return An [NUIStoreError].
     */
    fun billingRestorePartialDeliveryError(description: String? = null, debugDescription : Any? = null): NUIStoreError {
        // Partial failure keeps its own code and message so it is not mistaken for a full restore
        // failure.
        return NUIStoreError(
            code = NUIBillingErrorCodeConstants.RestorePartialDeliveryError.rawValue,
            message = localizedString(R.string.npres_store_delivery_partial_failed_message, "Partial delivery failed."),
            description = description,
            debugDescription = debugDescription
        )
    }

    /**
     * An error that the purchase is in a PENDING state.
     *
     * @param debugDescription Debug description,
     * containing detail information about the error such as exception stack trace, etc.
     *
     * @return An [NUIStoreError].
     */
    fun googlePurchasePendingTransactionError(debugDescription : Any? = null): NUIStoreError {
        // Only the message follows the locale. The description is fixed English text and the
        // caller cannot override it.
        return NUIStoreError(
            code = NUIGoogleStoreErrorCodeConstants.PurchasePendingTransaction.rawValue,
            message = localizedString(R.string.npres_store_pending_purchase_for_google_message, "Pending transaction."),
            description = "The purchase is in a PENDING state.",
            debugDescription = debugDescription
        )
    }

    /**
     * An error that the item is already purchased.
     *
     * @param debugDescription Debug description,
     * containing detail information about the error such as exception stack trace, etc.
     *
     * @return An [NUIStoreError].
     */
    fun vendorItemNotConsumedError(debugDescription: Any? = null): NUIStoreError {
        // As with the pending error, the description is fixed and only debugDescription comes from
        // the caller.
        return NUIStoreError(
            code = NUIVendorErrorCodeConstants.ItemNotConsumed.rawValue,
            message = localizedString(R.string.npres_store_not_consumed_item_message, "Item not consumed at vendor yet."),
            description = "Failure to purchase since item is already owned.",
            debugDescription = debugDescription
        )
    }

    /**
     * An error that the purchase is canceled by user.
     *
     * @param description A description of the error.
     * @param debugDescription Debug description,
     * containing detail information about the error such as exception stack trace, etc.
     *
     * @return An [NUIStoreError].
     */
    fun vendorPurchaseUserCancelError(description: String? = null, debugDescription : Any? = null): NUIStoreError {
        return NUIStoreError(
            code = NUIVendorErrorCodeConstants.PurchaseUserCancel.rawValue,
            message = localizedString(R.string.npres_store_canceled_purchase_message, "User canceled."),
            description = description,
            debugDescription = debugDescription
        )
    }
}
