/*
 * Builds NUIStoreError values for the store layer. Each factory pairs an error-code constant from
 * one code family (core store, store-specific, Google, One Store and Samsung billing, internal
 * billing, vendor, inner) with a fixed English message. The caller's detail and extra are passed
 * through unchanged. All construction goes through the private NUIStoreError helper in the
 * companion, which forwards to the package-level NUIStoreError. stampError turns a networking
 * NXPError into a store error, folding some numeric codes into the parse and network factories.
 * The three billing-provider methods share one shape: set generic defaults, let a when over the
 * provider's code overwrite text, detail and hint, then build once.
 */
package com.callalin.platform.ui.store

import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.store.NXPStoreErrorCodeConstants

/**
 * All factories live in the companion, so callers use NUIStoreErrors.name() without an instance.
 * The companion holds no fields, so every factory depends only on its arguments.
 */
internal class NUIStoreErrors {
    companion object {
        /**
         * Inside the companion, this helper shadows the package-level NUIStoreError. The next line
         * calls it by its fully qualified name, because an unqualified call here would resolve to
         * this helper and recurse into itself. Defaulting detail, hint and extra to null lets each
         * factory name only the fields it sets.
         */
        private fun NUIStoreError(errorCode: Int, errorText: String?, errorDetail: String? = null, errorHint: String? = null, extra: Any? = null) =
            com.callalin.platform.ui.store.NUIStoreError(errorCode, errorText, errorDetail, errorHint, extra)

        /**
         * store failure error
         */

        fun unknownError(
            detail: String? = null,
            extra: Any? = null
        ) : NUIStoreError {
            // This is the catch-all store failure. It uses the core Unknown code, and the caller's
            // detail and extra become errorDetail and extra unchanged.
            return NUIStoreError(
                errorCode = NXPStoreErrorCodeConstants.Unknown.rawValue,
                errorText = "Unknown error occurred.",
                errorDetail = detail,
                extra = extra)
        }

        /**
         * This factory takes no arguments, so errorDetail, errorHint and extra are always null.
         */
        fun serverResponseInvalidError() : NUIStoreError {
            return NUIStoreError(
                errorCode = NXPStoreErrorCodeConstants.ServerResponseInvalid.rawValue,
                errorText = "Server response data is invalid."
            )
        }

        /**
         * stampError also reaches this factory for the parsing codes. In that case only extra is
         * filled and errorDetail stays null.
         */
        fun internalParseError(
            detail: String? = null,
            extra: Any? = null
        ) : NUIStoreError {
            return NUIStoreError(
                errorCode = NXPStoreErrorCodeConstants.InternalParse.rawValue,
                errorText = "Internal parsing error.",
                errorDetail = detail,
                extra = extra
            )
        }

        /**
         * This converts a networking error into a store error. Three codes become
         * internalParseError and three become networkError, with the original error's JSON in
         * extra. Any other code, for example 500, keeps the NXPError's own code, text and detail.
         * errorHint is null on every path.
         */
        fun stampError(error: NXPError) : NUIStoreError {
            return when(error.errorCode) {
                // error codes reported as parsing failures
                1003,
                10001,
                10002 -> {
                    // The NXPError's text and detail are not copied here. They survive only inside
                    // the JSON string in extra. For input code 10002, the result carries the
                    // InternalParse code and the text "Internal parsing error."
                    internalParseError(extra = error.toJsonString())
                }

                // error codes reported as network failures
                10008,
                10009,
                10010 -> {
                    // For input code 10009, the result has the NetworkError code and the text
                    // "Network error occurred.". The original text is reachable only through
                    // extra.
                    networkError(extra = error.toJsonString())
                }

                else -> {
                    // The raw NXPError code is passed through unmapped. Callers may therefore see
                    // codes from the networking numbering as well as from the store constants.
                    NUIStoreError(
                        errorCode = error.errorCode,
                        errorText = error.errorText,
                        errorDetail = error.errorDetail,
                        extra = error.toJsonString()
                    )
                }
            }
        }

        /**
         * This factory takes no arguments and uses a fixed text. It carries no detail, hint or
         * extra.
         */
        fun exceedRetryError() : NUIStoreError {
            return NUIStoreError(
                errorCode = NXPStoreErrorCodeConstants.ExceedRetry.rawValue,
                errorText = "Exceed retry count."
            )
        }

        /**
         * This and the next three factories use NUIStoreErrorCodeConstants rather than the core
         * NXPStoreErrorCodeConstants. Only the code family and the text differ from the core
         * factories.
         */
        fun storeInitializeFailError(
            detail: String? = null,
            extra: Any? = null
        ) : NUIStoreError {
            return NUIStoreError(
                errorCode = NUIStoreErrorCodeConstants.InitializeFailed.rawValue,
                errorText = "Store can't initialize.",
                errorDetail = detail,
                extra = extra
            )
        }

        /**
         * The caller's detail and extra pass through unchanged, and no hint is set.
         */
        fun storeNotSupportError(
            detail: String? = null,
            extra: Any? = null
        ) : NUIStoreError {
            return NUIStoreError(
                errorCode = NUIStoreErrorCodeConstants.NotSupport.rawValue,
                errorText = "Not support.",
                errorDetail = detail,
                extra = extra
            )
        }

        /**
         * The caller's detail and extra pass through unchanged, and no hint is set.
         */
        fun storeLibraryNotFoundError(
            detail: String? = null,
            extra: Any? = null
        ) : NUIStoreError {
            return NUIStoreError(
                errorCode = NUIStoreErrorCodeConstants.LibraryNotFound.rawValue,
                errorText = "Cannot find store library.",
                errorDetail = detail,
                extra = extra
            )
        }

        /**
         * The caller's detail and extra pass through unchanged, and no hint is set.
         */
        fun storeUserSettingError(
            detail: String? = null,
            extra: Any? = null
        ) : NUIStoreError {
            return NUIStoreError(
                errorCode = NUIStoreErrorCodeConstants.UserSettingFailed.rawValue,
                errorText = "User setting error occur in acme store.",
                errorDetail = detail,
                extra = extra
            )
        }

        /**
         * Error of network
         */

        fun networkError(
            extra: Any? = null
        ) : NUIStoreError {
            // This factory takes no detail parameter, so errorDetail is always null. stampError
            // calls it for its network-class codes.
            return NUIStoreError(
                errorCode = NXPStoreErrorCodeConstants.NetworkError.rawValue,
                errorText = "Network error occurred.",
                extra = extra
            )
        }

        /**
         *  errors from Google Billing (NUIGoogleStoreErrorCodeConstants)
         */
        internal fun googleStoreError(
            code: NUIGoogleStoreErrorCodeConstants,
            detail: String? = null,
            extra: Any? = null
        ) : NUIStoreError {
            // This default text survives for any code without its own case, because the else
            // branch below is empty.
            var errorText = "Undefined error in store."
            // errorDetail starts as the caller's value. Only the ItemUnavailable case may replace
            // it.
            var errorDetail = detail
            // errorHint stays null for every case here except ItemUnavailable.
            var errorHint: String? = null

            // Each branch only reassigns the local variables. The single return after the when
            // builds the error, so every case goes through the same construction.
            when(code) {
                NUIGoogleStoreErrorCodeConstants.ServiceDisconnected -> {
                    errorText = "Play Store service is not connected now - potentially transient state."
                }

                NUIGoogleStoreErrorCodeConstants.FeatureNotSupported -> {
                    errorText = "Requested feature is not supported by Play Store on the current device."
                }

                NUIGoogleStoreErrorCodeConstants.PurchasePendingTransaction -> {
                    errorText = "The purchase is in a PENDING state."
                }

                NUIGoogleStoreErrorCodeConstants.ServiceUnavailable -> {
                    errorText = "Service unavailable in store."
                }

                NUIGoogleStoreErrorCodeConstants.BillingUnavailable -> {
                    errorText = "Unavailable in store."
                }

                NUIGoogleStoreErrorCodeConstants.ItemUnavailable -> {
                    errorText = "Item unavailable in store."

                    // A detail that is null or empty is replaced by a fixed sentence, while a
                    // non-empty detail is kept. For example, detail "" becomes "The product isn’t
                    // available.", but "sku_1 missing" stays as given.
                    if (detail == null || detail.isEmpty()) {
                        errorDetail = "The product isn’t available."
                    }

                    errorHint = "Check product id."
                }

                NUIGoogleStoreErrorCodeConstants.DeveloperError -> {
                    errorText = "Developer error in store."
                }

                NUIGoogleStoreErrorCodeConstants.Error -> {
                    errorText = "Error in store."
                }

                NUIGoogleStoreErrorCodeConstants.NetworkError -> {
                    errorText = "A network error occurred in store."
                }
                else -> {}
            }

            // The error code is the provider constant's rawValue, so the code is not remapped into
            // the store families.
            return NUIStoreError(
                errorCode = code.rawValue,
                errorText = errorText,
                errorDetail = errorDetail,
                errorHint = errorHint,
                extra = extra
            )
        }

        /**
         *  errors from One Store Billing (NUIOneStoreErrorCodeConstants)
         */
        internal fun oneStoreError(
            code: NUIOneStoreErrorCodeConstants,
            detail: String? = null,
            extra: Any? = null
        ) : NUIStoreError {
            // This follows the same defaults-then-override pattern as googleStoreError, over the
            // One Store code set.
            var errorText = "Undefined error in store."
            var errorDetail = detail
            var errorHint: String? = null

            // The empty else below leaves the generic text for any One Store code without a case.
            when(code) {
                NUIOneStoreErrorCodeConstants.ServiceUnavailable -> {
                    errorText = "Service unavailable in store."
                }

                NUIOneStoreErrorCodeConstants.BillingUnavailable -> {
                    errorText = "Unavailable in store."
                }

                NUIOneStoreErrorCodeConstants.ItemUnavailable -> {
                    errorText = "Item unavailable in store."

                    // The same rule applies as for Google: only a null or empty detail is replaced
                    // by the fixed product sentence.
                    if (detail == null || detail.isEmpty()) {
                        errorDetail = "The product isn’t available."
                    }

                    errorHint = "Check product id."
                }

                NUIOneStoreErrorCodeConstants.DeveloperError -> {
                    errorText = "Developer error in store."
                }

                NUIOneStoreErrorCodeConstants.Error -> {
                    errorText = "Error in store."
                }

                NUIOneStoreErrorCodeConstants.PurchaseFailed -> {
                    errorText = "The payment has failed. Please check the payment method and availability then try again."
                }

                NUIOneStoreErrorCodeConstants.NeedLogin -> {
                    errorText = "Store app login required."
                }

                NUIOneStoreErrorCodeConstants.NeedUpdate -> {
                    errorText = "Payment module update required."
                }

                NUIOneStoreErrorCodeConstants.SecurityError -> {
                    errorText = "Payment has been requested from an unrecognized app."
                }

                NUIOneStoreErrorCodeConstants.BlockedApp -> {
                    errorText = "The request has been blocked."
                }

                NUIOneStoreErrorCodeConstants.NotSupportSandbox -> {
                    errorText = "This feature is not supported in the test environment(sandbox)."
                }

                NUIOneStoreErrorCodeConstants.DataParsing -> {
                    errorText = "A response data analysis error has occurred."
                }

                NUIOneStoreErrorCodeConstants.SignatureVerification -> {
                    errorText = "A signature verification error in the purchase information has occurred."
                }

                NUIOneStoreErrorCodeConstants.IllegalArgument -> {
                    errorText = "An invalid parameter has been entered."
                }

                NUIOneStoreErrorCodeConstants.UndefinedCode -> {
                    errorText = "An undefined error has occurred."
                }

                NUIOneStoreErrorCodeConstants.SignatureNotValidation -> {
                    errorText = "An invalid license key has been entered."
                    // This case and ItemUnavailable are the only One Store cases that set a hint.
                    errorHint = "Check license key."
                }

                NUIOneStoreErrorCodeConstants.PaymentModuleUpdateOrInstallFailed -> {
                    errorText = "Failed to install payment module."
                }

                NUIOneStoreErrorCodeConstants.ServiceDisconnected -> {
                    errorText = "The connection with the payment module has been lost."
                }

                NUIOneStoreErrorCodeConstants.FeatureNotSupported -> {
                    errorText = "This function is not supported."
                }

                NUIOneStoreErrorCodeConstants.ServiceTimeout -> {
                    errorText = "Communication with the service has timed out."
                }

                NUIOneStoreErrorCodeConstants.ClientNotEnabled -> {
                    errorText = "Unable to bind with the service app."
                }

                NUIOneStoreErrorCodeConstants.EmergencyError -> {
                    errorText = "The server is under maintenance."
                }
                else -> {}
            }

            // The One Store rawValue becomes the error code directly.
            return NUIStoreError(
                errorCode = code.rawValue,
                errorText = errorText,
                errorDetail = errorDetail,
                errorHint = errorHint,
                extra = extra
            )
        }

        /**
         *  errors from Samsung Billing (NUISamsungStoreErrorCodeConstants)
         */
        internal fun samsungStoreError(
            code: NUISamsungStoreErrorCodeConstants,
            detail: String? = null,
            extra: Any? = null
        ) : NUIStoreError {
            // This follows the same defaults-then-override pattern over the Samsung code set.
            // ItemUnavailable is the only case that sets a hint or may replace the detail.
            var errorText = "Undefined error in store."
            var errorDetail = detail
            var errorHint: String? = null

            when(code) {
                NUISamsungStoreErrorCodeConstants.ServiceUnavailable -> {
                    errorText = "Service unavailable in store."
                }

                NUISamsungStoreErrorCodeConstants.BillingUnavailable -> {
                    errorText = "Unavailable in store."
                }

                NUISamsungStoreErrorCodeConstants.ItemUnavailable -> {
                    errorText = "Item unavailable in store."

                    // A null or empty detail gets the fixed product sentence, and a non-empty
                    // detail is kept.
                    if (detail == null || detail.isEmpty()) {
                        errorDetail = "The product isn’t available."
                    }

                    errorHint = "Check product id."
                }

                NUISamsungStoreErrorCodeConstants.DeveloperError -> {
                    errorText = "Developer error in store."
                }

                NUISamsungStoreErrorCodeConstants.InitializationError -> {
                    errorText = "Failure during IAP initialization."
                }

                NUISamsungStoreErrorCodeConstants.NotSupportCountry -> {
                    errorText = "IAP is not serviced in the country."
                }

                NUISamsungStoreErrorCodeConstants.NetworkError -> {
                    errorText = "A network error occurred in store."
                }

                NUISamsungStoreErrorCodeConstants.BlockedSuspiciousTransaction -> {
                    errorText = "Blocked as a suspicious transaction."
                }

                NUISamsungStoreErrorCodeConstants.CertificationFailed -> {
                    errorText = "Certification fail."
                }

                NUISamsungStoreErrorCodeConstants.UnexpectedError -> {
                    errorText = "Request result does not return normally due to unexpected error."
                }

                NUISamsungStoreErrorCodeConstants.DisagreeRuntimePermission -> {
                    errorText = "Disagree Runtime Permission."
                }
                else -> {}
            }

            // The Samsung rawValue becomes the error code directly.
            return NUIStoreError(
                errorCode = code.rawValue,
                errorText = errorText,
                errorDetail = errorDetail,
                errorHint = errorHint,
                extra = extra
            )
        }

        /**
         *  Internal Billing errors
         */

        fun billingParameterInvalidError(
            detail: String? = null,
            extra: Any? = null
        ) : NUIStoreError {
            // This and the next three factories use NUIBillingErrorCodeConstants. They pass the
            // caller's detail and extra through and set no hint.
            return NUIStoreError(
                errorCode = NUIBillingErrorCodeConstants.ParameterInvalid.rawValue,
                errorText = "The billing parameter is invalid.",
                errorDetail = detail,
                extra = extra
                )
        }

        /**
         * The caller's detail and extra pass through unchanged.
         */
        fun billingInvalidTransactionStateError(
            detail: String? = null,
            extra: Any? = null
        ) : NUIStoreError {
            return NUIStoreError(
                errorCode = NUIBillingErrorCodeConstants.InvalidTransactionState.rawValue,
                errorText = "The billing transaction state is not valid.",
                errorDetail = detail,
                extra = extra
            )
        }

        /**
         * The caller's detail and extra pass through unchanged.
         */
        fun billingUnknownOrderStateError(
            detail: String? = null,
            extra: Any? = null
        ) : NUIStoreError {
            return NUIStoreError(
                errorCode = NUIBillingErrorCodeConstants.UnknownOrderState.rawValue,
                errorText = "Internal error. Unknown next state.",
                errorDetail = detail,
                extra = extra
            )
        }

        /**
         * The caller's detail and extra pass through unchanged.
         */
        fun billingInvalidFailStateError(
            detail: String? = null,
            extra: Any? = null
        ) : NUIStoreError {
            return NUIStoreError(
                errorCode = NUIBillingErrorCodeConstants.InvalidFailState.rawValue,
                errorText = "Internal error. Unknown error.",
                errorDetail = detail,
                extra = extra
            )
        }

        /**
         *  Product Vendor failure error
         */

        fun vendorItemNotConsumedError(
            extra: Any? = null
        ) : NUIStoreError {
            // The detail is fixed here and cannot be supplied by the caller. Only extra is taken
            // from the argument.
            return NUIStoreError(
                errorCode = NUIVendorErrorCodeConstants.ItemNotConsumed.rawValue,
                errorText = "Item not consumed at vendor yet.",
                errorDetail = "Failure to purchase since item is already owned.",
                extra = extra
            )
        }

        /**
         * The caller's detail and extra pass through unchanged under the vendor PurchaseUserCancel
         * code.
         */
        fun vendorPurchaseUserCancelError(
            detail: String? = null,
            extra: Any? = null
        )  : NUIStoreError {
            return NUIStoreError(
                errorCode = NUIVendorErrorCodeConstants.PurchaseUserCancel.rawValue,
                errorText = "User canceled.",
                errorDetail = detail,
                extra = extra
            )
        }

        /**
         * The caller's detail and extra pass through unchanged.
         */
        fun vendorItemNotOwnedError(
            detail: String? = null,
            extra: Any? = null
        ) : NUIStoreError {
            return NUIStoreError(
                errorCode = NUIVendorErrorCodeConstants.ItemNotOwned.rawValue,
                errorText = "Item not owned in store account.",
                errorDetail = detail,
                extra = extra
            )
        }

        /**
         *  internal vendor life cycle failure error
         */

        fun vendorNotAvailableToPurchaseError() : NUIStoreError {
            // This factory takes no arguments and uses a fixed text. Detail, hint and extra are
            // all null.
            return NUIStoreError(
                errorCode = NUIVendorErrorCodeConstants.NotAvailableToPurchase.rawValue,
                errorText = "Not available to purchase.")
        }

        /**
         * The caller's detail and extra pass through unchanged under the vendor NotInitialized
         * code.
         */
        fun vendorNotInitializedError(
            detail: String? = null,
            extra: Any? = null
        ) : NUIStoreError {
            return NUIStoreError(
                errorCode = NUIVendorErrorCodeConstants.NotInitialized.rawValue,
                errorText = "Vendor not initialized.",
                errorDetail = detail,
                extra = extra
            )
        }

        /**
         * The caller's detail and extra pass through unchanged.
         */
        fun vendorAnotherInProgressError(
            detail: String? = null,
            extra: Any? = null
        ) : NUIStoreError {
            return NUIStoreError(
                errorCode = NUIVendorErrorCodeConstants.AnotherInProgress.rawValue,
                errorText = "Another operation in progress.",
                errorDetail = detail,
                extra = extra
            )
        }

        /**
         * This is the vendor-family counterpart of billingParameterInvalidError. Its code comes
         * from NUIVendorErrorCodeConstants, so the two do not share a code.
         */
        fun vendorParameterInvalidError(
            detail: String? = null,
            extra: Any? = null
        ) : NUIStoreError {
            return NUIStoreError(
                errorCode = NUIVendorErrorCodeConstants.ParameterInvalid.rawValue,
                errorText = "The vendor parameter is invalid.",
                errorDetail = detail,
                extra = extra
            )
        }

        /**
         * The caller's detail and extra pass through unchanged.
         */
        fun vendorUnregisteredProductError(
            detail: String? = null,
            extra: Any? = null
        ) : NUIStoreError {
            return NUIStoreError(
                errorCode = NUIVendorErrorCodeConstants.UnregisteredProduct.rawValue,
                errorText = "Unregistered product.",
                errorDetail = detail,
                extra = extra
            )
        }

        /**
         * The caller's detail and extra pass through unchanged.
         */
        fun vendorEmptyProductIdentifiersError(
            detail: String? = null,
            extra: Any? = null
        ) : NUIStoreError {
            return NUIStoreError(
                errorCode = NUIVendorErrorCodeConstants.EmptyProductIdentifiers.rawValue,
                errorText = "Empty productIdentifiers.",
                errorDetail = detail,
                extra = extra
            )
        }

        /**
         * The caller's detail and extra pass through unchanged under the vendor Unhandled code.
         */
        fun vendorUnhandledError(
            detail: String? = null,
            extra: Any? = null
        ) : NUIStoreError {
            return NUIStoreError(
                errorCode = NUIVendorErrorCodeConstants.Unhandled.rawValue,
                errorText = "Internal error. Unhandled.",
                errorDetail = detail,
                extra = extra
            )
        }

        /**
         *
         * Inner Errors
         */

        fun innerCheckDeliveryForceStopError(
            detail: String? = null,
            extra: Any? = null
        ) : NUIStoreError {
            // This uses NUIStoreInnerErrorCodeConstants. The caller's detail and extra pass
            // through unchanged.
            return NUIStoreError(
                errorCode = NUIStoreInnerErrorCodeConstants.CheckDeliveryForceStop.rawValue,
                errorText = "Force stop checking delivery.",
                errorDetail = detail,
                extra = extra
            )
        }

        /**
         * The status is interpolated into the detail. For example, status 3 gives "Invalid
         * delivery status(3).". There is no extra parameter, so extra is always null.
         */
        fun innerInvalidDeliveryStatusError(status: Int) : NUIStoreError {
            return NUIStoreError(
                errorCode = NUIStoreInnerErrorCodeConstants.InvalidDeliveryStatus.rawValue,
                errorText = "Failed delivery.",
                errorDetail = "Invalid delivery status($status).",
            )
        }
    }
}
