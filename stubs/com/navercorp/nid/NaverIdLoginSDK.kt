// Stand-in for the Naver ID Login SDK (com.navercorp.nid:oauth), which no registry here serves: keeps the
// SDK's session state in memory. It signs nobody in: authenticate ends as a user cancel unless a test's
// own call has set a user with signInForTest. Only the members NUINaver calls.
package com.navercorp.nid

import android.app.Activity
import android.content.Context
import com.navercorp.nid.oauth.NidOAuthErrorCode
import com.navercorp.nid.oauth.NidOAuthLoginState
import com.navercorp.nid.oauth.OAuthLoginCallback

object NaverIdLoginSDK {
    var showMarketLink: Boolean = true

    internal var clientId: String? = null
    internal var accessToken: String? = null
    internal var userId: String? = null
    internal var email: String? = null
    private var pendingUser: Triple<String, String, String>? = null
    private var lastErrorCode = NidOAuthErrorCode.NONE
    private var lastErrorDescription: String? = null

    fun initialize(context: Context, clientId: String, clientSecret: String, clientName: String) {
        this.clientId = clientId
    }

    /** A test's own call: the next authenticate signs this user in with this token. */
    fun signInForTest(userId: String, email: String, accessToken: String) {
        pendingUser = Triple(userId, email, accessToken)
    }

    fun getState(): NidOAuthLoginState = when {
        clientId == null -> NidOAuthLoginState.NEED_INIT
        accessToken == null -> NidOAuthLoginState.NEED_LOGIN
        else -> NidOAuthLoginState.OK
    }

    fun authenticate(activity: Activity, callback: OAuthLoginCallback) {
        val user = pendingUser
        if (clientId == null || user == null) {
            setLastError(NidOAuthErrorCode.CLIENT_USER_CANCEL, "user canceled")
            callback.onFailure(-1, "user canceled")
            return
        }
        pendingUser = null
        userId = user.first
        email = user.second
        accessToken = user.third
        setLastError(NidOAuthErrorCode.NONE, null)
        callback.onSuccess()
    }

    fun logout() {
        accessToken = null
        userId = null
        email = null
    }

    fun getAccessToken(): String? = accessToken

    fun getLastErrorCode(): NidOAuthErrorCode = lastErrorCode

    fun getLastErrorDescription(): String? = lastErrorDescription

    internal fun setLastError(code: NidOAuthErrorCode, description: String?) {
        lastErrorCode = code
        lastErrorDescription = description
    }
}
