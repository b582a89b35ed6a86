/*
 * Builds an authenticated request to /sdk/putFundsSettlementPolicy.nx that sends mcc, mnc and
 * birth as its parameters with PRIVATE crypto. The credential is read from the NXToySessionManager
 * singleton when the object is constructed.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt.policy

import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.networking.NXPCryptoType
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltRequestBase

class NXPPutFundsSettlementPolicyRequest(mcc: Int, mnc: Int, birth: String) :
    NXPBoltRequestBase(NXToySessionManager.getInstance().authRequestCredential) {
    override val path: String
        get() = "/sdk/putFundsSettlementPolicy.nx"
    /**
     * Values are passed on as given, with no range or format check here.
     */
    override val requestValues: Map<String, Any> = mapOf("mnc" to mnc, "mcc" to mcc, "birth" to birth)
    override val cryptoType: NXPCryptoType
        get() = NXPCryptoType.PRIVATE
}
