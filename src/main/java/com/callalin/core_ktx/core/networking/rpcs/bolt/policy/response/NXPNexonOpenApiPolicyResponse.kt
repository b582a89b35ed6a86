/*
 * Carries a reply whose result is an optional NXPNexonOpenApiEnable consent state, decoded with
 * PRIVATE crypto. The result defaults to null, so callers must handle an absent state.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt.policy.response

import com.callalin.core_ktx.core.networking.NXPCryptoType
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltResponseBase
import com.callalin.core_ktx.core.networking.rpcs.bolt.policy.model.NXPNexonOpenApiEnable
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

@ExcludeFromDocs
class NXPNexonOpenApiPolicyResponse(
    val result: NXPNexonOpenApiEnable? = null
) : NXPBoltResponseBase() {
    override val cryptoType: NXPCryptoType
        get() = NXPCryptoType.PRIVATE
}
