/*
 * Wraps the Naver ID login SDK as a sign-in and OAuth plugin. The constructor checks the
 * configured client values and initializes the SDK. signIn calls login, which authenticates and
 * then calls getUserInfo; that returns a Bundle keyed KEY_ID, KEY_ACCESSTOKEN and KEY_EMAIL, which
 * signIn turns into NXPProviderAuthenticationInfo. Session state lives in the SDK's static state,
 * which isConnected, getAccessToken, refreshAccessToken and logout all read or change. Outcomes
 * are reported as NXToyErrorCode values, and tokens are handed out with a "Bearer " prefix.
 */
package com.callalin.platform.ui.auth.provider.naver

import android.app.Activity
import android.content.Context
import android.os.Bundle

import com.navercorp.nid.NaverIdLoginSDK
import com.navercorp.nid.oauth.NidOAuthErrorCode
import com.navercorp.nid.oauth.NidOAuthLogin
import com.navercorp.nid.oauth.NidOAuthLoginState
import com.navercorp.nid.oauth.OAuthLoginCallback
import com.navercorp.nid.profile.NidProfileCallback
import com.navercorp.nid.profile.data.NidProfileResponse
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.util.NXStringUtil
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.constant.NXPIntegrationTestCode
import com.callalin.core_ktx.core.log.model.Authentication
import com.callalin.platform.auth.NXPOAuth
import com.callalin.platform.auth.NXPProviderAuthenticationListener
import com.callalin.platform.auth.NXPSignIn
import com.callalin.platform.auth.model.NXPAuthError
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import kr.co.callalin.android.sns.NPAuthFriendsListener
import kr.co.callalin.android.sns.NPAuthListener
import kr.co.callalin.android.sns.NPAuthPlugin

/**
 * Naver API Plugin
 */
class NUINaver(applicationContext: Context) : NPAuthPlugin(applicationContext), NXPSignIn, NXPOAuth {

    companion object {
        private const val SERVICE_NAME = "naver"
        /**
         * Ends in a space, so the token is appended directly; getUserInfo, getAccessToken and
         * refreshAccessToken all use it.
         */
        private const val BEARER_AUTHENTICATION_PREFIX = "Bearer "
    }

    /**
     * Runs on construction, so if any client value is empty the plugin cannot be created and the
     * SDK is never initialized.
     */
    init {
        // Initialize NaverIdLoginSDK
        val instance = NXPApplicationConfigManager.getInstance()
        if (instance.naverOAuthClientId.isEmpty()
            || instance.naverOAuthClientSecret.isEmpty()
            || instance.naverOAuthClientName.isEmpty()
        ) {
            throw Exception("Naver OAuth Client ID, Client Secret, Client Name must be set in AndroidManifest.xml")
        }

        NaverIdLoginSDK.showMarketLink = false
        NaverIdLoginSDK.initialize(
            applicationContext,
            instance.naverOAuthClientId,
            instance.naverOAuthClientSecret,
            instance.naverOAuthClientName
        )

        // The secret is masked in the log, but the client ID and client name are printed as they
        // are.
        ToyLog.it(
            Authentication.AUTHENTICATION,
            NXPIntegrationTestCode.ActivateNaverLogin,
            "NXPNaver(), clientID:${instance.naverOAuthClientId}, clientSecret:****, clientName:${instance.naverOAuthClientName}"
        )
    }

    /**
     * getUserInfo uses this to skip the profile request when there is no valid session.
     */
    override fun isConnected(): Boolean {
        return NaverIdLoginSDK.getState() == NidOAuthLoginState.OK
    }

    // For NXPSignIn interface
    override fun signIn(activity: Activity, listener: NXPProviderAuthenticationListener) {
        // Adapts the NPAuthListener result to NXPProviderAuthenticationListener; on failure,
        // errorDetail fills both message fields of NXPAuthError.
        login(activity, NPAuthListener { resultCode, errorDetail, data ->
            if (NXToyErrorCode.SUCCESS.code != resultCode) {
                listener.onFailure(NXPAuthError(resultCode, errorDetail, errorDetail))
            } else {
                // These keys match the ones getUserInfo writes, since login passes that Bundle
                // through unchanged.
                val id = data?.getString("KEY_ID")
                // The "" default applies only when the key is missing; the value already carries
                // the Bearer prefix from getUserInfo.
                val accessToken = data?.getString("KEY_ACCESSTOKEN", "")
                val email = data?.getString("KEY_EMAIL")

                // Logs the literal text "pw" instead of the token, and the email is masked.
                ToyLog.d(
                    Authentication.AUTHENTICATION, "naver id:$id" +
                            " , pw:${"pw"}" +
                            ", email:${
                                NXStringUtil.getMaskedEmail(
                                    email
                                )
                            }"
                )
                // If data is null, the id, token and email all reach the info object as null.
                listener.onSuccess(
                    NXPProviderAuthenticationInfo(
                        NXToyLoginType.LoginTypeNaver.value,
                        id,
                        accessToken?.toCharArray(),
                        email
                    )
                )
            }
        })
    }

    /**
     * Same check as isConnected, but it reports the result synchronously through the listener; a
     * null listener gets nothing.
     */
    override fun isConnect(context: Context?, listener: NPAuthListener?) {
        if (NaverIdLoginSDK.getState() == NidOAuthLoginState.OK) {
            listener?.onResult(NXToyErrorCode.SUCCESS.code, null, null)
        } else {
            listener?.onResult(NXToyErrorCode.NAVERCHN_NOT_CONNECTED.code, null, null)
        }
    }


    override fun login(activity: Activity, listener: NPAuthListener?) {
        NaverIdLoginSDK.authenticate(activity, object : OAuthLoginCallback {
            override fun onSuccess() {
                ToyLog.dd("NaverIdLoginSDK authenticate onSuccess")
                // The profile is fetched after authentication so the result carries the id and
                // email. A profile failure becomes NAVERCHN_LOGIN_FAILED with an empty detail, and
                // its own detail is only logged.
                getUserInfo(activity, NPAuthListener { resultCode, errorDetail, data ->
                    if (NXToyErrorCode.SUCCESS.code != resultCode) {
                        ToyLog.e(
                            Authentication.AUTHENTICATION,
                            "Naver getUserInfo failed when login. resultCode: $resultCode, errorDetail: $errorDetail"
                        )
                        dispatchResult(NXToyErrorCode.NAVERCHN_LOGIN_FAILED.code, "", null)
                    } else {
                        dispatchResult(NXToyErrorCode.SUCCESS.code, "", data)
                    }
                })
            }

            // The callback's arguments are ignored; handleErrorResult reads the SDK's last error
            // instead.
            override fun onFailure(errorCode: Int, message: String) {
                handleErrorResult()
            }

            override fun onError(errorCode: Int, message: String) {
                handleErrorResult()
            }

            fun handleErrorResult() {
                val errorCode = NaverIdLoginSDK.getLastErrorCode().code
                val errorDesc = NaverIdLoginSDK.getLastErrorDescription()
                ToyLog.dd("NaverIdLoginSDK authenticate onFailure errorCode:$errorCode, errorDesc:$errorDesc")
                val errDetail = "naver errcode: $errorCode, errdesc: $errorDesc"
                // A user cancel and an access denied both map to a user-canceled result. For
                // example, the cancel code gives NAVERCHN_LOGIN_USER_CANCELED with the detail
                // "naver errcode: <code>, errdesc: <desc>".
                if (errorCode == NidOAuthErrorCode.CLIENT_USER_CANCEL.code ||
                    errorCode == NidOAuthErrorCode.SERVER_ERROR_ACCESS_DENIED.code
                ) {
                    dispatchResult(
                        NXToyErrorCode.NAVERCHN_LOGIN_USER_CANCELED.code,
                        errDetail,
                        null
                    )
                } else if (errorCode == NidOAuthErrorCode.ACTIVITY_IS_SINGLE_TASK.code) {
                    // An ACTIVITY_IS_SINGLE_TASK error is reported as NAVERCHN_FORCE_DESTROYED;
                    // every other code falls through to NAVERCHN_LOGIN_FAILED.
                    dispatchResult(NXToyErrorCode.NAVERCHN_FORCE_DESTROYED.code, errDetail, null)
                } else {
                    dispatchResult(NXToyErrorCode.NAVERCHN_LOGIN_FAILED.code, errDetail, null)
                }
            }

            fun dispatchResult(resultCode: Int, errorDetail: String, data: Bundle?) {
                // A new scope on the main dispatcher runs the listener on the main thread whatever
                // thread the SDK calls back on. The call happens after dispatchResult returns, not
                // inside it.
                CoroutineScope(Dispatchers.Main).launch {
                    listener?.onResult(resultCode, errorDetail, data)
                }
            }
        })
    }

    override fun logout(context: Context?, listener: NPAuthListener?) {
        // Success is reported without checking what the SDK logout did.
        NaverIdLoginSDK.logout()
        listener?.onResult(NXToyErrorCode.SUCCESS.code, "", null)
    }

    override fun getUserInfo(context: Context?, listener: NPAuthListener?) {
        if (!isConnected()) {
            // Returns before any network call; callers see the same code that a failed profile
            // request produces.
            listener?.onResult(NXToyErrorCode.NAVERCHN_TOKEN_EXPIRED.code, "", null)
            return
        }

        NidOAuthLogin().callProfileApi(object : NidProfileCallback<NidProfileResponse> {
            // Ignores httpStatus and message, reporting NAVERCHN_TOKEN_EXPIRED with the SDK's last
            // error as "<code> <description>".
            override fun onFailure(httpStatus: Int, message: String) {
                val errorCode = NaverIdLoginSDK.getLastErrorCode().code
                val errorDesc = NaverIdLoginSDK.getLastErrorDescription()
                listener?.onResult(
                    NXToyErrorCode.NAVERCHN_TOKEN_EXPIRED.code,
                    "$errorCode $errorDesc",
                    null
                )
            }

            override fun onError(errorCode: Int, message: String) {
                // Passes errorCode in as httpStatus, which onFailure ignores, so both paths report
                // the same way.
                onFailure(errorCode, message)
            }

            override fun onSuccess(result: NidProfileResponse) {
                ToyLog.dd("NaverIdLoginSDK callProfileApi onSuccess result:$result")
                // Missing profile fields become empty strings, so the defaults in signIn never
                // apply here. A null SDK token still yields the bare "Bearer " string.
                listener?.onResult(NXToyErrorCode.SUCCESS.code, "", Bundle().also {
                    it.putString("KEY_ACCESSTOKEN", BEARER_AUTHENTICATION_PREFIX.plus(NaverIdLoginSDK.getAccessToken() ?: ""))
                    it.putString("KEY_ID", result.profile?.id ?: "")
                    it.putString("KEY_EMAIL", result.profile?.email ?: "")
                })
            }
        })
    }

    override fun getAccessToken(context: Context?, listener: NPAuthListener?) {
        val token: String? = NaverIdLoginSDK.getAccessToken()
        // Reports success only if both a token and a listener exist; a null listener means no
        // callback at all. The stored token is read without refreshing it.
        if (token != null && listener != null) {
            val data = Bundle()
            data.putString("KEY_ACCESSTOKEN", BEARER_AUTHENTICATION_PREFIX.plus(token))
            listener.onResult(NXToyErrorCode.SUCCESS.code, "", data)
        } else {
            listener?.onResult(NXToyErrorCode.NAVERCHN_GET_TOKEN_FAILED.code, null, null)
        }
    }

    override fun getFriends(context: Context?, friendsPickUi: Boolean, listener: NPAuthFriendsListener?) {
        // Reports the request as not supported, with false and no friend data.
        listener?.onResult(90200, "not supported", false, null)
    }

    override fun getProviderCode(): Int {
        // The same value that signIn puts into NXPProviderAuthenticationInfo.
        return NXToyLoginType.LoginTypeNaver.value
    }

    override fun getServiceName(): String {
        return SERVICE_NAME
    }

    override fun refreshAccessToken(
        applicationContext: Context,
        callback: NXPOAuth.RefreshAccessTokenCallback
    ) {
        // The refresh is awaited inside a coroutine on the main dispatcher, so the callback runs
        // on the main thread.
        CoroutineScope(Dispatchers.Main).launch {
            val isSuccess = NidOAuthLogin().refreshToken()

            if (!isSuccess) {
                // The error code is sent as the toString of the SDK's last error object, not as
                // its numeric code.
                callback.onFailure(
                    NXToyErrorCode.NAVERCHN_TOKEN_EXPIRED.code,
                    NaverIdLoginSDK.getLastErrorCode().toString(),
                    NaverIdLoginSDK.getLastErrorDescription()
                )
                // Without this return, a failed refresh would go on to read the token and could
                // call the callback a second time.
                return@launch
            }

            val accessToken = NaverIdLoginSDK.getAccessToken()
            // The token is printed only when it is null or empty; otherwise it is masked.
            ToyLog.dd("NaverIdLoginSDK refreshAccessToken accessToken:${if (accessToken.isNullOrEmpty()) accessToken else "****"}")
            // A refresh that reports success but leaves no token still counts as a failure. A
            // token "abc" is returned as "Bearer abc".
            if (accessToken != null && accessToken.isNotEmpty()) {
                callback.onSuccess(BEARER_AUTHENTICATION_PREFIX.plus(accessToken))
            } else {
                callback.onFailure(
                    NXToyErrorCode.NAVERCHN_TOKEN_EXPIRED.code,
                    NaverIdLoginSDK.getLastErrorCode().toString(),
                    NaverIdLoginSDK.getLastErrorDescription()
                )
            }
        }
    }
}
