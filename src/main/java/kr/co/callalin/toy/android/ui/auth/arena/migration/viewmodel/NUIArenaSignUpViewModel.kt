/*
 * Backs a sign-up and account-migration screen through data-binding observables: the two text
 * listeners cache input and toggle canRequest, and the public calls send requests and publish
 * outcomes. createOrGet first tries sign-up; a successful sign-up is reported as an
 * email-verification error, while an already-existing ID falls through to a user lookup.
 * updateUserInfoResult then exposes either pendingSignUpUser, when the account has no guid, or
 * arenaAccountLinkedGuid. linkAccount sets didCompleteMigration on success. Each public call
 * clears error and raises isLoading before its request, and lowers isLoading afterwards.
 */
package kr.co.callalin.toy.android.ui.auth.arena.migration.viewmodel

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField

import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.NXToyRequestPostman
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.toylog.ToyLog
import com.callalin.platform.ui.listener.NUITextViewChangeListener
import com.callalin.platform.ui.model.NUIError

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kr.co.callalin.npaccount.auth.request.NXPArenaSignUpRequest
import kr.co.callalin.npaccount.auth.request.NXPGetGlobalUserNoByArenaLoginRequest
import kr.co.callalin.npaccount.auth.request.NXPLinkMembershipRequest
import kr.co.callalin.npaccount.auth.result.NXPArenaSignUpResponse
import kr.co.callalin.npaccount.auth.result.NXPGetGlobalUserNoByArenaLoginResponse

class NUIArenaSignUpViewModel {
    /**
     * Latest text of each field, cached so either listener can judge both fields when only one of
     * them changed.
     */
    private var emailCache: CharSequence = ""
    private var passwordCache: CharSequence = ""
    val isLoading = ObservableBoolean(false)
    val arenaAccountLinkedGuid = ObservableField<String?>()
    val error = ObservableField<NUIError?>()
    val pendingSignUpUser = ObservableField<NUIPendingSignUpUser?>()
    val didCompleteMigration = ObservableBoolean(false)

    val emailTextChangeListener = object : NUITextViewChangeListener {
        override fun onTextViewChanged(sequence: CharSequence) {
            emailCache = sequence
            // Enabled only for a non-empty email and a password of at least 8 characters; a
            // 7-character password gives false, an 8-character one gives true.
            canRequest.set(emailCache.isNotEmpty() && passwordCache.length > 7)
        }
    }

    val canRequest = ObservableBoolean(false)

    val passwordTextChangeListener = object : NUITextViewChangeListener {
        override fun onTextViewChanged(sequence: CharSequence) {
            passwordCache = sequence
            canRequest.set(emailCache.isNotEmpty() && passwordCache.length > 7)
        }
    }

    private suspend fun requestSignUp(
        emailID: String,
        encryptedPassword: String,
        locale: String,
        uuid: String,
    ) : Result<NUIPendingSignUpUser> {
        // postSyncRequest blocks, so it runs on the IO dispatcher while the Main caller suspends.
        return withContext(Dispatchers.IO) {
            val request = NXPArenaSignUpRequest(
                emailID,
                encryptedPassword,
                locale,
                uuid
            )

            val response = NXToyRequestPostman.getInstance().postSyncRequest(request)

            // Success needs both the success code and the expected response type; any other
            // combination, even a success code with a different type, becomes a failure carrying
            // the response's code and text.
            if(response.errorCode == AuthErrorCode.Success.value && response is NXPArenaSignUpResponse) {
                Result.success(
                    NUIPendingSignUpUser(
                        email = emailID,
                        memberID = response.result.globalUserNo ?: ""
                    )
                )
            }
            else {
                Result.failure(
                    NUIError(
                        code = response.errorCode,
                        message = response.errorText
                    )
                )
            }
        }
    }

    private suspend fun requestUserInfo(
        emailID: String,
        encryptedPassword: String,
        uuid: String,
        uuid2: String,
    ) : Result<NXPGetGlobalUserNoByArenaLoginResponse> {
        return withContext(Dispatchers.IO) {
            val request = NXPGetGlobalUserNoByArenaLoginRequest(
                emailID,
                encryptedPassword,
                uuid,
                uuid2
            )

            val response = NXToyRequestPostman.getInstance().postSyncRequest(request)

            // Same success rule as requestSignUp: the success code and the lookup response type
            // are both required.
            if(response.errorCode == AuthErrorCode.Success.value && response is NXPGetGlobalUserNoByArenaLoginResponse) {
                Result.success(response)
            } else {
                Result.failure(
                    NUIError(
                        code = response.errorCode,
                        message = response.errorText
                    )
                )
            }
        }
    }

    private fun updateUserInfoResult(
        emailID: String,
        result: Result<NXPGetGlobalUserNoByArenaLoginResponse>,
    ) {
        result.onSuccess {
            val guid = it.result.guid

            // A null or empty guid means the account is not linked yet, so it is offered as a
            // pending sign-up user; otherwise only the guid is published.
            if (guid.isNullOrEmpty()) {
                pendingSignUpUser.set(
                    NUIPendingSignUpUser(
                        email = emailID,
                        memberID = it.result.globalUserNo ?: ""
                    )
                )
            } else {
                arenaAccountLinkedGuid.set(guid)
            }
        }

        // Only NUIError failures reach the error field; any other exception is dropped without a
        // message.
        result.exceptionOrNull()?.let {
            if(it is NUIError) {
                error.set(
                    NUIError(
                        code = it.code,
                        message = it.message
                    )
                )
            }
        }
    }

    fun createOrGet(
        emailID: String,
        encryptedPassword: String,
        uuid: String,
        uuid2: String,
        locale: String,
    ) {
        // Launched on Main so that the observable updates happen there, while the request helpers
        // switch to IO themselves.
        CoroutineScope(Dispatchers.Main).launch {
            // Clears leftovers from an earlier attempt so a stale error or guid is not shown
            // alongside the new result.
            error.set(null)
            isLoading.set(true)
            arenaAccountLinkedGuid.set(null)

            val arenaSignUpResult = requestSignUp(emailID, encryptedPassword, locale, uuid)

            // signup success
            if(arenaSignUpResult.isSuccess) {
                val signedUpUser = arenaSignUpResult.getOrThrow()

                // Success is signalled through the error field with the email-verification code
                // and an empty message; pendingSignUpUser is not set on this path.
                error.set(NUIError(
                    code = AuthErrorCode.ArenaAuthNeedEmailVerification.value,
                    message = ""
                ))

                isLoading.set(false)
                return@launch
            }

            // A failure that is not an NUIError is only logged, and the flow ends with no error
            // shown.
            val signUpError = (arenaSignUpResult.exceptionOrNull() as? NUIError)

            // error
            if(signUpError == null) {
                ToyLog.e("unexpected arenaSignUpResult. original:${arenaSignUpResult.toString()}")
                isLoading.set(false)
                return@launch
            }

            // error except already id problem
            if(signUpError.code != AuthErrorCode.ArenaAuthAlreadyExistID.value) {
                // Any sign-up error other than an already-existing ID is shown as is, and no
                // lookup is attempted.
                error.set(signUpError)
                isLoading.set(false)
                return@launch
            }

            // already is exists id. try user info request
            val signInResult = requestUserInfo(emailID, encryptedPassword, uuid, uuid2)
            // An existing ID is looked up with the same credentials, and the result is routed the
            // same way as in fetchUserInfo.
            updateUserInfoResult(emailID, signInResult)
            isLoading.set(false)
        }
    }

    /**
     * Runs only the lookup half of createOrGet, with no sign-up attempt.
     */
    fun fetchUserInfo(
        emailID: String,
        encryptedPassword: String,
        uuid: String,
        uuid2: String
    ) {
        CoroutineScope(Dispatchers.Main).launch {
            error.set(null)
            isLoading.set(true)
            arenaAccountLinkedGuid.set(null)

            val result = requestUserInfo(emailID, encryptedPassword, uuid, uuid2)
            updateUserInfoResult(emailID, result)
            isLoading.set(false)
        }
    }

    fun linkAccount(
        memberID: String,
        prevGuid: String,
        prevMemberID: String,
    ) {
        CoroutineScope(Dispatchers.Main).launch {
            error.set(null)
            isLoading.set(true)

            // Pairs the new memberID with the previous guid and memberID, tagged with the login
            // type constant.
            val link = NXPLinkMembershipRequest(
                memberID,
                NXToyLoginType.LoginTypeNXArena.value,
                prevGuid,
                prevMemberID
            )

            val linkResponse = withContext(Dispatchers.IO) {
                NXToyRequestPostman.getInstance().postSyncRequest(link)
            }

            // Loading ends before the result is checked, so it is cleared on both success and
            // failure.
            isLoading.set(false)

            // Unlike the other requests, success here depends only on the error code; the response
            // type is not checked.
            if(linkResponse.errorCode == AuthErrorCode.Success.value) {
                // Nothing in this class resets this flag, so once it is true it stays true for
                // this instance.
                didCompleteMigration.set(true)
            } else {
                error.set(NUIError(
                    code = linkResponse.errorCode,
                    message = linkResponse.errorText
                ))
            }
        }
    }
}
