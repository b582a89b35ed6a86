/*
 * Request that asks for the country matching a network code pair, sending mnc and mcc as its only
 * two values.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt.auth.request

import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltRequestBase

/**
 * Both defaults are read from common preferences at construction, so later preference changes
 * don't affect an existing instance.
 */
class NXPGetCountryRequest(val mnc: Int = NXToyCommonPreferenceController.getInstance().mnc.toInt(),
                           val mcc: Int = NXToyCommonPreferenceController.getInstance().mcc.toInt()) : NXPBoltRequestBase(NXToySessionManager.getInstance().authRequestCredential) {
    override val path: String
        get() = "/sdk/getCountry.nx"

    override val requestValues: Map<String, Any>
        get() {
            // The getter rebuilds the map on each access; mnc 5 and mcc 450 yield {mnc=5,
            // mcc=450}.
            val boltRequestParams = mapOf<String, Any>(
                "mnc" to mnc,
                "mcc" to mcc
            )
            return boltRequestParams
        }

}
