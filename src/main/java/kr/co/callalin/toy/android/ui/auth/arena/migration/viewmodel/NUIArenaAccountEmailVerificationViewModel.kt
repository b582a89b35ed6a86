/*
 * Drives an email code verification screen through data-binding observables that views watch. The
 * text listener turns on verification once the code field is non-empty. Each of the two methods
 * clears the error, raises isLoading, posts a blocking request on the IO dispatcher, then back on
 * Main lowers isLoading and sets either its success flag or an error built from the response's
 * code and text.
 */
package kr.co.callalin.toy.android.ui.auth.arena.migration.viewmodel

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField

import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.NXToyRequestPostman
import com.callalin.platform.ui.listener.NUITextViewChangeListener
import com.callalin.platform.ui.model.NUIError

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kr.co.callalin.npaccount.auth.request.NXPArenaSendCodeByEmailRequest
import kr.co.callalin.npaccount.auth.request.NXPArenaVerifyCodeRequest

internal class NUIArenaAccountEmailVerificationViewModel {

    val error = ObservableField<NUIError>()

    val isLoading = ObservableBoolean(false)

    val verifyResult = ObservableBoolean(false)

    val canVerify = ObservableBoolean(false)

    /**
     * Reset to false at the start of each resend, so observers see a fresh change to true when a
     * later resend succeeds.
     */
    val didResendCode: ObservableBoolean = ObservableBoolean()

    val codeTextChangeListener = object : NUITextViewChangeListener {
        override fun onTextViewChanged(sequence: CharSequence) {
            // There is no length or format check, so a single typed character is enough to set
            // canVerify to true.
            canVerify.set(sequence.isNotEmpty())
        }
    }

    fun resendCode(email : String, locale : String, uuid : String) {
        // Each call creates its own scope on Main, so overlapping calls run independently and each
        // sets the shared fields when it finishes.
        CoroutineScope(Dispatchers.Main).launch {
            didResendCode.set(false)
            error.set(null)
            isLoading.set(true)

            val request = NXPArenaSendCodeByEmailRequest(email, locale, uuid)
            // The postman call is synchronous, so it runs on IO; the observable updates below
            // happen after returning to Main.
            val response = withContext(Dispatchers.IO) {
                NXToyRequestPostman.getInstance().postSyncRequest(request)
            }
            isLoading.set(false)
            // Only the Success value counts as success; any other code, known or not, becomes an
            // NUIError.
            when (response.errorCode) {
                AuthErrorCode.Success.value -> {
                    didResendCode.set(true)
                }
                else -> {
                    error.set(NUIError(response.errorCode, response.errorText))
                }
            }
        }
    }

    fun verifyCode(email : String, code : String, uuid : String) {
        CoroutineScope(Dispatchers.Main).launch {
            // Unlike resendCode, this does not reset verifyResult, so a true from an earlier
            // success stays true after a later failure.
            error.set(null)
            isLoading.set(true)

            val request = NXPArenaVerifyCodeRequest(email, code, uuid)
            val response = withContext(Dispatchers.IO) {
                NXToyRequestPostman.getInstance().postSyncRequest(request)
            }
            isLoading.set(false)
            when (response.errorCode) {
                AuthErrorCode.Success.value -> {
                    verifyResult.set(true)
                }
                else -> {
                    error.set(NUIError(response.errorCode, response.errorText))
                }
            }
        }
    }

}
