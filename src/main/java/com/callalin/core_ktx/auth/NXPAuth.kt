/*
 * Sends account-server requests and auth flow logs. issueWebToken posts a request through the
 * shared request postman and answers through a callback. updatePrimaryPlatform is a suspend
 * function that runs a blocking post on the IO dispatcher and returns a Result. Both turn a
 * non-success response into an NXPError built from the response's error code, text and detail.
 * sendAuthFlowLog waits for no server reply: it serializes the flow type and an optional error
 * into JSON and passes it to NXLog and the debug log.
 */
package com.callalin.core_ktx.auth

import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.NXToyRequestPostman
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.NXPStandardError
import com.callalin.core_ktx.core.extensions.orEmptyJsonString
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.stat.NXPNXLog
import kotlin.jvm.JvmStatic
import kr.co.callalin.npaccount.auth.request.NXPEncryptForIdentityVerificationRequest
import kr.co.callalin.npaccount.auth.request.NXPUpdatePrimaryPlatformRequest
import kr.co.callalin.npaccount.auth.result.NXPEncryptForIdentityVerificationResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@ExcludeFromDocs
object NXPAuth {
    @JvmStatic
    fun issueWebToken(callback: EncryptForIdentityVerificationCallback) {
        val req = NXPEncryptForIdentityVerificationRequest()
        // The response handler calls exactly one of the two callback methods, so each request ends
        // in either onComplete or onFailure, never both.
        NXToyRequestPostman.getInstance().postRequest(req) { response ->
            if (response.errorCode == NXToyErrorCode.SUCCESS.value) {
                val ppResponse = response as NXPEncryptForIdentityVerificationResponse
                val state = ppResponse.result.state
                val webToken = ppResponse.result.webToken
                callback.onComplete(state, webToken)
            } else {
                val error = NXPError(response.errorCode, response.errorText, response.errorDetail)
                callback.onFailure(error)
            }
        }
    }

    interface EncryptForIdentityVerificationCallback {
        fun onComplete(state: String, webToken: String)
        fun onFailure(nxpError: NXPError)
    }

    @JvmStatic
    fun sendAuthFlowLog(
        type: NXPAuthFlowType,
        e: NXPStandardError?,
    ) {
        // A null error is logged as code 0 with an empty message, so the JSON always carries all
        // three keys.
        val params = NXPJsonUtil.toPrettyPrintingJsonString(
            mapOf(
                "toyautherrorcode" to (e?.standardErrorCode ?: 0),
                "toyautherrormessage" to e?.standardErrorMessage.orEmpty(),
                "toyauthflow" to type.value,
            ),
        ).orEmptyJsonString()

        // NXLog
        NXPNXLog.sendNXLog("TOY_Auth", params)
        ToyLog.dd("[TOY_Auth] nxlog:$params")
    }

    /**
     * ppToken 을 이용해 플랫폼 정보를 업데이트 한다.
     * @param ppToken PP 토큰
     * @return Result.success() 성공, Result.failure() 실패
     */
    suspend fun updatePrimaryPlatform(
        ppToken: String,
        platformType: String,
        platformUserID: String,
        authRequestCredential: NXPAuthRequestCredential =
            NXToySessionManager.getInstance().authRequestCredential,
    ): Result<Unit> = withContext(Dispatchers.IO) {
        // Unless the caller passes a credential, the default is read from the session manager on
        // each call.
        val req = NXPUpdatePrimaryPlatformRequest(authRequestCredential, ppToken, platformType, platformUserID)

        // postSyncRequest blocks until the reply arrives, which is why the body runs inside
        // withContext(Dispatchers.IO).
        val response = NXToyRequestPostman.getInstance().postSyncRequest(req)

        // Success is judged against AuthErrorCode here, while issueWebToken compares against
        // NXToyErrorCode.
        if (response.errorCode == AuthErrorCode.Success.value) {
            Result.success(Unit)
        } else {
            Result.failure(
                NXPError(
                    response.errorCode,
                    response.errorText,
                    response.errorDetail,
                ),
            )
        }
    }
}
