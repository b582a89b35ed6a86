/*
 * Supplies the headers and base URL shared by the incart request subclasses. Each subclass then
 * defines only its method, path, body, extra headers and path variables.
 */
package com.callalin.core_ktx.core.networking.rpcs.incart.request

import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.cart.NXPCart
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest

abstract class NXPIncartRequestBase : NXPRequest {
    /**
     * These values are read once, when each request object is constructed, so a later change of
     * session or locale needs a new request. Without a valid session the token is an empty string.
     */
    override val headers: Map<String, Any> = mutableMapOf<String, Any>(
        Pair("x-inface-api-key", NXPCart.incartApiKey),
        Pair("locale", NXToyCommonPreferenceController.getInstance().locale),
        Pair("token", NXToySessionManager.getInstance().validSession?.nptoken ?: ""),
        Pair("token_type", "IAS_GAME_TOKEN")
    )

    /**
     * Resolved from the app config for the Incart server type when the request is constructed.
     */
    override val baseUrl: String =
        NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Incart)
}
