/*
 * Converts a One store IapResult into the module's NUIStoreError by matching its numeric response
 * code, and keeps no state. Codes 1, 7 and 8 use dedicated factories for user cancel, item not
 * consumed and item not owned. Every other listed code maps to a named
 * NUIOneStoreErrorCodeConstants value through oneStoreError, and any unlisted code becomes
 * UnknownError. Each branch passes the raw IapResult along, so callers can still inspect the
 * original result.
 */
package com.callalin.platform.ui.store.vendor.one.client

import com.gaa.sdk.iap.IapResult
import com.callalin.platform.ui.store.NUIOneStoreErrorCodeConstants
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors

/**
 * Holds only a companion function, so callers use OneStoreErrorConverter.convertCode without
 * creating an instance.
 */
internal class OneStoreErrorConverter {
    companion object {
        /**
         * The mapping is an exact match on responseCode. For example, 7 yields
         * vendorItemNotConsumedError, 1009 yields ServiceTimeout, and 0 or 15 fall through to
         * UnknownError because they are not listed.
         */
        fun convertCode(iapResult: IapResult): NUIStoreError = when (iapResult.responseCode) {
            // Only this branch carries a fixed human-readable message. The other branches rely on
            // the constant or the factory to describe the error.
            1 -> NUIStoreErrors.vendorPurchaseUserCancelError("User pressed back or canceled a dialog.", iapResult)
            2 -> NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.ServiceUnavailable, extra = iapResult)
            3 -> NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.BillingUnavailable, extra = iapResult)
            4 -> NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.ItemUnavailable, extra = iapResult)
            5 -> NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.DeveloperError, extra = iapResult)
            6 -> NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.Error, extra = iapResult)
            7 -> NUIStoreErrors.vendorItemNotConsumedError(iapResult)
            8 -> NUIStoreErrors.vendorItemNotOwnedError(extra = iapResult)
            9 -> NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.PurchaseFailed, extra = iapResult)
            10 -> NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.NeedLogin, extra = iapResult)
            11 -> NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.NeedUpdate, extra = iapResult)
            12 -> NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.SecurityError, extra = iapResult)
            13 -> NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.BlockedApp, extra = iapResult)
            14 -> NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.NotSupportSandbox, extra = iapResult)
            // The codes jump from 14 to a separate 1001–1010 block and then to 99999. A new code
            // must be added as its own branch, or it is reported as UnknownError.
            1001 -> NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.DataParsing, extra = iapResult)
            1002 -> NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.SignatureVerification, extra = iapResult)
            1003 -> NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.IllegalArgument, extra = iapResult)
            1004 -> NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.UndefinedCode, extra = iapResult)
            1005 -> NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.SignatureNotValidation, extra = iapResult)
            1006 -> NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.PaymentModuleUpdateOrInstallFailed, extra = iapResult)
            1007 -> NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.ServiceDisconnected, extra = iapResult)
            1008 -> NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.FeatureNotSupported, extra = iapResult)
            1009 -> NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.ServiceTimeout, extra = iapResult)
            1010 -> NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.ClientNotEnabled, extra = iapResult)
            99999 -> NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.EmergencyError, extra = iapResult)
            else -> NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.UnknownError, extra = iapResult)
        }
    }
}
