package com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.request

import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.networking.NXPCryptoType
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltV2RequestBase

/**
 * The credential is read from the session manager once, when this request is constructed.
 */
class NXPGetEventKeysRequest() : NXPBoltV2RequestBase(
    credential = NXToySessionManager.getInstance().getAuthRequestCredential()
) {

    override fun getCryptoType(): NXPCryptoType {
        return NXPCryptoType.COMMON
    }

    override fun getEndPoint(): String {
        return "getEventKeys"
    }

}
