/*
 * Gathers the country, language, identifier and OS values for a Bolt request into one immutable
 * value, with a second group of strings nested in NPParams.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt.auth.model

internal data class NXPBoltRequestConfiguration(
    val acceptCountry: String,
    val initialCountry: String,
    val deviceCountry: String,
    val acceptLanguage: String,
    val uuid: String,
    val uuid2: String,
    val idfv: String,
    val npsn: String,
    val osVersion: String,
    val xToyServiceId: String = "x-toy-service-id",
    val xGameServerCode: String = "x-game-server-code",
    val npparams: NPParams,
) {
    /**
     * Has no defaults, so all thirteen strings must be supplied whenever a configuration is built.
     */
    internal data class NPParams(
        val os: String,
        val sdkVer: String,
        val appVersionNumber: String,
        val svcID: String,
        val npToken: String,
        val appID: String,
        val timeZone: String,
        val model: String,
        val mcc: String,
        val mnc: String,
        val carrierName: String,
        val adid: String,
        val marketType: String,
    )
}
