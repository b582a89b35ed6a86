package kr.co.callalin.toy.android.ui.auth

import android.app.Activity

import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.platform.ui.auth.loginselector.NUILoginSelectDialog
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener

import kr.co.callalin.npaccount.auth.NXPLoginViewDelegateImpl
import kr.co.callalin.npaccount.setting.NPOptionManager
import kr.co.callalin.toy.listener.NPListener

class NXPLoginSelectDialogWrapper {

    /**
     * This is read only when the dialog reports, so it can be set after showing; when it is null
     * the result is discarded.
     */
    var resultListener: NPListener? = null

    /**
     * Builds and shows the login select dialog from the caller's membership list and dialog type,
     * with the CI flag from the global option manager and a new login view delegate, then hands
     * any reported result straight to the optional resultListener with no logging.
     */
    fun showLoginSelectDialog(activity: Activity, useMembershipList: MutableList<Int>, dialogType: Int) {
        val loginSelectDialog = NUILoginSelectDialog.newInstance(activity,
            useMembershipList = useMembershipList,
            loginType = dialogType,
            useNexonCI = NPOptionManager.getInstance().options.useNexonCI(),
            loginViewDelegate = NXPLoginViewDelegateImpl(),
            resultListener = object : NUILegacyListener {
                override fun onResult(result: NXToyResult) {
                    resultListener?.onResult(result)
                }
            })
        loginSelectDialog.showDialog(activity, "NUILoginSelectDialog")
    }
}
