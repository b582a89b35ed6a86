/*
 * Initialization result data; built with no arguments, country is empty, isPrivacyConsigned is -1,
 * userArenaRegion is 0 and both logging flags are false.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt.auth.model

data class NXPInitialize(var country: String? = "",
                        var isPrivacyConsigned: Int = -1,
                        var userArenaRegion: Int = 0,
                        var enablePLexLogging: Boolean = false,
                        var enableForcePingLogging: Boolean = false)
