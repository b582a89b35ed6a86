/*
 * Builds an authenticated write of the open API consent state to /sdk/putNxOpenApiPolicy.nx,
 * encrypted with PRIVATE crypto, using the session credential read at construction.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt.policy.request

import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.networking.NXPCryptoType
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltRequestBase
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

@ExcludeFromDocs
class NXPSetNexonOpenApiPolicyRequest(state: Int) : NXPBoltRequestBase(NXToySessionManager.getInstance().authRequestCredential) {
    /**
     * The value is sent under the single key "state", and nothing ties it to the
     * NXPNexonOpenApiEnable constants, so any Int goes through.
     */
    override val requestValues: Map<String, Any> = mapOf("state" to state)

    override val path: String
        get() = "/sdk/putNxOpenApiPolicy.nx"

    override val cryptoType: NXPCryptoType
        get() = NXPCryptoType.PRIVATE
}
