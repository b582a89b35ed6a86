package kr.co.callalin.android.sns.nxarena.ui

import android.app.Activity
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import com.callalin.core.auth.AuthErrorCode
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIDialogBase
import kr.co.callalin.android.sns.nxarena.NUIArena
import kr.co.callalin.npaccount.NXToyLocaleManager
import kr.co.callalin.toy.android.ui.NPDialogBase

/**
 * Arena e-mail sign-in: the user's e-mail and password go back to the plugin (it signs in with
 * them); close and back end the login with NUIArena's close and back codes.
 */
class NXPArenaLoginDialog : NPDialogBase() {
    private var resultListener: ((Int, String, Bundle?) -> Unit)? = null

    fun setResultListener(listener: (Int, String, Bundle?) -> Unit) {
        resultListener = listener
    }

    private fun dispatch(code: Int, message: String, data: Bundle?) {
        val listener = resultListener
        resultListener = null
        dismiss()
        listener?.invoke(code, message, data)
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        val context = inflater.context
        val strings = NXToyLocaleManager.getInstance(context)
        val email = EditText(context).apply {
            id = View.generateViewId()
            hint = strings.getString(R.string.np_email_login_email_input_hint)
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        }
        val password = EditText(context).apply {
            id = View.generateViewId()
            hint = strings.getString(R.string.nplogin_pw_hint)
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
        val signIn = Button(context).apply {
            text = strings.getString(R.string.nplogin_login)
            setOnClickListener {
                // Both fields are needed; the dialog stays open until they are filled.
                when {
                    email.text.isNullOrBlank() -> email.error = strings.getString(R.string.nplogin_need_id)
                    password.text.isNullOrEmpty() -> password.error = strings.getString(R.string.nplogin_need_pw)
                    else -> dispatch(AuthErrorCode.Success.value, "", Bundle().apply {
                        putString(NUIArena.KEY_EMAIL_ID_TO_PASS_BUNDLE, email.text.toString().trim())
                        putString(NUIArena.KEY_PASSWORD_TO_PASS_BUNDLE, password.text.toString())
                    })
                }
            }
        }
        val close = Button(context).apply {
            id = R.id.closeBtn
            text = "X"
            setOnClickListener { dispatch(NUIArena.CODE_CLOSE_CLICK, "close", null) }
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(close)
            addView(email)
            addView(password)
            addView(signIn)
        }
    }

    override fun onBackPressed() {
        dispatch(NUIArena.CODE_BACK_CLICK, "back", null)
    }

    companion object {
        @JvmStatic
        fun newInstance(activity: Activity): NXPArenaLoginDialog {
            return NXPArenaLoginDialog().apply {
                arguments = Bundle().apply { putInt("android:theme", NUIDialogBase.getToyDefaultTheme(activity)) }
            }
        }
    }
}
