/*
 * Adapts the Arena email-and-password login to two interfaces: the NPAuthPlugin listener style and
 * the NXPSignIn provider style. login opens NXPArenaLoginDialog and passes its result through
 * unchanged. signIn wraps login and turns that result into either an NXPAuthError or an
 * NXPProviderAuthenticationInfo. getUserInfo reuses isConnect. The class holds no state of its
 * own.
 */
package kr.co.callalin.android.sns.nxarena

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core_ktx.core.extensions.isValidEmail
import com.callalin.platform.auth.NXPProviderAuthenticationListener
import com.callalin.platform.auth.NXPSignIn
import com.callalin.platform.auth.model.NXPAuthError
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo
import kr.co.callalin.android.sns.NPAuthFriendsListener
import kr.co.callalin.android.sns.NPAuthListener
import kr.co.callalin.android.sns.NPAuthPlugin
import kr.co.callalin.android.sns.nxarena.ui.NXPArenaLoginDialog

class NUIArena(context: Context?): NPAuthPlugin(context), NXPSignIn {

    override fun getProviderCode(): Int {
        return NXToyLoginType.LoginTypeNXArena.value
    }

    override fun getServiceName(): String {
        return SERVICE_NAME
    }

    override fun getAccessToken(context: Context?, listener: NPAuthListener?) {
        listener?.let {
            it.onResult(
                AuthErrorCode.Success.value,
                null,
                Bundle().apply {
                    putString("KEY_ACCESSTOKEN", "")
                    putString("KEY_SECRETTOKEN", "")
                }
            )
        }
    }

    override fun getFriends(context: Context?, flag: Boolean, listener: NPAuthFriendsListener?) {
        listener?.let {
            it.onResult(90200, null, false, null)
        }
    }

    override fun getUserInfo(context: Context?, listener: NPAuthListener?) {
        // The user info is whatever isConnect reports; as written, that is a success code with an
        // empty Bundle.
        isConnect(context) { error, errorMessage, bundle ->
            listener?.onResult(error, errorMessage, bundle)
        }
    }

    override fun isConnect(context: Context?, listener: NPAuthListener?) {
        listener?.onResult(AuthErrorCode.Success.value, null, Bundle())
    }

    override fun isConnected(): Boolean {
        return false
    }

    override fun login(activity: Activity, listener: NPAuthListener?) {
        // The result listener is attached before showDialog is called. The dialog's code, message
        // and bundle reach the caller as they are, failure codes included.
        NXPArenaLoginDialog.newInstance(activity).apply {
            setResultListener { i, s, bundle ->
                listener?.onResult(i, s, bundle)
            }
        }.showDialog(activity, "NXPArenaLoginDialog")
    }

    override fun logout(context: Context?, listener: NPAuthListener?) {
        listener?.onResult(AuthErrorCode.Success.value, null, null)
    }

    companion object {
        /**
         * These keys are how the dialog's result bundle carries the typed credentials, which
         * signIn reads back.
         */
        const val KEY_EMAIL_ID_TO_PASS_BUNDLE = "KEY_EMAIL_ID"
        const val KEY_PASSWORD_TO_PASS_BUNDLE = "KEY_PASSWORD"

        const val CODE_BACK_CLICK = 90204
        const val CODE_CLOSE_CLICK = 90203
        private const val SERVICE_NAME = "Arena"
    }

    override fun signIn(activity: Activity, listener: NXPProviderAuthenticationListener) {
        login(activity){code, message, arg ->
            if (AuthErrorCode.Success.value != code) {
                listener.onFailure(NXPAuthError(code, message, message))
                return@login
            }

            // A missing bundle or key yields an empty string rather than null.
            val email = arg?.getString(KEY_EMAIL_ID_TO_PASS_BUNDLE)?: ""
            val password = arg?.getString(KEY_PASSWORD_TO_PASS_BUNDLE)?: ""
            val emailParam: String = if(email.isValidEmail()) email else ""
            listener.onSuccess(
                NXPProviderAuthenticationInfo(
                    NXToyLoginType.LoginTypeNXArena.value, email, password.toCharArray(), emailParam
                )
            )
        }
    }
}
