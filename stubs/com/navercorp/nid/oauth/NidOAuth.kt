// Stand-in for the Naver ID Login SDK's OAuth types (com.navercorp.nid:oauth, not served here): the
// states, error codes and callbacks NUINaver uses, and NidOAuthLogin answering from NaverIdLoginSDK's
// in-memory session.
package com.navercorp.nid.oauth

import com.navercorp.nid.NaverIdLoginSDK
import com.navercorp.nid.profile.NidProfileCallback
import com.navercorp.nid.profile.data.NidProfile
import com.navercorp.nid.profile.data.NidProfileResponse

enum class NidOAuthLoginState { NEED_INIT, NEED_LOGIN, OK }

enum class NidOAuthErrorCode(val code: String) {
    NONE("none"),
    CLIENT_USER_CANCEL("user_cancel"),
    SERVER_ERROR_ACCESS_DENIED("access_denied"),
    ACTIVITY_IS_SINGLE_TASK("activity_is_single_task"),
    ERROR_NO_TOKEN("no_token"),
}

interface OAuthLoginCallback {
    fun onSuccess()
    fun onFailure(httpStatus: Int, message: String)
    fun onError(errorCode: Int, message: String)
}

class NidOAuthLogin {
    /** Answers the signed-in user's profile; without a session it fails as the SDK does (no token). */
    fun callProfileApi(callback: NidProfileCallback<NidProfileResponse>) {
        if (NaverIdLoginSDK.getAccessToken() == null) {
            NaverIdLoginSDK.setLastError(NidOAuthErrorCode.ERROR_NO_TOKEN, "no access token")
            callback.onFailure(401, "no access token")
            return
        }
        callback.onSuccess(NidProfileResponse(NidProfile(NaverIdLoginSDK.userId, NaverIdLoginSDK.email)))
    }

    /** Keeps the signed-in user's token; without a session there is nothing to refresh. */
    suspend fun refreshToken(): Boolean {
        if (NaverIdLoginSDK.getAccessToken() == null) {
            NaverIdLoginSDK.setLastError(NidOAuthErrorCode.ERROR_NO_TOKEN, "no refresh token")
            return false
        }
        return true
    }
}
