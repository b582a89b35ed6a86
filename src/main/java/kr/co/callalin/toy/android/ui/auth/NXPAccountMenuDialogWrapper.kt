/*
 * Builds and shows the account menu dialog from the caller's membership list and dialog type, with
 * the CI flag read from the global option manager and a new login view delegate. Whatever result
 * the dialog reports is logged as a change-account integration-test event and then passed to the
 * optional resultListener.
 */
package kr.co.callalin.toy.android.ui.auth

import android.app.Activity

import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.constant.NXPIntegrationTestCode
import com.callalin.core_ktx.core.log.model.Authentication
import com.callalin.platform.ui.auth.accountmenu.NUIAccountMenuDialog
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener

import kr.co.callalin.npaccount.auth.NXPLoginViewDelegateImpl
import kr.co.callalin.npaccount.setting.NPOptionManager
import kr.co.callalin.toy.listener.NPListener

class NXPAccountMenuDialogWrapper {

    /**
     * This is read when the dialog reports, not when it is built, so it can be assigned after
     * showAccountMenuDialog; while it is null, results are logged but dropped.
     */
    var resultListener: NPListener? = null

    fun showAccountMenuDialog(activity: Activity, useMembershipList: MutableList<Int>, dialogType: Int) {
        val accountDialog = NUIAccountMenuDialog.newInstance(
            activity,
            useMembershipList = useMembershipList,
            loginType = dialogType,
            useNexonCI = NPOptionManager.getInstance().options.useNexonCI(),
            loginViewDelegate = NXPLoginViewDelegateImpl(),
            resultListener = object : NUILegacyListener {
                override fun onResult(result: NXToyResult) {
                    // The log entry is written for every reported result, success or failure, and
                    // always before the listener runs.
                    ToyLog.it(
                        Authentication.SHOW_ACCOUNT_MENU,
                        NXPIntegrationTestCode.ChangeAccount,
                        "changeAccount completed"
                    )
                    resultListener?.onResult(result)
                }
            })
        accountDialog.showDialog(activity, "NUIAccountMenuDialog")
    }
}
