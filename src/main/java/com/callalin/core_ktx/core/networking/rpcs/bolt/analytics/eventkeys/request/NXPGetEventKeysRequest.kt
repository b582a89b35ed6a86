/*
 * Defines the getEventKeys call on the Bolt V2 request base, with common crypto.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.request

import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.networking.NXPCryptoType
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltV2RequestBase

/**
 * Takes the auth credential from the session singleton once, when the request is constructed.
 */
internal class NXPGetEventKeysRequest() : NXPBoltV2RequestBase(
    authRequestCredential = NXToySessionManager.getInstance().getAuthRequestCredential()
) {

    override val cryptoType: NXPCryptoType
        get() = NXPCryptoType.COMMON

    override val endPoint: String
        get() = "getEventKeys"

}
