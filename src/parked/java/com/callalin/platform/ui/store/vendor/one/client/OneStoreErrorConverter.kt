package com.callalin.platform.ui.store.vendor.one.client

import com.gaa.sdk.iap.IapResult
import com.callalin.platform.ui.store.NUIOneStoreErrorCodeConstants
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors

/**
 * Translates an IapResult response code into the shared NUIStoreError model. Every branch keeps
 * the IapResult attached so the raw vendor result still reaches the caller.
 */
internal class OneStoreErrorConverter {
    companion object {
        /**
         * Codes without a branch fall through to UnknownError, so a new SDK code shows up as
         * unknown until a branch is added here.
         */
        fun convertCode(iapResult: IapResult): NUIStoreError = when (iapResult.responseCode) {
            // A user cancel gets its own vendor error type rather than a OneStore constant, so
            // callers can tell a cancel apart from a failure.
            1 -> NUIStoreErrors.vendorPurchaseUserCancelError("User pressed back or canceled a dialog.", iapResult)
            2 -> NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.ServiceUnavailable, iapResult = iapResult)
            3 -> NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.BillingUnavailable, iapResult = iapResult)
            4 -> NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.ItemUnavailable, iapResult = iapResult)
            5 -> NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.DeveloperError, iapResult = iapResult)
            6 -> NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.Error, iapResult = iapResult)
            // Codes 7 and 8 map to the cross-vendor not-consumed and not-owned errors, not to
            // OneStore-specific constants, so the same handling applies across stores.
            7 -> NUIStoreErrors.vendorItemNotConsumedError(iapResult)
            8 -> NUIStoreErrors.vendorItemNotOwnedError(iapResult = iapResult)
            9 -> NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.PurchaseFailed, iapResult = iapResult)
            10 -> NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.NeedLogin, iapResult = iapResult)
            11 -> NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.NeedUpdate, iapResult = iapResult)
            12 -> NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.SecurityError, iapResult = iapResult)
            13 -> NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.BlockedApp, iapResult = iapResult)
            14 -> NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.NotSupportSandbox, iapResult = iapResult)
            // The 1001–1010 block maps one-to-one onto its own constants, separate from the 1–14
            // block.
            1001 -> NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.DataParsing, iapResult = iapResult)
            1002 -> NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.SignatureVerification, iapResult = iapResult)
            1003 -> NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.IllegalArgument, iapResult = iapResult)
            1004 -> NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.UndefinedCode, iapResult = iapResult)
            1005 -> NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.SignatureNotValidation, iapResult = iapResult)
            1006 -> NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.PaymentModuleUpdateOrInstallFailed, iapResult = iapResult)
            1007 -> NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.ServiceDisconnected, iapResult = iapResult)
            1008 -> NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.FeatureNotSupported, iapResult = iapResult)
            1009 -> NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.ServiceTimeout, iapResult = iapResult)
            1010 -> NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.ClientNotEnabled, iapResult = iapResult)
            // 99999 has an explicit branch so it is not reported as UnknownError.
            99999 -> NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.EmergencyError, iapResult = iapResult)
            else -> NUIStoreErrors.oneStoreError(NUIOneStoreErrorCodeConstants.UnknownError, iapResult = iapResult)
        }
    }
}
