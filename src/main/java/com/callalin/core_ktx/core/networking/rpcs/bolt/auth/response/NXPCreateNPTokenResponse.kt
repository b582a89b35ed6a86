/*
 * Response holding the NP token under result, marked with the PRIVATE crypto type like its
 * request.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt.auth.response

import com.callalin.core_ktx.core.networking.NXPCryptoType
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltResponseBase

data class NXPCreateNPTokenResponse(val result: ResultSet = ResultSet()): NXPBoltResponseBase() {
    /**
     * With default construction, npToken is an empty string rather than null.
     */
    data class ResultSet(val npToken: String = "")

    override val cryptoType: NXPCryptoType
        get() = NXPCryptoType.PRIVATE
}
