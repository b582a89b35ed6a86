/*
 * Shows the console web login selector with a new login view delegate, and sends both its own
 * sign-in result and the result of switching to the default login selector to the one listener the
 * caller supplies.
 */
package kr.co.callalin.toy.android.ui.auth

import android.app.Activity

import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.platform.ui.auth.loginselector.web.NUIConsoleWebLoginSelector

import kr.co.callalin.npaccount.auth.NXPLoginViewDelegateImpl
import kr.co.callalin.npaccount.auth.NXToyAuthManager
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult

@ExcludeFromDocs
class NPConsoleWebLoginSelector {

    fun show(activity: Activity, loginListener: (ToyLoginResult) -> Unit) {
        NUIConsoleWebLoginSelector().show(activity,
            authDelegate = NXPLoginViewDelegateImpl(),
            moveDefaultLoginSelector = {
                NXToyAuthManager.getInstance().showDefaultLoginSelector(activity) { result ->
                    loginListener(result as ToyLoginResult)
                }
            },
            signInCallback = { result ->
                loginListener(result)
            })
    }
}
