/*
 * Builds a GET request for the base-plate recipes of one group, whose number is sent as the
 * group-code value. Locale, country, store and app id headers are captured when the object is
 * created, and the credential is taken from the session manager at that point too.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.plate.request

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiRequestBase

internal class NXPPlateRequest(val group: Int) : NXPSdkApiRequestBase() {
    override val httpMethod: NXPHttpMethod
        get() = NXPHttpMethod.GET

    /**
     * Nested run blocks make both singletons implicit receivers, so each unqualified getter
     * resolves to the config manager if it has one, otherwise to the preference controller.
     */
    override val additionalHeaders: Map<String, Any> =
        NXToyCommonPreferenceController.getInstance().run {
            NXPApplicationConfigManager.getInstance().run {
                val headerMap = mutableMapOf<String,Any>()
                headerMap["locale"] = getLocale()
                headerMap["accept-country"] = getCountry()
                headerMap["app-market"] = this.getStoreType()
                headerMap["app-package"] = getAppId()
                headerMap.toMap()
            }
        }

    /**
     * A getter, so the base headers go through updateAuthToken on every read.
     */
    override val headers get() = super.headers.updateAuthToken()

    override val pathVariable: List<Pair<String, String>>
        get() = emptyList()

    override val path: String
        get() = "/contents/base-plate/recipes"

    override val requestValues: Map<String,Any>
        get() {
            return mapOf("group-code" to group)
        }

    override var authRequestCredential: NXPAuthRequestCredential =
        NXToySessionManager.getInstance().authRequestCredential
}
