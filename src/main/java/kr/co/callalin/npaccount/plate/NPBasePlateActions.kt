/*
 * Routes a tapped base-plate entry to the screen or action it stands for, and reports outcomes
 * back to the caller. onClick is the single entry point. It checks the network, logs the click,
 * then picks a private handler by the NUIRecipe subtype. Handlers that produce a result pass it
 * through the shared onResult, onMeta, onClose and onError helpers to
 * NPPlateListener.onActionPerformedResult, each helper stamping its own request tag. The listener
 * is optional everywhere, so with a null listener the actions still run but nothing is reported.
 * The file annotations expose these top-level functions to Java as static members of the
 * NPBasePlate facade class.
 */
@file:JvmName("NPBasePlate")
@file:JvmMultifileClass

package kr.co.callalin.npaccount.plate

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyRequestTag
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Operate
import com.callalin.platform.ui.auth.terms.NXPTermsManager
import com.callalin.platform.ui.board.NUIOperate
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.community.NUICommunity
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.plate.model.NUIRecipe
import com.callalin.platform.ui.plate.view.NUIBasePlateDialog
import com.callalin.platform.ui.policy.nexonopenapi.NUINexonOpenApiPolicy
import com.callalin.platform.ui.push.NUIPush
import com.callalin.platform.ui.push.NUIPushMenuOption
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.util.toCurrentColorSystemUri
import com.callalin.platform.ui.util.NUIToastUtil
import kr.co.callalin.mdev.android.util.NXDeviceUtil
import kr.co.callalin.mdev.android.web.NXPWebInfo
import kr.co.callalin.npaccount.NPAccount
import kr.co.callalin.npaccount.auth.NXToyAuthManager
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult
import kr.co.callalin.npaccount.board.NXBoardManager
import kr.co.callalin.npaccount.community.NPCommunity
import kr.co.callalin.npaccount.listener.NPPlateListener
import kr.co.callalin.npaccount.listener.NPTodayListener
import kr.co.callalin.npaccount.plate.result.NXToyPlateActionPerformedResult
import kr.co.callalin.npaccount.policy.NXPPolicyManager
import kr.co.callalin.npaccount.services.NXPService
import kr.co.callalin.npaccount.sns.NXPKakaoSocialManager
import kr.co.callalin.npaccount.urlcallsettings.NXPUrlCallSettingsManager
import kr.co.callalin.toy.android.ui.baseplate.NXPGameInfoDialog
import kr.co.callalin.toy.android.ui.baseplate.NXPNexonUnregisterDialog

/**
 * Dispatches one click on the plate. The same NUIBasePlateDialog is passed to the handlers that
 * may dismiss the plate or lock its input, and buttonId is only used by the Today handler. A
 * NotImplemented recipe is accepted and silently does nothing.
 */
fun onClick(
    activity: Activity,
    basePlateDialog: NUIBasePlateDialog,
    data: NUIRecipe,
    buttonId: Int,
    params: Map<String, Any>,
    listener: NPPlateListener?,
    logger: NPBasePlateLogger,
) {
    ToyLog.dd("<Base Plate> Click: $data")

    // The offline check comes before logger.onRecipeClick, so a click rejected for lack of network
    // is never recorded. It shows a localized toast and reports nothing to the listener.
    if (NXDeviceUtil.isAvailableNetwork(activity).not()) {
        ToyLog.dd("<Base Plate> Ignore click, Network is not connected.")
        NUIToastUtil.show(
            activity,
            NUILocaleManager.localizedContext(activity)
                .getString(com.callalin.platform.ui.R.string.npres_check_network),
            Toast.LENGTH_SHORT
        )
        return
    }

    logger.onRecipeClick(data)

    when (data) {
        is NUIRecipe.BatchNotice -> handleBatchNotice(activity, data)
        is NUIRecipe.Notice -> handleNotice(activity)
        is NUIRecipe.Faq -> handleFAQ(activity)
        is NUIRecipe.Terms -> handleTerms(activity, data)
        is NUIRecipe.Account -> handleAccount(activity, data)
        is NUIRecipe.CustomerCenter -> handleCustomerCenter(activity, params)
        is NUIRecipe.NexonCustomerCenter -> handleNexonCustomerCenter(activity, data, params)
        is NUIRecipe.GameInfo -> handleGameInfo(activity, data)
        is NUIRecipe.Url -> handleUrl(activity, data)
        is NUIRecipe.UrlBypass -> handleUrlBypass(activity, data)
        is NUIRecipe.UrlExternal -> handleUrlExternal(activity, data)
        is NUIRecipe.GameDataBackUp -> handleGameDataBackUp(activity, data, listener)
        is NUIRecipe.GameDataRestore -> handleGameDataRestore(activity, basePlateDialog, data, listener)
        is NUIRecipe.Meta -> handleMeta(basePlateDialog, data, listener)
        is NUIRecipe.PushSetting -> handlePushSetting(activity, data, listener)
        is NUIRecipe.Today -> handleToday(activity, basePlateDialog, buttonId, listener)
        is NUIRecipe.Probability -> handleProbability(activity)
        is NUIRecipe.Community -> handleCommunity(activity, basePlateDialog, data, listener)
        is NUIRecipe.KRPCAccountDeletion -> handleKRPCAccountDeletion(activity, basePlateDialog, data, listener)
        is NUIRecipe.GlobalAccountDeletion -> handleGlobalAccountDeletion(activity, basePlateDialog, listener)
        is NUIRecipe.KakaoAccount -> handleKakaoAccount(activity)
        is NUIRecipe.UserConsentList -> handleUserConsentList(activity, data)
        is NUIRecipe.NexonOpenAPIPolicy -> handleNexonOpenApiPolicy(activity, data, listener)
        is NUIRecipe.NotImplemented -> {}
    }
}

/**
 * The tag is written onto the given result object itself, so a result passed in, such as the
 * community close result, loses its own request tag and leaves tagged PlateClosed. With no
 * argument, a fresh default NXToyResult is reported.
 */
private fun onClose(listener: NPPlateListener, nxToyResult: NXToyResult = NXToyResult()) {
    nxToyResult.requestTag = NXToyRequestTag.PlateClosed.value
    listener.onActionPerformedResult(nxToyResult)
}

/**
 * Public entry point that ignores errors when there is no listener. It then calls the private
 * overload, which Kotlin tells apart only by the swapped parameter order.
 */
fun onError(error: NUIError, listener: NPPlateListener?) {
    if (listener == null) {
        return
    }
    onError(listener, error)
}

/**
 * Converts the UI error into a plate-closed result, with an empty third field and the PlateClosed
 * tag.
 */
private fun onError(listener: NPPlateListener, error: NUIError) {
    listener.onActionPerformedResult(
        NXToyResult(error.code, error.message, "", NXToyRequestTag.PlateClosed.value)
    )
}

/**
 * Wraps a meta payload, which may be null, in NXToyPlateActionPerformedResult tagged
 * PlateButtonClick. The caller can then tell a button payload apart from a close event.
 */
private fun onMeta(listener: NPPlateListener, message: String?) {
    val result = NXToyPlateActionPerformedResult().apply {
        this.result = message
        this.requestTag = NXToyRequestTag.PlateButtonClick.value
    }

    listener.onActionPerformedResult(result)
}

private fun onResult(listener: NPPlateListener, result: NXToyResult) {
    listener.onActionPerformedResult(result)
}

/**
 * A user-initiated dismissal is reported as a default result tagged PlateClosed.
 */
fun onUserDismiss(listener: NPPlateListener?) {
    if (listener == null) {
        return
    }
    onClose(listener)
}

private fun handleGameDataBackUp(
    activity: Activity,
    data: NUIRecipe.GameDataBackUp,
    listener: NPPlateListener?
) {
    // Backup leaves the plate open whatever the outcome; the result is forwarded unchanged.
    NPAccount.getInstance(activity).showDataBackup(activity, data.title) { result ->
        listener?.let { onResult(it, result!!) }
    }
}

private fun handleGameDataRestore(
    activity: Activity,
    basePlateDialog: NUIBasePlateDialog,
    data: NUIRecipe.GameDataRestore,
    listener: NPPlateListener?
) {
    NPAccount.getInstance(activity).showDataRestore(activity, data.title) { result ->
        if (result.errorCode == NXToyErrorCode.SUCCESS.code) {
            basePlateDialog.dismiss()
        }
        listener?.let { onResult(it, result!!) }
    }
}

private fun handlePushSetting(
    activity: Activity,
    data: NUIRecipe.PushSetting,
    listener: NPPlateListener?
) {
    // The callback gets a null error on success. Both branches tag the result ShowPushMenu, so the
    // listener sees the same tag for success and failure. On failure, code, message and detail are
    // copied into the result.
    NUIPush.getInstance().showPushSettingDialog(
        activity,
        NXPPolicyManager.getInstance(),
        NXPTermsManager.getInstance(),
        NXPService.getInstance().authenticationEnvironment,
        NUIPushMenuOption(
            data.title,
            data.pushLabel,
            data.smsLabel,
            data.nightPushLabel,
            data.emailLabel
        )
    ) { error ->
        val result = if (error != null) {
            NXToyResult(
                error.code,
                error.message,
                error.detail,
                NXToyRequestTag.ShowPushMenu.value,
            )
        } else {
            NXToyResult().apply {
                requestTag = NXToyRequestTag.ShowPushMenu.value
            }
        }
        listener?.let { onResult(it, result) }
    }
}

private fun handleToday(
    activity: Activity,
    basePlateDialog: NUIBasePlateDialog,
    buttonId: Int,
    listener: NPPlateListener?
) {
    ToyLog.dd("<Base Plate> Handle Today, group: $buttonId")

    // The plate stays open while Today is shown. It is only dismissed if the user taps something
    // inside Today.
    NPAccount.getInstance(activity).showToday(
        activity, buttonId, false,
        object : NPTodayListener {
            // Order matters here: the listener first receives the meta result (PlateButtonClick),
            // then a PlateClosed result, after the plate is already dismissed.
            override fun onClick(meta: String?) {
                basePlateDialog.dismiss()
                listener?.let { onMeta(it, meta) }
                listener?.let { onClose(it) }
            }

            // Closing Today without a tap reports nothing and leaves the plate as it was.
            override fun onClose(result: NXToyCloseResult?) {}
        }
    )
}

private fun handleCommunity(
    activity: Activity,
    basePlateDialog: NUIBasePlateDialog,
    data: NUIRecipe.Community,
    listener: NPPlateListener?
) {
    // The plate is dismissed before the community opens. Every community outcome therefore ends
    // with a PlateClosed report to the listener, except the meta callback, which reports
    // PlateButtonClick.
    basePlateDialog.dismiss()

    NPCommunity.showCommunity(
        activity,
        data.meta,
        { meta ->
            listener?.let { onMeta(it, meta) }
        },
        { result ->
            listener?.let { onClose(it, result!!) }
        },
        { result ->
            val errorCode = result.errorCode
            // A restricted country closes immediately with a default result. An invalid parameter
            // shows the coming-soon popup first. Any other error shows the unavailable popup
            // first. In both popup cases the close is reported only when the popup finishes.
            if (errorCode == NXToyErrorCode.COMMUNITY_RESTRICT_COUNTRY.code) {
                listener?.let { onClose(it) }
            } else if (errorCode == NXToyErrorCode.COMMUNITY_INVALID_PARAMETER.code) {
                NUICommunity.showComingSoonPopup(activity) {
                    listener?.let { onClose(it) }
                }
            } else {
                NUICommunity.showUnavailablePopup(activity) {
                    listener?.let { onClose(it) }
                }
            }
        }
    )
}

private fun handleGlobalAccountDeletion(
    activity: Activity,
    basePlateDialog: NUIBasePlateDialog,
    listener: NPPlateListener?
) {
    // Plate input is locked while the deletion flow runs. Every branch except success unlocks it
    // again; success dismisses the plate instead.
    basePlateDialog.ignoreUserInteractions = true
    NXToyAuthManager.getInstance().deleteAccount(activity) { authResult ->
        when (authResult.errorCode) {
            AuthErrorCode.Success.value -> {
                basePlateDialog.dismiss()
                listener?.let { onResult(it, authResult) }
            }
            // When the CS page is closed, plate input is re-enabled and nothing is reported.
            AuthErrorCode.ArenaCSPageClosed.value -> {
                basePlateDialog.ignoreUserInteractions = false
            }
            else -> {
                // A failed deletion keeps the plate open and shows the error text in an alert
                // whose confirm button has no action. Nothing is reported to the listener.
                basePlateDialog.ignoreUserInteractions = false
                NUIAlertDialog(activity).apply {
                    setMessage(authResult.errorText)
                    setPositiveButton(
                        NUILocaleManager.localizedContext(activity)
                            .getString(com.callalin.platform.ui.R.string.confirm),
                        null
                    )
                    show()
                }
            }
        }
    }
}

private fun handleKRPCAccountDeletion(
    activity: Activity,
    basePlateDialog: NUIBasePlateDialog,
    data: NUIRecipe.KRPCAccountDeletion,
    listener: NPPlateListener?
) {
    // The session is read at click time; its type and masked email are shown in the unregister
    // dialog.
    val nxToySession = NXToySessionManager.getInstance().session

    val dialog = NXPNexonUnregisterDialog.newInstance(
        activity,
        data.title,
        nxToySession.type,
        nxToySession.maskedEmailId
    )
    // A null result means the dialog ended without an outcome: the plate stays open and the
    // listener is not called. Any non-null result dismisses the plate and is forwarded.
    dialog.setResultListener { result ->
        result?.let {
            basePlateDialog.dismiss()
            listener?.let { onResult(it, result) }
        }
    }
    dialog.showDialog(activity, "NPUserInfoDialog")
}

private fun handleKakaoAccount(activity: Activity) {
    NXPKakaoSocialManager.getInstance().showKakaoMessageSettings(activity, null)
}

private fun handleTerms(
    activity: Activity,
    data: NUIRecipe.Terms,
) {
    val npAccount = NPAccount.getInstance(activity)
    npAccount.showTermsList(activity, data.title)
}

private fun handleAccount(
    activity: Activity,
    data: NUIRecipe.Account,
) {
    val npAccount = NPAccount.getInstance(activity)
    npAccount.showMyAccount(activity, data.title)
}

private fun handleBatchNotice(
    activity: Activity,
    data: NUIRecipe.BatchNotice,
) {
    // The batch notice list URI is rewritten for the current colour system before it is loaded.
    // For example, the "list" URI becomes the variant matching the activity's current theme. It is
    // then opened in the in-app web view under the recipe title.
    val url = NXBoardManager.getInstance().getBatchNoticeUri("list", null)
    val convertedUrl = url.toCurrentColorSystemUri(activity)
    ToyLog.dd("<Base Plate> Handle Batch Notice, url: $convertedUrl")
    val npAccount = NPAccount.getInstance(activity)
    npAccount.showWeb(activity, NXPWebInfo("$convertedUrl").apply { title = data.title }, null)
}

private fun handleProbability(
    activity: Activity,
) {
    val npAccount = NPAccount.getInstance(activity)
    npAccount.showItemProbability(activity)
}

private fun handleMeta(
    basePlateDialog: NUIBasePlateDialog,
    data: NUIRecipe.Meta,
    listener: NPPlateListener?
) {
    // Meta entries have no screen of their own. The JSON is logged, the plate closes, and the raw
    // JSON reaches the listener as a PlateButtonClick result.
    ToyLog.d(Operate.BASE_PLATE, "Meta: ${data.jsonString}")
    basePlateDialog.dismiss()
    listener?.let { onMeta(it, data.jsonString) }
}

private fun handleGameInfo(
    activity: Activity,
    data: NUIRecipe.GameInfo
) {
    // The recipe's JSON is handed to the game info dialog as its content, under the recipe title.
    NXPGameInfoDialog.newInstance(
        activity,
        data.title,
        data.jsonString
    ).showDialog(activity, "NXPGameInfoDialog")
}


private fun handleUrl(activity: Activity, data: NUIRecipe.Url) {
    val npAccount = NPAccount.getInstance(activity)
    // Opens the URL in the in-app web view with the recipe title; no result callback is
    // registered.
    npAccount.showWeb(activity, NXPWebInfo(data.url).apply { title = data.title }, null)
}

private fun handleUrlBypass(activity: Activity, data: NUIRecipe.UrlBypass) {
    val npCustomTab = NXPUrlCallSettingsManager.getInstance()
    // Unlike Url, UrlBypass opens the address in a custom tab, with no title and no callback.
    npCustomTab.showCustomTab(activity, data.url, null)
}

private fun handleUrlExternal(activity: Activity, data: NUIRecipe.UrlExternal) {
    // Hands the URL to whatever app handles ACTION_VIEW, in a new task. runCatching swallows
    // failures, such as no app being able to open the URI. These are only logged, and the listener
    // is never told.
    runCatching {
        activity.startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse(data.url))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }.onFailure { e ->
        ToyLog.d(Operate.BASE_PLATE, "Exception while handling external URL:\n$e")
    }
}

private fun handleFAQ(activity: Activity) {
    NPAccount.getInstance(activity).showFAQ(activity)
}

private fun handleNotice(activity: Activity) {
    NPAccount.getInstance(activity).showNotice(activity)
}

/**
 * The click params are passed through unchanged to the help center.
 */
private fun handleCustomerCenter(activity: Activity, params: Map<String, Any>) {
    ToyLog.dd("<Base Plate> Handle Customer Center, parmas: $params")
    NPAccount.getInstance(activity).showHelpCenter(activity, params)
}

private fun handleNexonCustomerCenter(
    activity: Activity,
    data: NUIRecipe.NexonCustomerCenter,
    params: Map<String, Any>
) {
    ToyLog.dd("<Base Plate> Handle Nexon Customer Center, parmas: $params")
    // Same parameter pass-through as the customer center handler, but this variant also passes the
    // recipe title.
    NXBoardManager.getInstance().showNexonCustomerCenter(activity, params, data.title, null)
}

private fun handleUserConsentList(activity: Activity, data: NUIRecipe.UserConsentList) {
    // An empty consent payload is logged as an error and nothing is shown.
    if (data.jsonString.isEmpty()) {
        ToyLog.e(Operate.USER_CONSENT_POPUP, "No user consent data.")
        return
    }

    NUIOperate.showUserConsentList(activity, data.title, data.jsonString)
}

private fun handleNexonOpenApiPolicy(
    activity: Activity,
    data: NUIRecipe.NexonOpenAPIPolicy,
    listener: NPPlateListener?
) {
    // Requires a valid session. Without one, the listener gets a TOYSERVER_AUTH_NOT_VALID result
    // built with the three-argument constructor, so no request tag is set, and the plate stays
    // open.
    val validSession = NXToySessionManager.getInstance().validSession
    if (validSession == null) {
        listener?.let {
            onResult(
                it,
                NXToyResult(
                    NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code,
                    "not logged in user",
                    ""
                )
            )
        }
        return
    }
    // With a valid session the policy dialog is shown, and no result is reported to the listener
    // from this path.
    NUINexonOpenApiPolicy().apply {
        showPolicyDialog(
            activity = activity,
            title = data.title,
            label = data.openApiLabel,
            manager = NXPPolicyManager.getInstance()
        )
    }
}
