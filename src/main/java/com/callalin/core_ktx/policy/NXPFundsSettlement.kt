/*
 * Sends one funds-settlement policy update: the two integers and the birth string go into a
 * request, which the bolt request manager enqueues, and the outcome reaches the caller only
 * through the listener.
 */
package com.callalin.core_ktx.policy

import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltRequestManager
import com.callalin.core_ktx.core.networking.rpcs.bolt.policy.NXPPutFundsSettlementPolicyRequest
import com.callalin.core_ktx.core.networking.rpcs.bolt.policy.NXPPutFundsSettlementPolicyResponse

object NXPFundsSettlement  {
    fun putFundsSettlementPolicy(
        key: Int,
        value: Int,
        birth: String,
        listener: NXPNetworkCallback<NXPPutFundsSettlementPolicyResponse>,
    ) {
        // The parameters are renamed on the way in: key is sent as mcc and value as mnc, while
        // birth passes through unchanged.
        val request = NXPPutFundsSettlementPolicyRequest(
            mcc = key,
            mnc = value,
            birth = birth
        )
        NXPBoltRequestManager().enqueue(
            request = request,
            clazz = NXPPutFundsSettlementPolicyResponse::class.java,
            callback = listener
        )
    }
}
