/*
 * Shows the advertisement receipt settings dialog only for a user with a valid session; without
 * one it reports an auth-not-valid error through the callback and shows nothing. The delegates,
 * environment and callback are set on the dialog before it is shown, and a missing option falls
 * back to one titled with the localized setting title.
 */
package com.callalin.platform.ui.push

import android.app.Activity
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.platform.ui.R
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.push.interfaces.NUIPushMenu
import com.callalin.platform.ui.push.interfaces.NUIPushSetting
import com.callalin.platform.ui.util.NUILocaleManager

class NUIPushMenuImplV2: NUIPushMenu {

    override fun showMenu(
        activity: Activity,
        setting: NUIPushSetting,
        policyDelegate: PolicyManagerDelegate,
        termsDelegate: TermsManagerDelegate,
        currentAuthenticationEnvironment: NXPAuthenticationEnvironment,
        option: NUIPushMenuOption?,
        function: ((NUIError) -> Unit)?
    ) {
        // validSession is read once; a null value leads to the error branch.
        NXToySessionManager.getInstance().validSession?.let {
            NUIAdInformationDialog.newInstance(activity, option ?: NUIPushMenuOption(NUILocaleManager.getString(activity.applicationContext, R.string.npres_advertisement_receiption_setting_title))).apply {
                this.policyManagerDelegate = policyDelegate
                this.termsManagerDelegate = termsDelegate
                this.currentAuthenticationEnvironment = currentAuthenticationEnvironment
                this.resultListener = function
            }.showDialog(activity, "NUIAdInformationDialog")
        } ?: let {
            // The callback is optional; with none, a call from a logged-out user does nothing.
            function?.invoke(NUIError(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code, "not logged in user", ""))
        }
    }
}
