/*
 * Holds process-wide store state in a companion object: the client id, package name, purchase
 * ticket, a debug activity and one cached store client. The store client is built lazily from the
 * current vendor on first access. initializeIAP resets that cache and the vendor, so the next
 * access rebuilds the client. marketType, deliveryVersion and the initialization flags all read
 * through that cached client.
 */
package com.callalin.platform.ui.store

import android.app.Activity
import android.content.Context

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core_ktx.store.NXPStorePreference
import com.callalin.core_ktx.store.NXPStoreUUID
import com.callalin.platform.ui.store.model.NUIVendorType
import com.callalin.platform.ui.store.vendor.NUIVendorHolder

import java.lang.ref.WeakReference

class NUIStore {

    companion object {
        const val userType = "toy"

        internal val clientId: String
            get() = NXPApplicationConfigManager.getInstance().clientId

        internal var packageName = ""

        var ticket = ""
            private set

        val marketType: String
            get() = store.marketType

        val deliveryVersion: Int
            get() = store.deliveryVersion

        /**
         * Held weakly so the debug activity is not kept alive by this singleton.
         */
        private var _activityForDebug: WeakReference<Activity>? = null

        var activityForDebug: Activity?
            get() = _activityForDebug?.get()
            set(value) {
                // Drops any previous reference before storing the new one; assigning null just
                // clears it.
                _activityForDebug?.clear()
                _activityForDebug = null

                value?.let {
                    _activityForDebug = WeakReference(it)
                }
            }

        private var _store: NUIStoreClientInterface? = null

        /**
         * Returns the cached client if present. Otherwise it picks an implementation from the
         * vendor type and caches it.
         */
        val store: NUIStoreClientInterface get() {
            _store?.let { return it }

            val vendor = NUIVendorHolder.get
            // GOOGLE, ONE and SAMSUNG get the working client. Any other vendor gets a stub whose
            // error combines the vendor's description and failure reason.
            val store = when (vendor.type) {
                NUIVendorType.GOOGLE,
                NUIVendorType.ONE,
                NUIVendorType.SAMSUNG -> NUIStoreClientImpl()

                else -> NUIVendorHolder.get.reasonError.let { error ->
                    val iap = NUIStoreNotInitializedImpl(reasonError = NUIStoreErrors.storeInitializeFailError(
                        detail = error.errorDescription + " (reason:" + error.failureReason + ")",
                        extra = error
                    ))
                    iap
                }
            }

            NUIStoreLog.dd("Store.init(). store:" + store + ", vendor:" + vendor.type)
            // Cached until dispose() clears it, so the vendor is consulted only on the first
            // access after a reset.
            _store = store
            return store
        }

        val storeInitialized: Boolean get() = store.storeInitialized
        internal val vendorInitialized: Boolean get() = store.vendorInitialized
        val vendorType: NUIVendorType get() = store.vendorType

        /**
         * Disposes the vendor first, then the store if it is Disposable. Clearing the cache forces
         * the next store access to rebuild.
         */
        fun dispose() {
            NUIVendorHolder.dispose()
            (_store as? Disposable)?.dispose()
            _store = null
        }

        /**
         * Calls dispose() first so no client built before this call, with its old vendor, survives
         * reinitialization.
         */
        fun initializeIAP(context: Context) {
            dispose()
            NXPStorePreference.initialize(context = context)
            packageName = context.packageName
            // Built from the stored UUID, so preferences must be initialized on the line above
            // first.
            ticket = "ttc.ne1.${NXPStoreUUID.uuid}"

            // 초기화
            NUIVendorHolder.get
            NUIStoreLog.dd("Store.initializeIAP().")
        }
    }

}
