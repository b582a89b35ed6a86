/*
 * A process-wide holder that lazily picks one store vendor from the configured store type and
 * caches it until dispose clears it. The first read of get matches the type name to NUIVendorType
 * and checks that the matching store library class can be loaded. Any mismatch or loading failure
 * becomes a holder around the default vendor that carries the reason.
 */
package com.callalin.platform.ui.store.vendor

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.platform.ui.store.Disposable
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.model.NUIVendorType
import com.callalin.platform.ui.store.vendor.common.NUIVendor
import com.callalin.platform.ui.store.vendor.google.NUIGoogleStoreVendorManager
import com.callalin.platform.ui.store.vendor.one.NUIOneStoreVendorManager
import com.callalin.platform.ui.store.vendor.samsung.NUISamsungStoreVendorManager

internal data class NUIVendorHolder(
    val vendor: NUIVendor,
    val type: NUIVendorType
) : Disposable {

    companion object {
        private var _holder: NUIVendorHolder? = null
        private const val GOOGLE_STORE_LIB_CLASS_NAME = "com.android.billingclient.api.BillingClient"
        private const val ONE_STORE_LIB_CLASS_NAME = "com.gaa.sdk.iap.PurchaseClient"
        private const val SAMSUNG_STORE_LIB_CLASS_NAME = "com.samsung.android.sdk.iap.lib.helper.IapHelper"

        private fun getDefaultHolder(
            reason: String? = null,
            reasonError: NUIStoreError? = null
        ): NUIVendorHolder {
            // An explicit reasonError wins; otherwise the reason text becomes a
            // vendor-not-initialized error. The same error goes to the default vendor and is
            // stored on the holder.
            val nuiStoreError = reasonError ?: NUIStoreErrors.vendorNotInitializedError(reason)
            return NUIVendorHolder(
                NUIDefaultVendorManager(nuiStoreError),
                NUIVendorType.UNKNOWN
            ).apply { this.reasonError = nuiStoreError }
        }

        // Picks the vendor for the configured store type when its store library is present,
        // otherwise falls back to a default holder carrying the failure reason.
        private fun getHolder() : NUIVendorHolder {
            val type : String = NXPApplicationConfigManager.getInstance().storeType
            return runCatching {
                // The match ignores case, so "google" selects GOOGLE; an unknown value gives null.
                val vendorType = NUIVendorType.values().find {
                    it.name.equals(type, true)
                }

                val vendorHolder = if (vendorType == NUIVendorType.GOOGLE && isIncludedClasses(GOOGLE_STORE_LIB_CLASS_NAME)) {
                    NUIVendorHolder(
                        NUIGoogleStoreVendorManager(), NUIVendorType.GOOGLE
                    )
                } else if (vendorType == NUIVendorType.ONE && isIncludedClasses(ONE_STORE_LIB_CLASS_NAME)) {
                    NUIVendorHolder(
                        NUIOneStoreVendorManager(), NUIVendorType.ONE
                    )
                } else if (vendorType == NUIVendorType.SAMSUNG && isIncludedClasses(SAMSUNG_STORE_LIB_CLASS_NAME)) {
                    NUIVendorHolder(
                        NUISamsungStoreVendorManager(), NUIVendorType.SAMSUNG
                    )
                } else {
                    // This branch is reached for an unmatched or UNKNOWN type, for example
                    // storeType "test". A missing library class never gets here because
                    // isIncludedClasses throws first. Either way getOrElse turns the failure into
                    // a default holder with a store-library-not-found error.
                    throw Throwable("Unhandled vendor")
                }

                NUIStoreLog.dd("create holder:$vendorHolder")

                vendorHolder
            }.getOrElse { throwable ->
                val reasonError = "in getHolder, type:$type, throwable:$throwable"

                NUIStoreLog.dd(reasonError)

                getDefaultHolder(reasonError = NUIStoreErrors.storeLibraryNotFoundError(reasonError,throwable))
            }
        }

        // Throws the loading failure of the first class that cannot be found.
        private fun isIncludedClasses(vararg className: String): Boolean {
            className.forEach {
                kotlin.runCatching {
                    Class.forName(it)
                }.onFailure { throwable ->
                    NUIStoreLog.dd("in isIncludedClasses, className:$it, throwable:$throwable")
                    throw throwable
                }
            }

            // This line is reached only when every class has loaded, so the result is either true
            // or an exception, never false.
            return true
        }

        fun dispose() {
            _holder?.dispose()
            _holder = null
        }

        /**
         * The default holder from a failed lookup is cached as well, so the lookup is not retried
         * until dispose.
         */
        val get: NUIVendorHolder
            get() {
                if (_holder == null) {
                    _holder = getHolder()
                }
                return _holder ?: getDefaultHolder("holder is null.")
            }

        /**
         * This reads only the cached holder without creating one, so it gives an empty string
         * before the first get or after dispose.
         */
        fun getName() = _holder?.vendor?.name ?: ""

        fun getInternalInfo() = _holder?.vendor?.internalInfo ?: ""
    }

    /**
     * Only getDefaultHolder sets this, so on a vendor holder reading it throws
     * UninitializedPropertyAccessException. Because it is declared outside the constructor, data
     * class equals and toString leave it out.
     */
    lateinit var reasonError: NUIStoreError

    override fun dispose() {
        vendor.dispose()
    }
}
