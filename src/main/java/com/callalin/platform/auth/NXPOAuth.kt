package com.callalin.platform.auth

import android.content.Context

/**
 * A provider whose OAuth access token can be refreshed.
 */
interface NXPOAuth {
    fun refreshAccessToken(applicationContext: Context, callback: RefreshAccessTokenCallback)

    interface RefreshAccessTokenCallback {
        fun onSuccess(accessToken: String)
        fun onFailure(code: Int, message: String, detail: String?)
    }
}
