/*
 * Forwards store log calls to ToyLog. The d, i and e methods first merge the caller's feature map
 * with the current vendor name and internal info from NUIVendorHolder, then turn every
 * StoreFeatureKey into its raw string before logging, so each of these entries carries vendor
 * context. The dd and v methods pass the message through unchanged, with no feature data.
 */
package com.callalin.platform.ui.store

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.NXPLogCategory
import com.callalin.platform.ui.store.vendor.NUIVendorHolder

internal class NUIStoreLog {
    companion object {
        fun d(category : NXPLogCategory, message : String, featureMap: Map<StoreFeatureKey, String>? = null) {
            ToyLog.d(category, message, extensionFeature(featureMap))
        }

        fun i(category : NXPLogCategory, message : String, featureMap: Map<StoreFeatureKey, String>? = null) {
            ToyLog.i(category, message, extensionFeature(featureMap))
        }

        fun e(category : NXPLogCategory, message : String, featureMap: Map<StoreFeatureKey, String>? = null) {
            ToyLog.e(category, message, extensionFeature(featureMap))

        }
        fun dd(message : String) {
            ToyLog.dd(message)
        }

        fun v(message : String) {
            ToyLog.v(message)
        }

        /**
         * When featureMap is null or empty, only the two vendor entries are logged; otherwise the
         * caller's entries are added alongside them.
         */
        private fun extensionFeature(featureMap: Map<StoreFeatureKey, String>?) : Map<Any, Any> {
            var defaultMap  = mapOf(StoreFeatureKey.StoreVendorName to NUIVendorHolder.getName(), StoreFeatureKey.StoreVendorInternalInfo to NUIVendorHolder.getInternalInfo())
            if(featureMap?.isNotEmpty() == true) {
                // vendor entries take precedence over the same keys in featureMap
                defaultMap = featureMap + defaultMap
            }

            // The logger receives string keys, so StoreFeatureKey.StoreError is logged as
            // "storeError".
            return  defaultMap.mapKeys {
                it.key.rawValue
            }
        }
    }

    internal enum class StoreFeatureKey(val rawValue : String){
        StoreError("storeError"),
        StoreTransaction("storeTransaction"),
        StoreVendorName("storeVendorName"),
        StoreVendorInternalInfo("storeVendorInternalInfo"),
        StoreVendorTransaction("storeVendorTransaction"),
        StoreVendorPurchase("storeVendorPurchase"),
        StoreVendorProduct("storeVendorProduct");

        override fun toString(): String {
            return rawValue
        }
    }
}
