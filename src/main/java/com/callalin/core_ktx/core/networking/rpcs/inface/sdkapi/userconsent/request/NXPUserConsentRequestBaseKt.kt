/*
 * Helpers shared by the user consent requests. One adds an Authorization header, and the other
 * serializes the cached placement map to a hex string for preference storage.
 */
@file:JvmName("NXPUserConsentRequestBaseKt")

package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.request

import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.extensions.toHexString
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.response.NXPGetConsentPopupResponse
import com.callalin.core_ktx.core.utils.NXPJsonUtil

/**
 * Copies the map and sets Authorization to "Toy " followed by the valid session's nptoken, with no
 * token appended when there is no valid session.
 */
fun Map<String, Any>.addAuthorization(): Map<String, Any> =
    toMutableMap().apply { this["Authorization"] = "Toy ${NXToySessionManager.getInstance().validSession?.nptoken ?: ""}" }

internal fun HashMap<String, NXPGetConsentPopupResponse>.toHexByteString(): String =
    NXPJsonUtil.toJsonString(this)?.toByteArray()?.toHexString() ?: ""
