/*
 * Implements Beanfun sign-in as both an NPAuthPlugin and an NXPSignIn provider. login reads the
 * client id and game name from NXPApplicationConfigManager. It then launches the Beanfun app
 * through a beanfunapp scheme intent when some activity resolves it, and falls back to a web login
 * dialog otherwise. Both paths end in one NPAuthListener result, which carries the access token
 * under KEY_ACCESSTOKEN on success. signIn wraps login and turns that result into an
 * NXPProviderAuthenticationListener success or failure, while the other plugin methods answer at
 * once with fixed results.
 */
package kr.co.callalin.android.sns.beanfun

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.util.NXJsonUtil
import com.callalin.platform.auth.NXPProviderAuthenticationListener
import com.callalin.platform.auth.NXPSignIn
import com.callalin.platform.auth.model.NXPAuthError
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo
import com.callalin.platform.ui.R

import kr.co.callalin.android.sns.NPAuthFriendsListener
import kr.co.callalin.android.sns.NPAuthListener
import kr.co.callalin.android.sns.NPAuthPlugin
import kr.co.callalin.mdev.android.activity.NPActivityResultManager
import kr.co.callalin.mdev.android.web.NXPWebInfo
import kr.co.callalin.npaccount.NXToyLocaleManager

import org.json.JSONObject

class NUIBeanfun(context: Context?) : NPAuthPlugin(context), NXPSignIn {

    companion object {
        private const val SERVICE_NAME = "beanfun"
        /**
         * Used both to register the result callback and to start the Beanfun activity; the
         * callback acts only when the request code equals this value.
         */
        private const val REQ_BEANFUN_LOGIN = 0xBEAF
    }

    /**
     * Reports success with an empty token without contacting Beanfun; a real token is only
     * delivered by login.
     */
    override fun getAccessToken(context: Context?, listener: NPAuthListener?) {
        listener?.onResult(NXToyErrorCode.SUCCESS.code, "", Bundle().apply {
            putString("KEY_ACCESSTOKEN", "")
        })
    }

    /**
     * Friends are never fetched: the listener always gets this fixed code with false and a null
     * list.
     */
    override fun getFriends(context: Context?, flag: Boolean, listener: NPAuthFriendsListener?) {
        listener?.onResult(90200, "not supported", false, null)
    }

    override fun getProviderCode(): Int {
        return NXToyLoginType.LoginTypeBeanfun.value
    }

    override fun getServiceName(): String {
        return SERVICE_NAME
    }

    override fun getUserInfo(context: Context?, listener: NPAuthListener?) {
        listener?.onResult(NXToyErrorCode.SUCCESS.code, "", Bundle())
    }

    /**
     * Always reports success with a null bundle, whatever the actual session state.
     */
    override fun isConnect(context: Context?, listener: NPAuthListener?) {
        listener?.onResult(NXToyErrorCode.SUCCESS.code, "", null)
    }

    /**
     * The app intent needs both clientId and gameName, so an empty one ends the flow with
     * BeanfunInvalidClientId before anything is launched.
     */
    override fun login(activity: Activity, listener: NPAuthListener) {
        val appContextManager = NXPApplicationConfigManager.getInstance()
        val packageName = activity.applicationContext.packageName
        val clientId = appContextManager.beanfunClientId
        val gameName = appContextManager.beanfunGameName
        if (clientId.isEmpty() || gameName.isEmpty()) {
            listener.onResult(
                AuthErrorCode.BeanfunInvalidClientId.value,
                "beanfun clientID is invalid.",
                null
            )
            return
        }

        val intent = getBeanfunAppLoginIntent(packageName, clientId, gameName)
        // resolveActivity returns null when no installed app handles the intent, and then the web
        // dialog is used instead.
        if (intent.resolveActivity(activity.packageManager) != null) {
            startBeanfunLoginWithApp(activity, intent, listener)
        } else {
            startBeanfunLoginWithWebView(activity, listener)
        }
    }

    /**
     * Nothing is cleared; the listener is told SUCCESS together with the message "not supported".
     */
    override fun logout(context: Context?, listener: NPAuthListener?) {
        listener?.onResult(NXToyErrorCode.SUCCESS.code, "not supported", null)
    }

    // Beanfun Data와 packageName을 전달하기 위한 정보가 담김
    private fun getBeanfunAppLoginIntent(packageName: String, clientId: String, gameName: String): Intent {
        // All request values travel as one JSON string extra, e.g. {"packageName":...,
        // "gamaId":clientId, "gameName":gameName} under openid_request_data.
        return Intent(Intent.ACTION_VIEW).apply {
            data=Uri.parse("beanfunapp://gameLogin")
            putExtra("openid_request_data", JSONObject().apply {
                put("packageName", packageName)
                put("gamaId", clientId)
                put("gameName", gameName)
            }.toString())
        }
    }

    /**
     * Beanfun 앱 로그인 요청
     */
    private fun startBeanfunLoginWithApp(activity: Activity, intent: Intent, listener: NPAuthListener) {
        // Shorthand for reporting an error result with no bundle.
        fun dispatchResult(code: Int, description: String) {
            listener.onResult(code, description, null)
        }

        // The callback is registered before startActivityForResult, so it is in place by the time
        // the result comes back.
        NPActivityResultManager.getInstance().registerActivityResultCallback(REQ_BEANFUN_LOGIN) { requestCode, resultCode, data ->
            when (requestCode) {
                REQ_BEANFUN_LOGIN -> {
                    // Any result other than RESULT_OK, including a back-press cancel, is reported
                    // as UserCancel with the localized cancel message.
                    if(resultCode != Activity.RESULT_OK) {
                        val resultMessage = NXToyLocaleManager.getInstance(activity.applicationContext).getString(R.string.npres_logincancel)
                        dispatchResult(AuthErrorCode.UserCancel.value, resultMessage)
                        return@registerActivityResultCallback
                    }

                    data ?: run {
                        dispatchResult(AuthErrorCode.BeanfunInvalidSignInResponse.value, "beanfun signIn response is invalid.")
                        return@registerActivityResultCallback
                    }

                    // The app's answer is a JSON string under openid_result_data; a missing or
                    // empty string counts as an invalid response.
                    val json = data.getStringExtra("openid_result_data")
                    if(json.isNullOrEmpty()) {
                        dispatchResult(AuthErrorCode.BeanfunInvalidSignInResponse.value, "beanfun signIn response is invalid.")
                        return@registerActivityResultCallback
                    }

                    // ResultCode and ResultErrorMessage are parsed too, but only an empty
                    // AccessToken turns the result into a failure.
                    val result = NXJsonUtil.fromObject(json, NUIBeanfunOpenIdResult::class.java) as NUIBeanfunOpenIdResult
                    if(result.accessToken.isEmpty()) {
                        dispatchResult(AuthErrorCode.BeanfunInvalidSignInResponse.value, "beanfun signIn response is invalid.")
                        return@registerActivityResultCallback
                    }

                    // Uses the same KEY_ACCESSTOKEN key that signIn reads back.
                    listener.onResult(AuthErrorCode.Success.value, "", Bundle().apply {
                        putString("KEY_ACCESSTOKEN", result.accessToken)
                    })
                }
            }
        }

        activity.startActivityForResult(intent, REQ_BEANFUN_LOGIN)
    }

    /**
     * Beanfun 앱 미설치시 WebView 로그인 요청
     */
    private fun startBeanfunLoginWithWebView(activity: Activity, listener: NPAuthListener) {
        val clientId = NXPApplicationConfigManager.getInstance().beanfunClientId
        if(clientId.isEmpty()) {
            listener.onResult(
                AuthErrorCode.BeanfunInvalidClientId.value,
                "beanfun clientID is invalid.",
                null
            )
            return
        }

        // Only the client id is put into the web login URL; the game name is not used on this
        // path.
        val url = "https://openid.beanfun.com/Login?clientId=$clientId"
        val webInfo = NXPWebInfo(url)
        // The dialog is shown without a title bar, so closing it goes through the close listener
        // below.
        webInfo.setTitleBar(false)

        val dialog = NUIBeanfunLoginWebDialog.newInstance(activity, webInfo)
        // Closing the dialog by hand is reported as UserCancel with the localized cancel message.
        dialog.setCloseListener{

            val resultCode = AuthErrorCode.UserCancel.value
            val resultMessage = NXToyLocaleManager.getInstance(activity.applicationContext).getString(R.string.npres_logincancel)

            dialog.dismiss()
            listener.onResult(resultCode, resultMessage, null)
        }

        // Fires when the redirect has no access_token; it is reported the same way as a user
        // cancel.
        dialog.setFailListener {

            dialog.dismiss()
            listener.onResult(AuthErrorCode.UserCancel.value, NXToyLocaleManager.getInstance(activity.applicationContext).getString(R.string.npres_logincancel), null)
        }

        // The dialog is dismissed before reporting, and expiredAt is ignored; an empty token gives
        // BeanfunInvalidSignInResponse instead of success.
        dialog.setSuccessListener { accessToken, _ ->
            dialog.dismiss()
            if (accessToken.isEmpty()) {
                listener.onResult(
                    AuthErrorCode.BeanfunInvalidSignInResponse.value,
                    "beanfun signIn response is invalid.",
                    null
                )
                return@setSuccessListener
            }

            listener.onResult(AuthErrorCode.Success.value, "", Bundle().apply {
                putString("KEY_ACCESSTOKEN", accessToken)
            })
        }

        dialog.showDialog(activity, "NUIBeanfunLoginWebDialog")
    }

    /**
     * Always false, so callers never see a kept Beanfun session.
     */
    override fun isConnected(): Boolean = false

    /**
     * The lambda serves as the NPAuthListener. Any code other than NXToyErrorCode.SUCCESS becomes
     * onFailure with the message as both message and originalMessage; on success, id stays empty.
     */
    override fun signIn(activity: Activity, listener: NXPProviderAuthenticationListener) {
        login(activity) { resultCode, resultMessage, bundle ->
            if (NXToyErrorCode.SUCCESS.code != resultCode) {
                listener.onFailure(
                    NXPAuthError(
                        errorCode = resultCode,
                        message = resultMessage,
                        originalMessage = resultMessage
                    )
                )
            } else {
                // The Beanfun token is passed on as the password char array.
                listener.onSuccess(
                    NXPProviderAuthenticationInfo(
                        loginType = NXToyLoginType.LoginTypeBeanfun.value,
                        id = "",
                        password = bundle?.getString("KEY_ACCESSTOKEN", "")?.toCharArray()
                    )
                )
            }
        }

    }
}
