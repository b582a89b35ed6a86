/*
 * Holds an event title with one key per analytics vendor, picked by vendor name.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.model

data class NXPEventKeysInfo(
    val title: String,
    val fAKey: String,
    val nxLogKey: String,
    val adjustKey: String
) {

    /**
     * Exact match against the companion constants; any other name, such as "FAKEY", returns an
     * empty string.
     */
    fun getEventKeyWithVendor(vendorType: String): String  {
        return when(vendorType) {
            FirebaseAnalyticsKey -> fAKey
            NXLogKey -> nxLogKey
            AdjustKey -> adjustKey
            else -> ""
        }
    }

    companion object {
        const val FirebaseAnalyticsKey = "fAKey"
        const val NXLogKey = "nxLogKey"
        const val AdjustKey = "adjustKey"
    }
}
