/*
 * Builds an authenticated, PRIVATE-crypto fetch of the open API policy from
 * /sdk/getNxOpenApiPolicy.nx. It does not override requestValues, so the base class's default
 * parameters apply. The credential is taken from the session singleton at construction.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt.policy.request

import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.networking.NXPCryptoType
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltRequestBase
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

@ExcludeFromDocs
class NXPGetNexonOpenApiPolicyRequest : NXPBoltRequestBase(NXToySessionManager.getInstance().authRequestCredential) {
    override val path: String
        get() = "/sdk/getNxOpenApiPolicy.nx"

    override val cryptoType: NXPCryptoType
        get() = NXPCryptoType.PRIVATE
}
