package com.callalin.core_ktx.core.networking.rpcs.bolt

import com.callalin.core_ktx.core.networking.NXPCryptoType
import com.callalin.core_ktx.core.networking.interfaces.NXPDecryptable
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse

/**
 * A Bolt reply: errorCode 0 is success. Its body arrives encrypted as [cryptoType] says.
 */
open class NXPBoltResponseBase : NXPResponse, NXPDecryptable {
    var errorCode: Int = 0
    var errorText: String? = null
    var errorDetail: String? = null

    open val cryptoType: NXPCryptoType
        get() = NXPCryptoType.COMMON
}
