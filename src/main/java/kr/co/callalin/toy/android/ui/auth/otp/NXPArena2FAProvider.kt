/*
 * Runs an optional second-factor check during sign-in. The public entry either passes the caller's
 * authentication info straight through or asks the server for the account's security state, and
 * for OTP or SMS states it opens an in-app web page that reports back through a custom scheme. A
 * token from that page is then checked by a server request inside a main-thread coroutine before
 * success is reported. A single listener field marks the run in progress: each dispatch helper
 * clears it before calling out, and web callbacks compare it with the listener captured when they
 * were set up. A second call while a run is active fails at once.
 */
package kr.co.callalin.toy.android.ui.auth.otp

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.NXToyRequestPostman
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.extensions.base64DecodeStr
import com.callalin.core_ktx.core.extensions.safeResume
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Authentication
import com.callalin.core_ktx.core.utils.NXPStringUtil
import com.callalin.platform.auth.NXPProviderAuthenticationListener
import com.callalin.platform.auth.model.NXPArenaProviderAuthenticationInfo
import com.callalin.platform.auth.model.NXPAuthError
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo
import com.callalin.platform.ui.R
import com.callalin.platform.ui.board.NUIWeb
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.web.NUIWebInfo
import com.callalin.platform.ui.web.interfaces.NUIWebSchemeActionListener
import kr.co.callalin.android.sns.NPAuthListener
import kr.co.callalin.npaccount.auth.NXToyAuthManager
import kr.co.callalin.npaccount.auth.request.NXPValidateSecurityInfoWithNexonOtpRequest
import kr.co.callalin.npaccount.auth.result.NXPValidateNexonOtpSecurityInfoResult
import kr.co.callalin.npaccount.auth.result.NXToyGetUserSecurityInfoResult
import kr.co.callalin.npaccount.auth.util.NXPIdentifierUtil
import kr.co.callalin.npaccount.services.NXPService
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class NXPArena2FAProvider : OtpProvider {

    /**
     * Selects which verification page the web flow opens: ARENA_OTP maps to the verify-code path
     * and ARENA_SMS to verify-sms in createArena2FAWebUri.
     */
    private enum class Arena2FAType {
        ARENA_OTP,
        ARENA_SMS
    }

    /**
     * Built once, when the provider is constructed, from the configured ArenaFront server address
     * with the account/gamescale path appended, so the configuration manager must already hold
     * that address at construction time.
     */
    private val arena2FABaseUrl = "${
        NXPApplicationConfigManager.getInstance()
            .getServerURL(NXPApplicationConfigInterface.ServerType.ArenaFront)
    }/account/gamescale"

    /**
     * Listener of the run in progress; non-null means a run is active and blocks new ones. It also
     * acts as the run's identity: callbacks capture it and drop their work if it has changed, and
     * each dispatch helper sets it back to null before notifying.
     */
    private var authenticationWithOtpListener: NXPProviderAuthenticationListener? = null

    /**
     * 아레나 2FA 인증 시도
     */
    private fun authenticateWithOtp(activity: Activity?, info: NXPProviderAuthenticationInfo?) {
        // Without an Activity neither the security query nor the web page can run, so the run ends
        // with an internal error.
        if (activity == null) {
            dispatchFailedResult(
                AuthErrorCode.OTPInternalError.value,
                "OTP authentication failed."
            )
            return
        }

        // Caller-supplied info identifies the account directly; otherwise the auto sign-in user
        // from the OTP session is queried.
        if (info != null) {
            NXToyAuthManager.getInstance().getArenaUserSecurityInfo(
                activity,
                info
            ) { result ->
                when (result.errorCode) {
                    AuthErrorCode.Success.value -> {
                        handleGetUserSecurityInfoResult(activity, result, info)
                    }

                    // These account states carry details the caller needs, so they go through the
                    // overload that attaches the original info and, for inactive accounts, the
                    // member fields to the error.
                    AuthErrorCode.InactiveAccount.value,
                    AuthErrorCode.ArenaAuthNeedEmailVerification.value,
                    AuthErrorCode.ArenaAuthPasswordResetRequired.value,
                    AuthErrorCode.ArenaAuthReactivationRequired.value -> {
                        // The cast gives access to the result's account fields that the
                        // info-carrying overload reads.
                        result as NXToyGetUserSecurityInfoResult
                        dispatchFailedResult(
                            info,
                            result
                        )
                    }

                    else -> {
                        dispatchFailedResult(
                            result.errorCode,
                            result.errorText
                        )
                    }
                }
            }
        } else {
            // Without info, the account comes from the session's stored OTP user, and the success
            // path builds a new info holding only that user's login type.
            val otpUserSession = NXToySessionManager.getInstance().otpUserSession

            NXToyAuthManager.getInstance().getArenaUserSecurityInfo(
                activity,
                otpUserSession.platformUserIdForAutoSignIn
            ) { result ->
                when (result.errorCode) {
                    AuthErrorCode.Success.value -> {
                        handleGetUserSecurityInfoResult(
                            activity,
                            result,
                            NXPProviderAuthenticationInfo(
                                otpUserSession.type,
                                null,
                                null
                            )
                        )
                    }

                    // Only the inactive-account case is singled out here, and unlike the branch
                    // above, no info or member data is attached to the error.
                    AuthErrorCode.InactiveAccount.value -> {
                        dispatchFailedResult(
                            AuthErrorCode.InactiveAccount.value,
                            result.errorText
                        )
                    }

                    else -> {
                        dispatchFailedResult(
                            result.errorCode,
                            result.errorText
                        )
                    }
                }
            }
        }
    }

    /**
     * 아레나 2FA 인증 처리
     */
    private fun handleGetUserSecurityInfoResult(
        activity: Activity,
        result: NXToyResult,
        providerAuthenticationInfo: NXPProviderAuthenticationInfo
    ) {
        // Callers reach this only with a Success code from getArenaUserSecurityInfo; the cast
        // exposes securityState and securityId.
        result as NXToyGetUserSecurityInfoResult

        val securityState = result.result.securityState
        // securityState picks the path. OTP and SMS users must pass the web verification.
        // Trusted-device and email users succeed at once with the decoded identifiers. Any other
        // state succeeds with an empty user number and the undecoded securityId as token.
        if (securityState == NXToyGetUserSecurityInfoResult.SecurityState.ARENA_OTP_USER.getValue()) {
            // The decoded security id holds the global user number at index 0 and the verify token
            // at index 1; both are needed to build the page URL, and the user number is needed
            // again to validate the page's result.
            val securityData = decodeSecurityData(result.result.securityId)

            val globalUserNo = securityData[0]
            val mfaVerifyToken = securityData[1]

            /**
             * 외부 2FA OTP 보안인증 웹 표시
             * */
            showArenaSecurityWeb(
                activity,
                Arena2FAType.ARENA_OTP,
                globalUserNo,
                mfaVerifyToken
            ) { errorCode, errorMessage, data ->
                handleSecurityWebResult(
                    errorCode,
                    errorMessage,
                    activity,
                    data,
                    globalUserNo,
                    providerAuthenticationInfo
                )
            }

        } else if (securityState == NXToyGetUserSecurityInfoResult.SecurityState.ARENA_SMS_USER.getValue()) {
            // Same decoding as the OTP branch; only the page type differs.
            val securityData = decodeSecurityData(result.result.securityId)

            val globalUserNo = securityData[0]
            val mfaVerifyToken = securityData[1]

            /**
             * 외부 2FA SMS 보안인증 웹 표시
             */
            showArenaSecurityWeb(
                activity,
                Arena2FAType.ARENA_SMS,
                globalUserNo,
                mfaVerifyToken
            ) { errorCode, errorMessage, data ->
                handleSecurityWebResult(
                    errorCode,
                    errorMessage,
                    activity,
                    data,
                    globalUserNo,
                    providerAuthenticationInfo
                )
            }

        } else if (securityState == NXToyGetUserSecurityInfoResult.SecurityState.ARENA_TRUSTED_DEVICE_USER.getValue()
            || securityState == NXToyGetUserSecurityInfoResult.SecurityState.ARENA_EMAIL_USER.getValue()) {

            // No web step is needed for these states; the decoded user number and token go
            // straight into the result along with this device's identifier.
            val securityData = decodeSecurityData(result.result.securityId)

            dispatchSuccessResult(
                NXPArenaProviderAuthenticationInfo(
                    providerAuthenticationInfo,
                    securityData[0],
                    securityData[1],
                    NXPIdentifierUtil.getOtpDeviceIdentifier(activity),
                    securityState
                )
            )
        } else {
            // securityId is passed as-is, not decoded, with an empty global user number.
            dispatchSuccessResult(
                NXPArenaProviderAuthenticationInfo(
                    providerAuthenticationInfo,
                    "",
                    result.result.securityId,
                    NXPIdentifierUtil.getOtpDeviceIdentifier(activity),
                    securityState
                )
            )
        }
    }

    /**
     * 아레나 2FA 웹 결과 처리
     */
    private fun handleSecurityWebResult(
        errorCode: Int,
        errorMessage: String,
        activity: Activity,
        data: Bundle,
        globalUserNo: String,
        providerAuthenticationInfo: NXPProviderAuthenticationInfo
    ) {
        // Success here means the page sent back a result token. Any other code, including the user
        // cancel reported when the dialog closes, ends the run with that code.
        if (errorCode == AuthErrorCode.Success.value) {
            val mfaVerifyResultToken =
                data.getString("mfaVerifyResultToken") ?: run {
                    // Dispatching before closing the web matters here: the close callback then
                    // sees the listener already cleared and does not report a second, cancel
                    // result.
                    dispatchFailedResult(
                        AuthErrorCode.OTPInternalError.value,
                        "OTP authentication failed."
                    )
                    NUIWeb.closeWeb(activity)
                    return
                }

            // Captured so that a validation result arriving after this run ended, or after a newer
            // run started, is discarded rather than reported to the wrong listener.
            val runListener = authenticationWithOtpListener
            MainScope().launch {
                val deviceIdentifier = NXPIdentifierUtil.getOtpDeviceIdentifier(activity)

                val validateResult =
                    validateSecurityInfo(mfaVerifyResultToken, deviceIdentifier, globalUserNo)

                // Stale result: the run was already settled, so nothing is dispatched and the page
                // is left as it is.
                if (authenticationWithOtpListener !== runListener) return@launch

                // The token and state come from the server response and replace the ones decoded
                // earlier; globalUserNo is the one the page was opened with.
                validateResult.onSuccess { (mfaVerifyToken, securityState) ->
                    val deviceIdentifier = NXPIdentifierUtil.getOtpDeviceIdentifier(activity)

                    // Success is dispatched before closeWeb for the same reason as the
                    // missing-token case, so the close callback returns early.
                    dispatchSuccessResult(
                        NXPArenaProviderAuthenticationInfo(
                            providerAuthenticationInfo,
                            globalUserNo,
                            mfaVerifyToken,
                            deviceIdentifier,
                            securityState
                        )
                    )
                    NUIWeb.closeWeb(activity)
                }.onFailure { error ->
                    error as NUIError

                    // validateSecurityInfo only fails with an NUIError, so the cast above holds;
                    // its code and message are forwarded unchanged.
                    dispatchFailedResult(
                        error.code,
                        error.message
                    )
                    NUIWeb.closeWeb(activity)
                }
            }


        } else {
            // For example, the close callback's UserCancel with the localized cancel text ends up
            // here and becomes the run's failure.
            dispatchFailedResult(
                errorCode,
                errorMessage
            )
            NUIWeb.closeWeb(activity)
        }
    }

    /**
     * 아레나 2FA 웹 표시 및 결과 콜백 등록
     */
    private fun showArenaSecurityWeb(
        activity: Activity,
        type: Arena2FAType,
        globalUserNo: String,
        mfaVerifyToken: String,
        listener: NPAuthListener
    ) {
        // The page reports its outcome by navigating to this scheme, which is registered as a
        // scheme action below.
        val arena2FAWebSchemeName = RESPONSE_SCHEME

        // The same device identifier goes into the page URL and, read again later, into the
        // validation request.
        val arena2FAWebDeviceId = NXPIdentifierUtil.getOtpDeviceIdentifier(activity)

        val arena2FAWebUri = createArena2FAWebUri(
            type,
            globalUserNo,
            arena2FAWebDeviceId,
            mfaVerifyToken
        )

        // The title bar and back button are hidden. The page ends the flow through the scheme, and
        // closing the dialog is handled by the close callback below.
        val uiweb = NUIWebInfo(arena2FAWebUri.toString())
        uiweb.hasTitleBar = false
        uiweb.backButtonHidden = true
        uiweb.addSchemeAction(
            arena2FAWebSchemeName,
            object : NUIWebSchemeActionListener {
                override fun actionPerformed(scheme: String, data: String) {
                    ToyLog.dd("Arena 2FA Security Web result: $scheme")

                    // data is read as a query string. A present mfaVerifyResultToken wins over any
                    // error fields.
                    val params = NXPStringUtil.parseQueryString(data)

                    params["mfaVerifyResultToken"]?.let { mfaVerifyResultToken ->
                        listener.onResult(AuthErrorCode.Success.value, "",
                            Bundle().apply {
                                putString("mfaVerifyResultToken", mfaVerifyResultToken)
                            }
                        )
                        return
                    }

                    // A missing or non-numeric errorCode falls back to OTPSchemeParsingFailed. For
                    // example, errorCode=abc gives null from toIntOrNull, so the fallback applies
                    // and the raw data is logged below.
                    val errorCode = params["errorCode"]?.toIntOrNull()
                        ?: AuthErrorCode.OTPSchemeParsingFailed.value
                    val errorMessage = params["errorMessage"] ?: "OTP authentication failed."

                    // Logging happens whenever the code equals OTPSchemeParsingFailed, including
                    // when the page sent that value itself.
                    if (errorCode == AuthErrorCode.OTPSchemeParsingFailed.value) {
                        ToyLog.e(
                            Authentication.AUTHENTICATION,
                            "Failed to parse OTP scheme data: $data"
                        )
                    }

                    listener.onResult(errorCode, errorMessage, Bundle())
                }
            }
        )

        // Closing the dialog is reported as a user cancel, unless this run's result was already
        // dispatched (the listener is cleared) or a new run has started since.
        val runListener = authenticationWithOtpListener
        NUIWeb.showWeb(activity, uiweb, true) { tag, result ->
            ToyLog.dd("NUIWebDialog closeCallback: $tag, $result")

            if (authenticationWithOtpListener !== runListener) return@showWeb

            // The cancel goes through the same listener as page results, so
            // handleSecurityWebResult dispatches it as a failure and the run ends.
            listener.onResult(
                AuthErrorCode.UserCancel.value,
                NUILocaleManager.localizedContext(activity.applicationContext)
                    .getString(R.string.npres_logincancel),
                Bundle()
            )
        }
    }

    /**
     * 외부 2FA 웹 결과로 받은 토큰값의 유효성 확인 요청
     * */
    private suspend fun validateSecurityInfo(
        mfaVerifyResultToken: String,
        deviceIdentifier: String,
        globalUserNo: String
    ): Result<Pair<String, Int>> {
        // Bridges the callback-based postRequest into a suspend call; the continuation is resumed
        // from onComplete with either a success pair or an NUIError failure.
        return suspendCancellableCoroutine { continuation ->
            NXToyRequestPostman.getInstance()
                .postRequest(
                    NXPValidateSecurityInfoWithNexonOtpRequest(
                        globalUserNo,
                        deviceIdentifier,
                        mfaVerifyResultToken
                    ),
                    object : NXToyRequestListener {
                        override fun onComplete(result: NXToyResult) {
                            // Both the Success code and the expected result type are required; a
                            // Success code on any other result type is treated as a failure
                            // carrying that code and text.
                            if (result.errorCode == AuthErrorCode.Success.value && result is NXPValidateNexonOtpSecurityInfoResult) {

                                val toySecurityToken = result.result.toySecurityToken
                                val securityState = result.result.securityState

                                // The first value is the server's toySecurityToken, which the
                                // caller uses as the new verify token; the second is the security
                                // state.
                                continuation.safeResume(Result.success(Pair(toySecurityToken, securityState)))
                            } else {
                                continuation.safeResume(
                                    Result.failure(NUIError(
                                        result.errorCode,
                                        result.errorText
                                    ))
                                )
                            }
                        }
                    }
                )
        }
    }

    /**
     * Appends the page path and query parameters to arena2FABaseUrl; Uri.Builder encodes the query
     * values.
     */
    private fun createArena2FAWebUri(
        type: Arena2FAType,
        globalUserNo: String,
        deviceId: String,
        mfaVerifyToken: String
    ): Uri {
        val uriBuilder = Uri.parse(arena2FABaseUrl).buildUpon()

        when (type) {
            Arena2FAType.ARENA_OTP -> {
                uriBuilder.appendPath("verify-code")
            }

            Arena2FAType.ARENA_SMS -> {
                uriBuilder.appendPath("verify-sms")
            }
        }

        // gid is the configured service id and locale is the current UI locale code; globalUserNo,
        // deviceId and mfaVerifyToken come from the caller.
        uriBuilder.appendQueryParameter("gid", NXPApplicationConfigManager.getInstance().serviceId)
        uriBuilder.appendQueryParameter("globalUserNo", globalUserNo)
        uriBuilder.appendQueryParameter("deviceId", deviceId)
        uriBuilder.appendQueryParameter("mfaVerifyToken", mfaVerifyToken)
        uriBuilder.appendQueryParameter("locale", NUILocaleManager.getLocale().localeCode)

        return uriBuilder.build()
    }

    /**
     * Base64-decodes the security id and splits it on the pipe character, which is written as [|]
     * because this split takes a regex. Trailing empty pieces are dropped: a decoded 123|abc|
     * splits into 123, abc and an empty string, leaving two elements. Callers read indices 0 and
     * 1, so fewer than two pieces would throw when indexed.
     */
    private fun decodeSecurityData(securityDataStr: String): Array<out String> {
        val decodedSecurityDataStr = securityDataStr.base64DecodeStr()

        val decodedSecurityData = decodedSecurityDataStr.split("[|]".toRegex())

        return decodedSecurityData.dropLastWhile { it.isEmpty() }.toTypedArray()
    }

    override fun authenticateWithOtp(
        activity: Activity?,
        info: NXPProviderAuthenticationInfo?,
        listener: NXPProviderAuthenticationListener
    ) {
        // A run already in progress keeps its listener; only the new caller gets
        // AlreadyRunningInAnotherProcess, delivered directly because the field belongs to the
        // running call.
        if (authenticationWithOtpListener != null) {
            listener.onFailure(
                NXPAuthError(
                    AuthErrorCode.AlreadyRunningInAnotherProcess.value,
                    "",
                    ""
                )
            )
            return
        }

        // Stored before any branch, because the dispatch helpers read only this field to report
        // every outcome below.
        authenticationWithOtpListener = listener
        // With Arena 2FA turned off, the given info passes through unchanged; without info there
        // is nothing to return, so the run fails.
        if (!NXPService.getInstance().useArena2FA()) {
            if (info != null) {
                dispatchSuccessResult(info)
            } else {
                dispatchFailedResult(
                    AuthErrorCode.OTPInternalError.value,
                    "OTP authentication failed."
                )
            }

            return
        }

        // Non-main login types skip the check and succeed with the given info; null info always
        // goes on to the session-based query.
        if (info != null && !NXToyLoginType.isMainProviderType(info.loginType)) {
            dispatchSuccessResult(info)
            return
        }

        authenticateWithOtp(activity, info)
    }

    /**
     * Take-and-clear: the field is nulled before onSuccess runs, so the callee may start a new
     * run, and a second dispatch for the same run only logs.
     */
    private fun dispatchSuccessResult(info: NXPProviderAuthenticationInfo) {
        authenticationWithOtpListener?.let { listener ->
            authenticationWithOtpListener = null
            listener.onSuccess(info)
        } ?: run {
            ToyLog.dd("NXPArena2FAProvider listener is null. Cannot dispatch success result.")
        }
    }

    /**
     * Same take-and-clear rule; the message fills both text fields of NXPAuthError.
     */
    private fun dispatchFailedResult(errorCode: Int, errorMessage: String) {
        authenticationWithOtpListener?.let { listener ->
            authenticationWithOtpListener = null
            listener.onFailure(NXPAuthError(errorCode, errorMessage, errorMessage))
        } ?: run {
            ToyLog.dd("NXPArena2FAProvider listener is null. Cannot dispatch failed result.")
        }
    }

    /**
     * Attaches the original info to the error's dataSet under NXPProviderAuthenticationInfo.
     * Inactive accounts also get userID, memberId and memberType from the result.
     */
    private fun dispatchFailedResult(
        info: NXPProviderAuthenticationInfo,
        result: NXToyGetUserSecurityInfoResult
    ) {
        authenticationWithOtpListener?.let { listener ->
            authenticationWithOtpListener = null

            val error =
                NXPAuthError(result.errorCode, result.errorText, result.errorText)

            error.dataSet["NXPProviderAuthenticationInfo"] = info

            if (error.errorCode == AuthErrorCode.InactiveAccount.value) {
                error.dataSet["userID"] = result.result.guid
                error.dataSet["memberId"] = result.result.memberId
                error.dataSet["memberType"] = result.result.memberType
            }

            listener.onFailure(error)
        } ?: run {
            ToyLog.dd("NXPArena2FAProvider listener is null. Cannot dispatch failed result.")
        }
    }

    companion object {
        /**
         * Scheme that the verification page navigates to when it finishes; showArenaSecurityWeb
         * registers it as the page's scheme action.
         */
        private const val RESPONSE_SCHEME = "gamescale://signin/arena/2fa/verify"
    }
}
