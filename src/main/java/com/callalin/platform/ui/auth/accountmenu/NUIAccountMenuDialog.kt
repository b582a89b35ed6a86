/*
 * Shows an account menu dialog whose screen comes from a swappable NUIAccountMenuState object.
 * newInstance picks the starting state from the session login type and the authentication
 * environment, and writes the setup values into the arguments bundle. activityCreated and
 * changeState both ask the current state for a view, move the shared progress bar into it, make it
 * the dialog content and rewire the close button. Back presses always go to the current state,
 * while configuration changes reach only two state types. Closing sends a user-cancel result to
 * the listener before dismissing.
 */
package com.callalin.platform.ui.auth.accountmenu

import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.constants.NXToyRequestTag
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.core_ktx.service.NXPService
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.accountmenu.implement.NUIAccountMenuChangeState
import com.callalin.platform.ui.auth.accountmenu.implement.NUIAccountMenuGamaniaState
import com.callalin.platform.ui.auth.accountmenu.implement.NUIAccountMenuInitialState
import com.callalin.platform.ui.auth.accountmenu.implement.NUIAccountMenuPlayNowState
import com.callalin.platform.ui.auth.accountmenu.interfaces.NUIAccountMenuState
import com.callalin.platform.ui.auth.delegate.NUILoginViewDelegate
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.common.NUIProgressBar
import com.callalin.platform.ui.interfaces.NUIProgressView
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener
import com.callalin.platform.ui.util.NUILocaleManager

class NUIAccountMenuDialog : NUIDialogBase(), NUIProgressView<NUIProgressBar> {
    enum class AccountMenuInitialState(val value: String) {
        GENERAL_STATE("general"),
        PLAYNOW_STATE("playnow"),
        GAMANIA_STATE("gamania"),
        ;

        companion object {
            private val CACHE = values().associateBy(AccountMenuInitialState::value)
            /**
             * Looks up the state by its string and falls back to GENERAL_STATE for null or unknown
             * input, e.g. "playnow" gives PLAYNOW_STATE and "other" gives GENERAL_STATE.
             */
            fun fromString(value: String?): AccountMenuInitialState = CACHE[value] ?: GENERAL_STATE
        }
    }

    /**
     * Holds the view most recently set as content, so changeState can detach progressView from it;
     * Android refuses to add a view that still has a parent.
     */
    private var currentView: View? = null
    /**
     * These three fields are assigned only inside newInstance, so they must be set before any
     * override reads them; reading one earlier throws UninitializedPropertyAccessException.
     */
    internal lateinit var loginViewDelegate: NUILoginViewDelegate
    private lateinit var listener: NUILegacyListener
    private lateinit var accountMenuState: NUIAccountMenuState

    /**
     * Created once and moved between state views, so every screen shares one progress bar that
     * covers its parent and starts hidden.
     */
    override val progressView: NUIProgressBar by lazy {
        NUIProgressBar(activity).apply {
            layoutParams =
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            visibility = View.GONE
        }
    }

    /**
     * Dismisses only when the clicked view's id is closeBtn; clicks on any other view are ignored.
     */
    private fun onCloseButton(view: View) {
        if (view.id == R.id.closeBtn) {
            dismissDialog()
        }
    }

    companion object {
        const val TAG = "NUIAccountMenuDialog"
        const val KEY_MEMBERSHIP = "membershipList"
        const val KEY_USE_NEXON_CI = "useNexonCI"
        const val KEY_INITIAL_STATE = "initialState"
        const val KEY_FORMER_LOGIN_TYPE = "loginType"

        fun newInstance(
            activity: Activity,
            useMembershipList: List<Int>,
            loginType: Int,
            useNexonCI: Boolean = true,
            loginViewDelegate: NUILoginViewDelegate,
            resultListener: NUILegacyListener
        ) = NUIAccountMenuDialog().apply {
            // The PlayNow session check runs first, so a PlayNow session in a GAMANIA environment
            // still gives PLAYNOW_STATE.
            val initState = if (NXToyLoginType.LoginTypePlayNow.value == NXToySessionManager.getInstance().session.type) {
                AccountMenuInitialState.PLAYNOW_STATE
            } else if (NXPService.getAuthenticationEnvironment() == NXPAuthenticationEnvironment.GAMANIA) {
                AccountMenuInitialState.GAMANIA_STATE
            } else {
                AccountMenuInitialState.GENERAL_STATE
            }

            arguments = Bundle().apply {
                putInt(
                    "android:theme",
                    NUIDialogBase.getToyDefaultTheme(activity)
                )
                // putIntegerArrayList needs an ArrayList, so the list is copied into one.
                putIntegerArrayList(KEY_MEMBERSHIP, ArrayList(useMembershipList))
                putBoolean(KEY_USE_NEXON_CI, useNexonCI)
                putString(KEY_INITIAL_STATE, initState.value)
                putInt(KEY_FORMER_LOGIN_TYPE, loginType)
            }
            // Builds the state object that matches initState; only GENERAL_STATE reaches the else
            // branch.
            accountMenuState = when (initState) {
                AccountMenuInitialState.PLAYNOW_STATE -> NUIAccountMenuPlayNowState()
                AccountMenuInitialState.GAMANIA_STATE -> NUIAccountMenuGamaniaState()
                else -> NUIAccountMenuInitialState()
            }

            this.loginViewDelegate = loginViewDelegate

            listener = resultListener
        }
    }

    override fun activityCreated() {
        val inflatedView = accountMenuState.createView(this)
        (inflatedView as? ViewGroup)?.addView(progressView)
        currentView = inflatedView
        dialog.setContentView(inflatedView)

        // Add a listener to the close button
        accountMenuState.setCloseButtonClickListener { view ->
            onCloseButton(view)
        }
    }

    /**
     * Swaps in the new state, shows its view and wires its close button; only after that does a
     * previous Gamania state get onDestroyView.
     */
    fun changeState(state: NUIAccountMenuState) {
        val previousState = accountMenuState
        accountMenuState = state
        val inflatedView = accountMenuState.createView(this)
        (currentView as? ViewGroup)?.removeView(progressView)
        (inflatedView as? ViewGroup)?.addView(progressView)
        currentView = inflatedView
        dialog.setContentView(inflatedView)

        // Add a listener to the close button
        accountMenuState.setCloseButtonClickListener { view ->
            onCloseButton(view)
        }

        // Call the onDestroyView method of the previous state
        if (previousState is NUIAccountMenuGamaniaState) {
            previousState.onDestroyView()
        }
    }

    override fun onBackPressed() {
        accountMenuState.onBackPressed(this)
    }

    @Deprecated("Deprecated in Java")
    public override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only the change and PlayNow states are told about configuration changes; other states
        // get no call.
        if(accountMenuState is NUIAccountMenuChangeState){
            (accountMenuState as NUIAccountMenuChangeState).onConfigurationChanged(activity)
        }
        if (accountMenuState is NUIAccountMenuPlayNowState) {
            (accountMenuState as NUIAccountMenuPlayNowState).onConfigurationChanged(activity)
        }
    }

    /**
     * Sends a USER_CANCEL result with the localized cancel text and the ShowAccountMenu tag, and
     * it does so before dismiss runs.
     */
    fun dismissDialog() {
        // Report the dialog as cancelled by the user.
        val localizedContext = NUILocaleManager.localizedContext(applicationContext)
        val result = NXToyResult(
            NXToyErrorCode.USER_CANCEL.code,
            localizedContext.getString(R.string.npres_cancel),
            "",
            NXToyRequestTag.ShowAccountMenu.value
        )
        listener.onResult(result)
        dismiss()
    }

    /**
     * Lets outside code reach the listener that newInstance stored.
     */
    val toyResultListener: NUILegacyListener get() = listener

    /**
     * Inflates nothing and returns the existing view, because the dialog's content comes from
     * setContentView in activityCreated and changeState.
     */
    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View? {
        return view
    }
}
