/*
 * Country lookup response; result defaults to null, but when present both country and countryCode
 * are non-null.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt.auth.response

import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltResponseBase

data class NXPGetCountryResponse(val result: ResultSet?=null): NXPBoltResponseBase() {
    data class ResultSet(val country: String, val countryCode: Int)
}
