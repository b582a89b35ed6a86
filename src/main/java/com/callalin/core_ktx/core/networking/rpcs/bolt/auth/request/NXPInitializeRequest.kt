/*
 * Request to the enterToy path carrying the caller's mcc and mnc plus the terms and policy API
 * versions from common preferences.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt.auth.request

import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltRequestBase

class NXPInitializeRequest (val mnc: Int, val mcc: Int): NXPBoltRequestBase(NXToySessionManager.getInstance().authRequestCredential)  {
    override var path: String = "/sdk/enterToy.nx"
    /**
     * The map is built once at construction, so the versions are snapshots; being var and
     * nullable, it can later be replaced or set to null.
     */
    override var requestValues: Map<String, Any>? = mapOf<String, Any>(
        "mcc" to mcc,
        "mnc" to mnc,
        "termsApiVer" to NXToyCommonPreferenceController.getInstance().termsApiVer,
        "policyApiVer" to NXToyCommonPreferenceController.getInstance().policyApiVer
    )
}
