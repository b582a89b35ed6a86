/*
 * Line sign-in provider that serves both the NPAuthPlugin callback API and NXPSignIn. Token,
 * user-info, connect and logout queries answer at once with success. Friends answers with code
 * 90200, "not supported". Real work happens only in login, which runs NUILineWebOAuthHelper in a
 * coroutine and maps its status onto NXToy error codes. signIn wraps login and turns a successful
 * bundle into NXPProviderAuthenticationInfo.
 */
package com.callalin.platform.ui.auth.provider.line

import android.app.Activity
import android.content.Context
import androidx.core.os.bundleOf
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.platform.auth.NXPProviderAuthenticationListener
import com.callalin.platform.auth.NXPSignIn
import com.callalin.platform.auth.model.NXPAuthError
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kr.co.callalin.android.sns.NPAuthFriendsListener
import kr.co.callalin.android.sns.NPAuthListener
import kr.co.callalin.android.sns.NPAuthPlugin

internal class NUILineLogin(context: Context) : NPAuthPlugin(context), NXPSignIn {

    override fun getAccessToken(context: Context?, listener: NPAuthListener?) {
        listener?.onResult(NXToyErrorCode.SUCCESS.code, "", bundleOf())
    }

    override fun getFriends(context: Context?, forceRefresh: Boolean, listener: NPAuthFriendsListener?) {
        listener?.onResult(90200, "not supported", false, null)
    }

    override fun getProviderCode(): Int {
        return NXToyLoginType.LoginTypeLine.value
    }

    override fun getServiceName(): String {
        return "line"
    }

    override fun getUserInfo(context: Context?, listener: NPAuthListener?) {
        listener?.onResult(NXToyErrorCode.SUCCESS.code, "", bundleOf())
    }

    override fun isConnect(context: Context?, listener: NPAuthListener?) {
        listener?.onResult(NXToyErrorCode.SUCCESS.code, "", bundleOf())
    }

    override fun login(activity: Activity, listener: NPAuthListener) {
        // A new MainScope is created on each call, so the listener runs on the main thread. Only
        // statuses 200, 0 and 400 reach the listener; any other status produces no callback.
        MainScope().launch {
            val result = NUILineWebOAuthHelper(providerCode).doLineLogin(activity)

            when (result.first) {
                200 -> {
                    listener.onResult(NXToyErrorCode.SUCCESS.code, "line login success", result.second)
                }

                // Status 0 is what the custom tab activity returns when the user comes back
                // without a redirect.
                0 -> {
                    listener.onResult(NXToyErrorCode.LINE_LOGIN_USER_CANCELED.code, "line login cancelled", null)
                }
                400 -> {
                    listener.onResult(NXToyErrorCode.LINE_LOGIN_FAILED.code, "line login failed", null)
                }
            }
        }


    }

    override fun logout(context: Context?, listener: NPAuthListener?) {
        listener?.onResult(NXToyErrorCode.SUCCESS.code, null, null)
    }

    override fun signIn(activity: Activity, listener: NXPProviderAuthenticationListener) {

        // The trailing lambda implements NPAuthListener for this call.
        login(activity) { code, message, bundle ->
            if (code == NXToyErrorCode.SUCCESS.code) {

                // These keys are the ones the custom tab activity requires before it returns 200.
                // A missing key reads as "" here.
                val send = bundle.getString("KEY_ID", "")
                val accessToken = bundle.getString("KEY_ACCESSTOKEN", "")

                val info = NXPProviderAuthenticationInfo(
                    NXToyLoginType.LoginTypeLine.value,
                    send,
                    accessToken.toCharArray(),
                    null
                )

                listener.onSuccess(info)
            } else {
                // The same message fills both text fields of the error.
                listener.onFailure(NXPAuthError(code, message, message))
            }
        }

    }

    /**
     * Always reports connected, whatever the login state.
     */
    override fun isConnected(): Boolean = true
}
