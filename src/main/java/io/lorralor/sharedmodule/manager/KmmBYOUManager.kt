/*
 * Runs the bring-your-own-user invitation flow against cloud functions. validateBYOUUser uses the
 * forceNexonLogIn flag, the email and the session to decide whether to check the user on the
 * server, ask for an email and screen name, or finish at once, and it reports through the stored
 * resultCallback. checkBYOUUserStatus maps the server's ParseError codes to dialogs, login prompts
 * or email code verification. The verification result reaches resultCallback through
 * requestBYOUVerificationCode and validateBYOUVerificationCode. startBYOUProcess,
 * validateBYOUScreener, createBYOUParticipant and didIAppliedBYOUGig each send a payload to a
 * named cloud function and decode the JSON reply. The object keeps callbacks and the invited user
 * as shared mutable state, so a new validateBYOUUser run replaces the callback of any earlier run.
 */
package io.lorralor.sharedmodule.manager

import io.ktor.client.plugins.ClientRequestException
import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.datetime.LocalTimeZone
import io.lorralor.sharedmodule.enum_.KmmBYOUDestination
import io.lorralor.sharedmodule.enum_.KmmParseResponseType
import io.lorralor.sharedmodule.model.ByouProfile
import io.lorralor.sharedmodule.model.CampaignParticipant
import io.lorralor.sharedmodule.model.KmmInvitedUser
import io.lorralor.sharedmodule.model.KmmTaskApplication
import io.lorralor.sharedmodule.model.ParseError
import io.lorralor.sharedmodule.utils.KmmCommonUtil
import io.lorralor.sharedmodule.utils.KmmUtility
import io.lorralor.sharedmodule.utils.StringLookup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement

/**
 * Bring-your-own-user (BYOU) invitation flow: user validation, email
 * verification, invite codes and screener results.
 */
object KmmBYOUManager {

    // region Fields
    var byouProfile: ByouProfile? = null
    /**
     * Receives the success flag, a second flag and an optional token for the current
     * validateBYOUUser run. Every call in this file passes false as the second flag. It is set at
     * the start of each run and cleared only on some paths.
     */
    internal var resultCallback: ((Boolean, Boolean, String?) -> Unit)? = null
    /**
     * Set by requestBYOUVerificationCode and cleared by validateBYOUVerificationCode. It fires
     * only when the token is missing; a successful verification goes to resultCallback instead.
     */
    private var verificationCallback: ((Boolean, String?) -> Unit)? = null
    /**
     * Written by startBYOUProcess and setInvitedUser. Methods that take an invitedUser parameter
     * shadow this field and never read it.
     */
    private var invitedUser: KmmInvitedUser? = null
    /**
     * The SupervisorJob keeps a failing launched child from cancelling its siblings. The scope
     * relaunches the email and screen-name prompt from a non-suspending callback.
     */
    internal val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * Lazily false. When true, validateBYOUUser takes only the invite-code path and
     * validateBYOUScreener shows the applied popup on rejection.
     */
    val forceNexonLogIn: Boolean by lazy { false }

    val currentScope: CoroutineScope get() = scope
    val invitedUserValue: KmmInvitedUser? get() = invitedUser
    /**
     * Replaces the invited user that startBYOUProcess otherwise stores.
     */
    fun setInvitedUser(value: KmmInvitedUser?) { invitedUser = value }
    // endregion

    // region Response models
    @Serializable
    data class EmailCodeVerificationResponse(
        val message: String? = null,
        val token: String? = null
    )
    // endregion

    private const val CODE_ONE = 1
    /**
     * These codes, with CODE_ONE above, are matched against ParseError.code in
     * checkBYOUUserStatus. The names only spell the numbers.
     */
    private const val CODE_TWO = 2
    private const val CODE_THREE = 3
    private const val CODE_FORTY = 40
    private const val CODE_FORTY_ONE = 41
    private const val CODE_FIFTY_ONE = 51
    private const val CODE_FIVE = 5
    private const val CODE_SIX = 6
    private const val CODE_SEVEN = 7
    private const val CODE_EIGHT = 8
    private const val CODE_NINE = 9

    // region Main lifecycle
    suspend fun validateBYOUUser(
        context: Any?,
        email: String?,
        screenName: String?,
        invitedUser: KmmInvitedUser?,
        isNexon: Boolean,
        resultCallback: (Boolean, Boolean, String?) -> Unit
    ) {
        // Stored first so that every branch and helper below, including checkBYOUUserStatus and
        // the prompts, reports through the same field. Clearing verificationCallback stops a
        // callback left from an earlier run from firing.
        this.resultCallback = resultCallback
        this.verificationCallback = null
        // The screen name falls back to the invited user's userName. It pre-fills the prompt and
        // is sent as the screen name.
        val key = screenName ?: invitedUser?.userName

        // With the flag set, the run ends in this block. A completed invited user must match the
        // session objectId, and an invited user with no completed user must enter a matching
        // invite code. Without an invited user the run succeeds.
        if (forceNexonLogIn) {
            if (invitedUser != null) {
                val completedUser = invitedUser.completedUser
                if (completedUser != null) {
                    if (completedUser.objectId == KmmIdentityManager.userSession?.objectId) {
                        this.resultCallback?.invoke(true, false, null)
                        this.resultCallback = null
                    } else {
                        withContext(Dispatchers.Main) { showNexonLoginRequired(context) }
                        this.resultCallback?.invoke(false, false, null)
                        this.resultCallback = null
                    }
                } else {
                    // A null code, for example when there is no context, ends the run with false.
                    val code = showInviteCodeInput(context)
                    if (code != null) {
                        // checkInviteCode keeps asking for codes until one matches or the input
                        // returns null.
                        val result = checkInviteCode(context, invitedUser.objectId, code)
                        this.resultCallback?.invoke(result, false, null)
                        this.resultCallback = null
                    } else {
                        this.resultCallback?.invoke(false, false, null)
                        this.resultCallback = null
                    }
                }
            } else {
                this.resultCallback?.invoke(true, false, null)
                this.resultCallback = null
            }
            return
        }

        // The email counts only when it is non-blank and valid, so a value such as "abc" falls
        // through to the invited-user and session checks. The original email, identical here, is
        // what gets passed on.
        val safeEmail = email?.takeIf { it.isNotBlank() && KmmUtility.isValidEmail(it) }
        if (safeEmail != null) {
            checkBYOUUserStatus(context, email, key, invitedUser, isNexon)
        } else if (invitedUser != null) {
            val session = KmmIdentityManager.userSession
            when {
                // Branch order matters: a logged-in session always gets the prompt, even when
                // skipEmailCheck is set or the emails match.
                session != null && session.isLoggedIn() ->
                    showEmailAndScreenNamePrompt(context, invitedUser, key, isNexon)
                invitedUser.skipEmailCheck ->
                    this.resultCallback?.let { cb ->
                        cb(true, false, null); this.resultCallback = null
                    }
                // Only an exact match between the session email and the invited email skips the
                // prompt. A null session makes the comparison false, so the prompt is shown.
                invitedUser.email != null ->
                    if (KmmIdentityManager.userSession?.email == invitedUser.email) {
                        this.resultCallback?.invoke(true, false, null)
                        this.resultCallback = null
                    } else {
                        showEmailAndScreenNamePrompt(context, invitedUser, key, isNexon)
                    }
                else ->
                    this.resultCallback?.invoke(true, false, null)
            }
        } else {
            val session = KmmIdentityManager.userSession
            // With no invited user, only a logged-in session is asked for an email and screen
            // name. A missing or logged-out session succeeds at once.
            if (session?.isLoggedIn() == true) {
                showEmailAndScreenNamePrompt(context, null, key, isNexon)
            } else {
                this.resultCallback?.invoke(true, false, null)
            }
        }
    }

    /**
     * Looks up the invited user by id, invite code or both through validateAndGetInvitedUser and
     * stores it in the invitedUser field. Returns the user and sessionToken after passing them
     * through KmmParseCloud.toParams. Throws IllegalArgumentException when both the id and the
     * code are null.
     */
    @Throws(ClientRequestException::class, Throwable::class)
    suspend fun startBYOUProcess(
        context: Any?,
        invitedUserId: String?,
        email: String?,
        inviteCode: String?,
        isNexon: Boolean
    ): Map<String, Any?> {
        if (inviteCode == null && invitedUserId == null) throw IllegalArgumentException("Missing Params")
        // Null arguments are left out of the payload instead of being sent as null. For example, a
        // code alone gives a map with only inviteCode.
        val payload = buildMap<String, Any?> {
            invitedUserId?.let { put("invitedUserId", it) }
            email?.let { put("email", it) }
            inviteCode?.let { put("inviteCode", it) }
        }
        val responseAny = KmmNetworkManager.parseCloudKMM(
            "validateAndGetInvitedUser", payload, KmmParseResponseType.JSON_OBJECT
        )
        // A reply that is not a JsonObject makes both values null. That also clears the stored
        // invited user.
        val json = responseAny as? JsonObject
        val invited = json?.get("invitedUser")?.let {
            KmmNetworkManager.json.decodeFromJsonElement<KmmInvitedUser>(it)
        }
        val sessionToken = json?.get("sessionToken")?.let {
            KmmNetworkManager.json.decodeFromJsonElement<String>(it)
        }
        this.invitedUser = invited
        return KmmParseCloud.toParams(
            mapOf("invitedUser" to invited, "sessionToken" to sessionToken)
        )
    }

    /**
     * Submits a screener completion to validateBYOUScreener and shows the matching popup. An
     * accepted, qualified "auto" application goes on to create a participant. Always returns null
     * and throws on missing ids or an unexpected screener result.
     */
    @Throws(ClientRequestException::class, Throwable::class)
    suspend fun validateBYOUScreener(
        context: Any?,
        invitedUser: KmmInvitedUser?,
        recruitType: String?,
        campaignGigId: String?,
        surveyPackId: String?,
        completionId: String?,
        campaignId: String?,
        isNexon: Boolean
    ): Any? {
        // These three ids are required. A null recruitType is sent as "manual".
        if (campaignGigId == null || surveyPackId == null || completionId == null)
            throw IllegalArgumentException("Missing Params")
        val payload = mutableMapOf<String, Any?>(
            "campaignGigId" to campaignGigId,
            "surveyPackId" to surveyPackId,
            "completionId" to completionId,
            "participantType" to (recruitType ?: "manual")
        )
        if (campaignId != null) payload["campaignId"] = campaignId
        invitedUser?.objectId?.let { payload["invitedUserId"] = it }
        val responseAny = KmmNetworkManager.parseCloudKMM(
            "validateBYOUScreener", payload, KmmParseResponseType.JSON_OBJECT
        )
        val json = responseAny as? JsonObject
        val screenerResult = json?.get("screenerResult")?.let {
            KmmNetworkManager.json.decodeFromJsonElement<String>(it)
        }
        val applicationId = json?.get("applicationId")?.let {
            KmmNetworkManager.json.decodeFromJsonElement<String>(it)
        }
        val taskApplication = json?.get("application")?.let {
            KmmNetworkManager.json.decodeFromJsonElement<KmmTaskApplication>(it)
        }

        // Anything other than an accepted, qualified application ends here with null. "undecided"
        // and "partially accepted" show the applied popup, and "rejected" shows it too for invited
        // users or when forced. Any other value throws, including a null result and "accepted"
        // with a missing or unqualified application.
        if (screenerResult != "accepted" || taskApplication == null || !taskApplication.isQualified) {
            when (screenerResult) {
                "undecided", "partially accepted" -> showSuccessfullyAppliedPopup(context)
                "rejected" -> {
                    if (invitedUser != null || forceNexonLogIn) {
                        showSuccessfullyAppliedPopup(context)
                    } else {
                        withContext(Dispatchers.Main) { showScreenerRejectedPopup(context) }
                    }
                }
                else -> throw IllegalArgumentException("Wrong Screener result")
            }
            return null
        }
        // Only recruitType "auto" goes on to participant creation. "manual", which is the default
        // for null, and every other type stop after the applied popup.
        if (recruitType != "auto") {
            showSuccessfullyAppliedPopup(context)
            return null
        }
        // taskApplication is non-null past the qualification check, so the !! fails only when both
        // applicationId and the application's objectId are null.
        payload["applicationId"] = applicationId ?: taskApplication.objectId!!
        // Participant creation errors are caught and shown, never rethrown, so the method still
        // returns null.
        try {
            createBYOUParticipant(
                invitedUser?.objectId,
                applicationId ?: taskApplication.objectId,
                campaignGigId,
                campaignId,
                isNexon
            )
            withContext(Dispatchers.Main) { showApplicationCompletedPopup(context) }
        } catch (error: Throwable) {
            val message = KmmCommonUtil.getErrorMessage(error)
            // A message containing "Max participants" becomes the successfully-applied title with
            // a contact-later body. Any other message is shown as the body with no title.
            val title = if (message.contains("Max participants"))
                StringLookup.getString(context, "common_text_successfully_applied") else null
            val body = if (message.contains("Max participants"))
                StringLookup.getString(context, "common_msg_application_completed_contact_later") else message
            withContext(Dispatchers.Main) { showScreenerErrorPopup(context, title, body) }
        }
        return null
    }

    /**
     * Creates the participant for an accepted application and stores it.
     * Nexon invitations go through `handleNEXONBYOUParticipant`, all others
     * through `createBYOUParticipant`; both receive the same payload.
     */
    @Throws(ClientRequestException::class, Throwable::class)
    suspend fun createBYOUParticipant(
        invitedUserId: String?,
        applicationId: String?,
        campaignGigId: String?,
        campaignId: String?,
        isNexon: Boolean
    ): CampaignParticipant {
        // Unlike the buildMap payloads elsewhere, null values stay in this map as keys. The map
        // passes through KmmParseCloud.toParams before it is sent.
        val params = mapOf(
            "invitedUserId" to invitedUserId,
            "applicationId" to applicationId,
            "campaignGigId" to campaignGigId,
            "campaignId" to campaignId
        )
        val body = KmmParseCloud.toParams(params)
        val functionName =
            if (!isNexon) "createBYOUParticipant" else "handleNEXONBYOUParticipant"
        val responseAny = KmmNetworkManager.parseCloudKMM(
            functionName, body, KmmParseResponseType.JSON_OBJECT
        )
        // A reply that is not an object throws, so validateBYOUScreener treats it as a failed
        // creation.
        val json = responseAny as? JsonObject
            ?: throw Throwable("no participant created")
        val campaignParticipant =
            KmmNetworkManager.json.decodeFromJsonElement<CampaignParticipant>(json)
        // The participant is cached before it is returned.
        KmmThinkerDataManager.cacheParticipant(campaignParticipant)
        return campaignParticipant
    }

    /**
     * Returns true only when the server reports an existing application
     * (`result == "existing"`) for the given gig.
     */
    @Throws(ClientRequestException::class, Throwable::class)
    suspend fun didIAppliedBYOUGig(gigId: String?): Boolean {
        // A null gigId returns false without a network call.
        if (gigId == null) return false
        val responseAny = KmmNetworkManager.parseCloudKMM(
            "checkGigApplicationHistory",
            mapOf("campaignGigId" to gigId),
            KmmParseResponseType.JSON_OBJECT
        )
        // A reply that is not an object returns false, and so does any result value other than
        // "existing".
        val json = responseAny as? JsonObject ?: return false
        val result = json["result"]?.let {
            KmmNetworkManager.json.decodeFromJsonElement<String>(it)
        }
        return result == "existing"
    }

    /**
     * Decides where to route the user after a BYOU invite: the explicit
     * invitation type wins, otherwise the invited user's invitation type.
     */
    fun resolveDestination(
        invitationType: String?,
        invitedUser: KmmInvitedUser?
    ): KmmBYOUDestination {
        // A non-null invitationType returns from inside let, so the invited user is never
        // consulted. This holds even for an unknown type, which maps to NONE.
        invitationType?.let { type ->
            return when (type) {
                "applicationInvitation", "byouPublic" -> KmmBYOUDestination.GIG
                "participationInvitation", "participationInvitationAll" -> KmmBYOUDestination.PROJECT
                "interviewInvitation" -> KmmBYOUDestination.INTERVIEW
                else -> KmmBYOUDestination.NONE
            }
        }
        // "apply" goes to PROJECT when a participant already exists and to GIG otherwise. A null
        // invited user falls to NONE.
        return when (invitedUser?.invitationType) {
            "apply" -> {
                val campaignParticipant = invitedUser.campaignParticipant
                if (campaignParticipant != null) KmmBYOUDestination.PROJECT
                else KmmBYOUDestination.GIG
            }
            "publicAccept", "accept" -> KmmBYOUDestination.PROJECT
            "interview" -> KmmBYOUDestination.INTERVIEW
            else -> KmmBYOUDestination.NONE
        }
    }
    // endregion

    // region Private helpers
    internal suspend fun showEmailAndScreenNamePrompt(
        context: Any?, invitedUser: KmmInvitedUser?, key: String?, isNexon: Boolean
    ) {
        // The prompt order sets the result layout: values.first() is the email and values.last()
        // is the name.
        val prompts = listOf(
            StringLookup.getString(context, "common_text_email"),
            StringLookup.getString(context, "common_text_name")
        )
        val values = withContext(Dispatchers.Main) { showEmailAndNameInputs(key, context, prompts) }
        // A null result, for example with no context, reports failure and leaves resultCallback
        // set.
        if (values == null) { resultCallback?.invoke(false, false, null); return }
        // A valid email with a non-blank name goes to the server check. A blank name shows the
        // screen-name error, whose callback relaunches this prompt. An invalid email shows a toast
        // and prompts again recursively until the input is valid or null.
        if (KmmUtility.isValidEmail(values.first())) {
            if (values.last().isNotBlank()) {
                checkBYOUUserStatus(context, values.first(), values.last(), invitedUser, isNexon)
            } else {
                KmmCommonUtil.showScreenNameValidationError(context, values.last()) {
                    scope.launch { showEmailAndScreenNamePrompt(context, invitedUser, key, isNexon) }
                }
            }
        } else {
            KmmUtility.showToast(context, StringLookup.getString(context, "common_text_invalid_email"), 2)
            showEmailAndScreenNamePrompt(context, invitedUser, key, isNexon)
        }
    }

    /**
     * Sends the email, screen name, invited user id, device locale and time zone id to
     * validateBYOUUser, and success reports true. On a thrown error, the message is decoded as a
     * ParseError whose code picks the follow-up.
     */
    private suspend fun checkBYOUUserStatus(
        context: Any?, email: String?, screenName: String?,
        invitedUser: KmmInvitedUser?, isNexon: Boolean
    ) {
        val payload = buildMap<String, Any?> {
            invitedUser?.objectId?.let { put("invitedUserId", it) }
            email?.let { put("email", it) }
            screenName?.let { put("screenName", it) }
            put("deviceLocale", Platform.language)
            put("timeZoneStr", LocalTimeZone.current().id)
        }
        try {
            KmmNetworkManager.parseCloudKMM("validateBYOUUser", payload, KmmParseResponseType.NONE)
            resultCallback?.invoke(true, false, null)
        } catch (error: Throwable) {
            // The error message carries a JSON-encoded ParseError
            val errorMessage = error.message ?: run {
                // With no message there is nothing to decode, so the run fails at once.
                resultCallback?.invoke(false, false, null)
                return
            }
            try {
                // A message that is not valid ParseError JSON falls to the inner catch, which
                // shows the error and reports false.
                val parseError = KmmNetworkManager.json.decodeFromString<ParseError>(errorMessage)
                when (parseError.code) {
                    CODE_ONE -> {
                        withContext(Dispatchers.Main) { showBYOUUserErrorOne(context, parseError.error) }
                        resultCallback?.invoke(false, false, null)
                    }
                    // These codes show a dialog and do not invoke resultCallback here. The same
                    // holds for the login-prompt codes and CODE_NINE below.
                    CODE_TWO, CODE_FIFTY_ONE -> withContext(Dispatchers.Main) { showBYOUUserErrorTwo(context, parseError.error, invitedUser, screenName, isNexon) }
                    // With an email, verification starts and its result and token are forwarded to
                    // resultCallback. Without an email, the run fails.
                    CODE_THREE, CODE_SIX -> if (email != null) {
                        requestBYOUVerificationCode(context, email) { isVerified, token ->
                            resultCallback?.invoke(isVerified, false, token)
                        }
                    } else {
                        resultCallback?.invoke(false, false, null)
                    }
                    CODE_FORTY, CODE_FORTY_ONE, CODE_FIVE, CODE_SEVEN, CODE_EIGHT -> {
                        // The button reads log out when a session is logged in and log in
                        // otherwise.
                        val label =
                            if (KmmIdentityManager.userSession?.isLoggedIn() == true) StringLookup.getString(context, "common_text_logout")
                            else StringLookup.getString(context, "common_text_log_in")
                        withContext(Dispatchers.Main) { showBYOUUserLoginPrompt(context, parseError.error, label) }
                    }
                    CODE_NINE -> withContext(Dispatchers.Main) { showBYOUUserErrorNine(context, invitedUser, screenName, isNexon) }
                    else -> {
                        withContext(Dispatchers.Main) { showBYOUUserErrorDefault(context, parseError.error) }
                        resultCallback?.invoke(false, false, null)
                    }
                }
            } catch (failure: Throwable) {
                withContext(Dispatchers.Main) { showBYOUUserStatusError(context, failure) }
                resultCallback?.invoke(false, false, null)
            }
        }
    }

    /**
     * A null callback keeps any verificationCallback set earlier. If the request fails, the error
     * is reported and shown and no callback fires.
     */
    internal suspend fun requestBYOUVerificationCode(context: Any?, email: String?, callback: ((Boolean, String?) -> Unit)?) {
        if (callback != null) verificationCallback = callback
        try {
            KmmParseCloud.requestEmailCode(email)
            // The code input appears only after the email request returns without throwing.
            showBYOUVerificationCodeInput(context, email)
        } catch (error: Throwable) {
            KmmCommonUtil.reportError(error)
            withContext(Dispatchers.Main) { showVerificationRequestError(context, error) }
        }
    }

    /**
     * A reply with a token succeeds through resultCallback. A missing reply or token fails through
     * verificationCallback, and both paths clear verificationCallback. Thrown errors only show a
     * dialog and leave both callbacks as they are.
     */
    internal suspend fun validateBYOUVerificationCode(context: Any?, code: String?, email: String?) {
        try {
            val response = KmmParseCloud.verifyEmailCode(email, code)
            val token = response?.token
            if (response == null || token == null) {
                verificationCallback?.invoke(false, null); verificationCallback = null
            } else {
                resultCallback?.invoke(true, false, token)
                verificationCallback = null
            }
        } catch (error: Throwable) {
            // The dialog is chosen by an exact match on the error message, for example "expired"
            // or "user not found". Any other text gets the generic failure dialog.
            when (KmmCommonUtil.getErrorMessage(error)) {
                "expired" -> withContext(Dispatchers.Main) { showVerificationExpired(context, email) }
                "code not matched", "user not found" -> withContext(Dispatchers.Main) { showVerificationNotMatched(context, email) }
                else -> withContext(Dispatchers.Main) { showVerificationFailed(context, KmmCommonUtil.getErrorMessage(error), email) }
            }
        }
    }

    /**
     * Asks again by recursion after any reply other than "match" and after any thrown error. For
     * example, a mismatch, then a new code, then "match" returns true. Returns false as soon as
     * the input gives null.
     */
    private suspend fun checkInviteCode(context: Any?, invitedUserId: String?, code: String): Boolean {
        return try {
            val payload = mapOf("code" to code, "invitedUserId" to invitedUserId!!)
            val response = KmmNetworkManager.parseCloudKMM("validateNEXONBYOUInviteCode", payload, KmmParseResponseType.STRING)
            if (response == "match") true
            else {
                val nextCode = showInviteCodeInput(context) ?: return false
                checkInviteCode(context, invitedUserId, nextCode)
            }
        } catch (_: Throwable) {
            // A thrown request shows the invalid-code toast before asking again.
            KmmUtility.showToast(context, StringLookup.getString(context, "common_text_invalid_code"), 3)
            val nextCode = showInviteCodeInput(context) ?: return false
            checkInviteCode(context, invitedUserId, nextCode)
        }
    }
    // endregion

    // region UI prompts
    private suspend fun showEmailAndNameInputs(screenName: String?, context: Any?, keys: List<String>): List<String>? {
        // A null context returns null without showing the inputs, which ends the prompt with a
        // failure.
        return EmailAndScreenNameInputs(screenName, context ?: return null, keys).run()
    }
    private suspend fun showNexonLoginRequired(context: Any?) {}
    /**
     * A null context returns null, which also ends the invite-code paths with false.
     */
    internal suspend fun showInviteCodeInput(context: Any?): String? =
        withContext(Dispatchers.Main) { InviteCodeInput(context ?: return@withContext null).run() }
    internal suspend fun showBYOUVerificationCodeInput(context: Any?, email: String?) {
        // A null email is passed as an empty string.
        withContext(Dispatchers.Main) { ShowBYOUVerificationCodeInputFlow(context ?: return@withContext, email.orEmpty())() }
    }
    /**
     * Returns false without a context.
     */
    internal suspend fun confirmUserCancelProcess(context: Any?): Boolean =
        withContext(Dispatchers.Main) { ConfirmUserCancelProcess(context ?: return@withContext false)() }
    private suspend fun showBYOUUserErrorOne(context: Any?, message: String?) {
        BYOUUserStatusToast(context ?: return, message.orEmpty())()
    }
    private suspend fun showBYOUUserErrorTwo(context: Any?, message: String?, invitedUser: KmmInvitedUser?, screenName: String?, isNexon: Boolean) {
        // Nothing is shown when the context or the invited user is null.
        ConfirmAlertSuspend(context ?: return, message.orEmpty(), invitedUser ?: return, screenName.orEmpty(), isNexon).run()
    }
    private suspend fun showBYOUUserErrorNine(context: Any?, invitedUser: KmmInvitedUser?, screenName: String?, isNexon: Boolean) {
        // Nothing is shown when the context or the invited user is null.
        ExistingEmailSuspend(context ?: return, invitedUser ?: return, screenName.orEmpty(), isNexon).run()
    }
    private suspend fun showBYOUUserLoginPrompt(context: Any?, message: String?, loginText: String?) {
        BYOUUserStatusAlert(context ?: return, message.orEmpty(), loginText.orEmpty())()
    }
    private suspend fun showBYOUUserErrorDefault(context: Any?, message: String?) {
        BYOUUserStatusToast(context ?: return, message.orEmpty())()
    }
    private suspend fun showBYOUUserStatusError(context: Any?, error: Throwable) {
        BYOUUserStatusErrorToast(context ?: return, error)()
    }
    private suspend fun showVerificationRequestError(context: Any?, error: Throwable) {
        RequestBYOUVerificationCodeFailure(context ?: return, error)()
    }
    /**
     * Returns false without a context.
     */
    private suspend fun showSuccessfullyAppliedPopup(context: Any?): Boolean =
        withContext(Dispatchers.Main) { SuccessfullyAppliedPopup(context ?: return@withContext false).run() }
    private suspend fun showApplicationCompletedPopup(context: Any?): Boolean = false
    private suspend fun showScreenerRejectedPopup(context: Any?): Boolean {
        // Returns false without a context.
        return ScreenerDisqualifiedPopup(context ?: return false).run()
    }
    private suspend fun showScreenerErrorPopup(context: Any?, title: String?, message: String?): Boolean {
        return ScreenerResultPopup(context ?: return false, title.orEmpty(), message.orEmpty()).run()
    }
    private suspend fun showVerificationExpired(context: Any?, email: String?): Boolean = false
    private suspend fun showVerificationNotMatched(context: Any?, email: String?) {
        // Nothing is shown without a context.
        UserNotMatchedAlert(context ?: return).run()
    }
    private suspend fun showVerificationFailed(context: Any?, message: String?, email: String?): Boolean = false
    // endregion
}
