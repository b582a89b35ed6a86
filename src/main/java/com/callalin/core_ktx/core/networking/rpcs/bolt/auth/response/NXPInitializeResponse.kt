/*
 * Initialization response wrapping an NXPInitialize under result, which defaults to null, and
 * marked with crypto type NONE, unlike the token response.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt.auth.response

import com.callalin.core_ktx.core.networking.NXPCryptoType
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltResponseBase
import com.callalin.core_ktx.core.networking.rpcs.bolt.auth.model.NXPInitialize

data class NXPInitializeResponse(val result: NXPInitialize? = null
): NXPBoltResponseBase() {
    override val cryptoType: NXPCryptoType
        get() = NXPCryptoType.NONE

}
