/*
 * Models the settlement-policy reply: an optional result holding a policy and an integer
 * subscription flag, decoded with PRIVATE crypto.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt.policy

import com.callalin.core.push.NXPPolicy
import com.callalin.core_ktx.core.networking.NXPCryptoType
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltResponseBase
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

class NXPPutFundsSettlementPolicyResponse(
    val result: ResultSet? = null
) : NXPBoltResponseBase() {

    override val cryptoType: NXPCryptoType
        get() = NXPCryptoType.PRIVATE

    /**
     * Every field has a default, so a ResultSet can be constructed with no arguments.
     */
    data class ResultSet(
        @ExcludeFromDocs var policy: NXPPolicy = NXPPolicy(),
        @ExcludeFromDocs var isSubscription: Int = 0
    )
}
