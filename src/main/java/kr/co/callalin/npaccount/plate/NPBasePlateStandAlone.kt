/*
 * Opens stand-alone base plate screens: game info, the signed-in user's account and the terms
 * list. Game info and terms each post a request through NXToyRequestPostman. In the callback they
 * either open their dialog from the result, or log the failure and show an alert with the server's
 * errorText and a localized confirm button. The account screen makes no request and reads the
 * current session directly.
 */
@file:JvmName("NPBasePlate")
@file:JvmMultifileClass

package kr.co.callalin.npaccount.plate

import android.app.Activity
import com.google.gson.Gson
import com.callalin.core.requestpostman.NXToyRequestPostman
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.session.model.NXToyTerm
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Policy
import com.callalin.core_ktx.core.log.model.Service
import com.callalin.platform.ui.R
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.util.NUILocaleManager
import kr.co.callalin.npaccount.auth.request.NXToyGetTermsListRequest
import kr.co.callalin.npaccount.auth.result.NXToyTermsListResult
import kr.co.callalin.npaccount.plate.request.NXToyGetGameInfoRequest
import kr.co.callalin.npaccount.plate.result.NXToyGameInfoResult
import kr.co.callalin.toy.android.ui.baseplate.NPGameInfoDialog
import kr.co.callalin.toy.android.ui.baseplate.NPTermsListDialog
import kr.co.callalin.toy.android.ui.baseplate.NPUserInfoDialog

/**
 * 게임 정보를 출력한다.
 *
 * @param activity
 */

@Deprecated("As of release 1.5.54. Will be removed on January 2023.")
fun showGameInfo(activity: Activity) {
    val request = NXToyGetGameInfoRequest()
    NXToyRequestPostman.getInstance().postRequest(request) { result ->
        if (result.errorCode == NXToyErrorCode.SUCCESS.code) {
            // The dialog receives the game info payload serialized back to a JSON string by Gson,
            // not the result object itself.
            val gson = Gson()
            NPGameInfoDialog.newInstance(
                activity,
                gson.toJson((result as NXToyGameInfoResult).result)
            ).showDialog(activity, "NPGameInfoDialog")
        } else {
            ToyLog.e(Service.GAME_INFO, "failed GetGameInfo. result:$result")
            // The alert is built inside runOnUiThread, so it is created on the activity's UI
            // thread whatever thread delivers the callback.
            activity.runOnUiThread {
                NUIAlertDialog(activity).run {
                    setMessage(result.errorText)
                    setPositiveButton(NUILocaleManager.localizedContext(activity.applicationContext).getString(R.string.confirm),null)
                    show()
                }
            }
        }
    }
}

fun showMyAccount(activity: Activity, title: String) {
    val nxToySessionManager = NXToySessionManager.getInstance()
    // When no user is logged in, nothing is shown and the call just returns.
    if (nxToySessionManager.session.type != NXToyLoginType.LoginTypeNotLogined.value) {
        val nxToySession = nxToySessionManager.session
        NPUserInfoDialog.newInstance(activity, title, nxToySession.type, nxToySession.displayName, nxToySession.npaCode)
            .showDialog(activity, "NPUserInfoDialog")
    }
}

fun showTermsList(activity: Activity, title: String) {
    val request = NXToyGetTermsListRequest("baseplate")
    NXToyRequestPostman.getInstance().postRequest(request) { result ->
        if (result.errorCode == NXToyErrorCode.SUCCESS.code) {
            // From here on, result names the inner terms payload and shadows the callback
            // parameter.
            val result = (result as NXToyTermsListResult).result
            // If any returned term has GDPR exposure, the list is not shown at all and no alert is
            // raised either.
            val isIncludeGDPR = result.terms.any { it.getExposureType() == NXToyTerm.ExposureType.GDPR }
            if (isIncludeGDPR) {
                return@postRequest
            }

            NPTermsListDialog.newInstance(activity, title).run {
                // The terms are set on the dialog before showDialog, so it opens with the full
                // list.
                setTermsList(result.terms)
                showDialog(activity, "NPTermsListDialog")
            }
        } else {
            // On failure the error is logged under the terms policy tag, and the user sees the
            // server's errorText.
            ToyLog.e(Policy.TERMS, "failed GetTermsList. result:$result")
            activity.runOnUiThread {
                NUIAlertDialog(activity).run {
                    setMessage(result.errorText)
                    setPositiveButton(NUILocaleManager.localizedContext(activity.applicationContext).getString(R.string.confirm),null)
                    show()
                }
            }
        }
    }
}
