/*
 * Turns a login callback URI into a result Bundle. It parses the query after "?" and checks
 * errorCode. Only when errorCode equals SUCCESS and requestId, token and loginType are all
 * non-empty are those three copied in, plus email. In every other case the bundle holds just the
 * error flag. The companion keys and the broadcast action are shared with the callback activity
 * that relays the bundle.
 */
package com.callalin.platform.ui.auth.provider.nexonplay

import android.net.Uri
import android.os.Bundle
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Authentication
import com.callalin.core_ktx.core.utils.NXPStringUtil

class NUINexonPlayDataHandler {

    companion object {
        const val KEY_BROADCAST_ACTION = "com.callalin.platform.ui.auth.provider.nexonplay.NUINexonPlay"

        const val KEY_RESPONSE_ERROR = "error"
        const val KEY_RESPONSE_ERROR_CODE = "errorCode"
        const val KEY_RESPONSE_REQUEST_ID = "requestId"
        const val KEY_RESPONSE_TOKEN = "token"
        const val KEY_RESPONSE_LOGIN_TYPE = "loginType"
        const val KEY_RESPONSE_EMAIL = "email"
    }

    fun createLoginResult(data: Uri): Bundle = createLoginResult(data.toString())

    private fun createLoginResult(responseParam: String): Bundle {
        val extra = Bundle()

        // If the string has no "?", substringAfter returns it unchanged, so the whole URI is
        // parsed as the query.
        NXPStringUtil.parseQueryString(responseParam.substringAfter("?")).run {
            this[KEY_RESPONSE_ERROR_CODE]?.let {
                // A non-numeric code makes toIntOrNull return null, which never equals SUCCESS, so
                // "errorCode=abc" is treated as an error.
                if (it.toIntOrNull() != NXToyErrorCode.SUCCESS.value) {
                    extra.putBoolean(KEY_RESPONSE_ERROR, true)
                } else {
                    val requestId = this[KEY_RESPONSE_REQUEST_ID] ?: ""
                    val token = this[KEY_RESPONSE_TOKEN] ?: ""
                    val loginType = this[KEY_RESPONSE_LOGIN_TYPE] ?: ""

                    if (requestId.isEmpty() || token.isEmpty() || loginType.isEmpty()) {
                        ToyLog.e(Authentication.AUTHENTICATION, "Required field is missing in the response when parsing NexonPlay login result")
                        extra.putBoolean(KEY_RESPONSE_ERROR, true)
                        // This leaves the outer run block, so the bundle keeps only the error flag
                        // and the elvis branch below is skipped.
                        return@run
                    }

                    extra.putString(KEY_RESPONSE_REQUEST_ID, requestId)
                    extra.putString(KEY_RESPONSE_TOKEN, token)
                    extra.putString(KEY_RESPONSE_LOGIN_TYPE, loginType)

                    // Email is optional: the key is always written, as an empty string when
                    // absent.
                    this[KEY_RESPONSE_EMAIL].let { email ->
                        extra.putString(KEY_RESPONSE_EMAIL, email ?: "")
                    }
                }

            } ?: run {
                // Reached only when errorCode is absent, because both let branches end in a put
                // call that returns a non-null Unit.
                ToyLog.e(Authentication.AUTHENTICATION, "Required field is missing in the response when parsing NexonPlay login result")
                extra.putBoolean(KEY_RESPONSE_ERROR, true)
            }
        }

        return extra
    }

}
