/*
 * Builds the v2.1 authorize URI for the line web login and turns the redirect's query data back
 * into a result Bundle. The URI joins the fixed endpoint, response type and scope with a channel
 * id and a Bolt-server redirect URI, both read from NXPApplicationConfigManager on each call, plus
 * a base64-encoded state. Both createLoginResult overloads end in the same query-string parsing.
 */
package com.callalin.platform.ui.auth.provider.line

import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core_ktx.core.extensions.base64EncodeStr
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Authentication
import com.callalin.core_ktx.core.utils.NXPStringUtil

internal class NUILineWebOAuthDataHandler(private val context: Context) {
    private val accessUrl = "access.line.me"

    private val responseType = "code"

    private val scope = "profile openid"

    // OAuth state: "<clientId>:<packageName>", sent base64-encoded
    private val state by lazy {
        "${NXPApplicationConfigManager.getInstance().getClientId()}:${context.packageName}"
    }


    /**
     * The line channel id goes into client_id, while the app client id is used only inside state.
     */
    private fun clientId(): String = NXPApplicationConfigManager.getInstance().getLineLoginChannelId()

    /**
     * The callback path is appended straight onto the Bolt server URL, with no separator added.
     */
    private fun redirectUri() =
        NXPApplicationConfigManager.getInstance()
            .getServerURL(NXPApplicationConfigInterface.ServerType.Bolt) + "$PATH_CALLBACK_URI"


    /**
     * The error key wins even if token and userId are also present. Success needs both token and
     * userId. Any other input, including an empty string, sets error to true. For example, a map
     * holding only token yields error=true.
     */
    fun createLoginResult(dataQueryString: String): Bundle {
        return Bundle().also { bundle ->
            NXPStringUtil.parseQueryString(dataQueryString).let { map ->
                if (map.containsKey(KEY_RESPONSE_ERROR)) {
                    bundle.putBoolean(KEY_RESPONSE_ERROR, true)
                    ToyLog.e(
                        Authentication.AUTHENTICATION,
                        "line login failed due to: ${map[KEY_RESPONSE_ERROR]}"
                    )
                } else if (map.containsKey(KEY_RESPONSE_TOKEN) && map.containsKey(
                        KEY_RESPONSE_USER_ID
                    )
                ) {
                    // The values are stored under literal keys rather than the KEY_RESPONSE_*
                    // constants, so callers must read "KEY_ACCESSTOKEN" and "KEY_ID".
                    bundle.putString("KEY_ACCESSTOKEN", map[KEY_RESPONSE_TOKEN])
                    bundle.putString("KEY_ID", map[KEY_RESPONSE_USER_ID])
                } else {
                    ToyLog.e(Authentication.AUTHENTICATION, "line login result parse error")
                    bundle.putBoolean(KEY_RESPONSE_ERROR, true)
                }
            }
        }
    }

    fun createLoginUri(): Uri {
        return Uri.Builder().apply {
            scheme("https")
            authority(accessUrl)
            appendPath("oauth2")
            appendPath("v2.1")
            appendPath("authorize")
            appendQueryParameter("response_type", responseType)
            appendQueryParameter("client_id", clientId())
            appendQueryParameter("redirect_uri", redirectUri())
            appendQueryParameter("scope", scope)
            // The lazy state is built once per handler, so the client id is captured on first use
            // and then reused.
            appendQueryParameter("state", state.base64EncodeStr())
        }.build().also {
            ToyLog.dd("line login uri: $it")
        }
    }

    /**
     * substringAfter returns the whole string when there is no "?", so a Uri without a query is
     * parsed in full.
     */
    fun createLoginResult(data: Uri): Bundle = createLoginResult(
        data.toString().substringAfter("?")
    )

    companion object {
        private const val PATH_CALLBACK_URI = "/auth/callback/line.nx"

        const val KEY_RESPONSE_ERROR = "error"

        const val KEY_RESPONSE_TOKEN = "token"

        const val KEY_RESPONSE_USER_ID = "userId"
    }
}
