/*
 * Shows the base plate dialog for a group and decides which recipes it may display. showPlate
 * builds an NUIBasePlateDialog, attaches an NPBasePlateLogger and wires the filter, dismiss, error
 * and click callbacks. The filter runs recipeFilter: deletion recipes need a main-provider session
 * and then approval from NXPService, and the Kakao recipe waits on the connection status callback.
 * This file and NPBasePlateStandAlone share one JvmName under JvmMultifileClass, so Java callers
 * see the functions of both on a single NPBasePlate facade.
 */
@file:JvmName("NPBasePlate")
@file:JvmMultifileClass

package kr.co.callalin.npaccount.plate

import android.app.Activity
import android.content.Context
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.extensions.safeResume
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.constant.NXPIntegrationTestCode
import com.callalin.core_ktx.core.log.model.Operate
import com.callalin.platform.ui.plate.model.NUIRecipe
import com.callalin.platform.ui.plate.view.NUIBasePlateDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kr.co.callalin.npaccount.listener.NPPlateListener
import kr.co.callalin.npaccount.listener.NXPKakaoConnectionStatusListener
import kr.co.callalin.npaccount.services.NXPService
import kr.co.callalin.npaccount.sns.NXPKakaoSocialManager
import kr.co.callalin.npaccount.sns.result.NXPKakaoConnectionStatusResult

/**
 * Turns the callback-based connection status query into a suspending Boolean that is true only
 * when the error code equals SUCCESS and the result reports isConnected.
 */
private suspend fun isKakaoConnected(context: Context): Boolean {
    // The status request starts on the main dispatcher, and withContext returns the caller to its
    // own context with the answer.
    return withContext(Dispatchers.Main) {
        suspendCancellableCoroutine { continuation ->
            NXPKakaoSocialManager.getInstance().getConnectionStatus(
                context,
                object : NXPKakaoConnectionStatusListener {
                    override fun onResult(connectionStatusResult: NXPKakaoConnectionStatusResult) {
                        val result =
                            connectionStatusResult.errorCode == NXToyErrorCode.SUCCESS.code && connectionStatusResult.result.isConnected
                        continuation.safeResume(result)
                    }
                }
            )
        }
    }
}

/**
 * Decides whether a recipe may appear. Deletion recipes need a main-provider login plus service
 * approval, and the Kakao recipe needs a live connection. Any other recipe passes.
 */
private suspend fun recipeFilter(recipe: NUIRecipe, context: Context): Boolean {
    return when (recipe) {
        is NUIRecipe.KRPCAccountDeletion -> {
            if (NXToyLoginType.isMainProviderType(NXToySessionManager.getInstance().session.type)) {
                NXPService.getInstance().canDeleteKRPCAccount()
            } else {
                // A session that is not a main-provider login hides the recipe without asking
                // NXPService.
                false
            }
        }

        is NUIRecipe.GlobalAccountDeletion -> {
            if (NXToyLoginType.isMainProviderType(NXToySessionManager.getInstance().session.type)) {
                NXPService.getInstance().canDeleteGlobalAccount()
            } else {
                false
            }
        }

        is NUIRecipe.KakaoAccount -> {
            // Suspends until the status callback answers or the coroutine is cancelled.
            return isKakaoConnected(context)
        }

        else -> {
            true
        }
    }
}

fun showPlate(
    activity: Activity,
    group: Int,
    params: Map<String, Any>,
    listener: NPPlateListener?
) {
    ToyLog.dd("<Base Plate> showPlate (group: $group, params: $params)")
    ToyLog.it(Operate.BASE_PLATE, NXPIntegrationTestCode.ShowBasePlate, "showPlate, group:$group")

    // The same logger instance goes to the dialog and to the click handler, so both report through
    // one NPBasePlateLogger.
    val logger = NPBasePlateLogger()
    val dialog = NUIBasePlateDialog.newInstance(activity, group)
    dialog.logger = logger
    // The filter uses the activity as its Context for the connection status check.
    dialog.recipeFilter = { recipe ->
        recipeFilter(recipe, activity)
    }
    dialog.onUserDismissListener = {
        onUserDismiss(listener)
    }
    dialog.onErrorListener = {
        onError(it, listener)
    }
    dialog.onClickListener = {
        onClick(activity, dialog, it, group, params, listener, logger)
    }
    // Every callback is assigned before the dialog is shown, so each is in place when the dialog
    // starts.
    dialog.showDialog(activity, "BasePlateDialog")
}
