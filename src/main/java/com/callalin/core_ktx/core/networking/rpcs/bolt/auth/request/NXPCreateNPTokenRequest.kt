/*
 * Request for an NP token at a fixed path, sent with the session manager's auth credential and
 * marked with the PRIVATE crypto type.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt.auth.request

import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.networking.NXPCryptoType
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltRequestBase

/**
 * The credential is read once, when the request is constructed.
 */
class NXPCreateNPTokenRequest : NXPBoltRequestBase(
    NXToySessionManager.getInstance().authRequestCredential
) {

    override val path: String
        get() = "/sdk/createNPToken.nx"

    override val cryptoType: NXPCryptoType
        get() = NXPCryptoType.PRIVATE
}
