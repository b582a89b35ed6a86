/*
 * Builds the first account-menu page: it shows the session's login type and hides the back button.
 * It offers two actions, a move to the change-account state or a sign-out. createView stores the
 * dialog and its result listener, which signOut and setCloseButtonClickListener rely on, so it
 * must run first. The sign-out result is passed to that listener, and then the dialog is
 * dismissed.
 */
package com.callalin.platform.ui.auth.accountmenu.implement

import android.app.Activity
import android.view.View
import androidx.databinding.DataBindingUtil
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.accountmenu.NUIAccountMenuDialog
import com.callalin.platform.ui.auth.accountmenu.interfaces.NUIAccountMenuState
import com.callalin.platform.ui.auth.accountmenu.view.NUIAccountMenuInitialView
import com.callalin.platform.ui.databinding.NuiAccountMenuInitialBinding
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener

internal class NUIAccountMenuInitialState : NUIAccountMenuState {

    private lateinit var binding: NuiAccountMenuInitialBinding
    private lateinit var accountMenuDialog : NUIAccountMenuDialog
    private var listener: NUILegacyListener? = null

    override fun createView(dialog: NUIAccountMenuDialog): View {
        val activity = dialog.activity
        accountMenuDialog = dialog
        listener = dialog.toyResultListener
        val inflater = dialog.supportLayoutInflater

        binding =  DataBindingUtil.inflate(inflater, R.layout.nui_account_menu_initial, null, false)
        val toplayout = binding.accountMenuTopContainer
        // The !! throws if the top container has no backBtn; INVISIBLE keeps its space, so the
        // header layout does not shift.
        val backButton = toplayout.findViewById<View>(R.id.backBtn)!!
        backButton.visibility = View.INVISIBLE
        val session = NXToySessionManager.getInstance().session
        val view = binding.root as NUIAccountMenuInitialView
        // The raw session.type is passed, so a guest bound to another account is not remapped
        // here.
        view.setLoginType(session.type)
        view.setOnClickListener { v ->
            val id = v.id
            if (id == R.id.account_menu_etc_link_account_btn) {
                dialog.changeState(NUIAccountMenuChangeState())
            } else if (id == R.id.account_menu_sign_out_btn) {
                // Uses the activity captured when the view was created.
                signOut(activity)
            }
        }

        return binding.root
    }

    override fun setCloseButtonClickListener(listener: View.OnClickListener) {
        // Needs binding from createView; calling this first throws for the uninitialized lateinit.
        val view = binding.root as NUIAccountMenuInitialView
        view.setCloseButtonClickListener(listener)
    }

    override fun onBackPressed(dialog: NUIAccountMenuDialog) {
        dialog.dismissDialog()
    }

    private fun signOut(activity: Activity) {
        // The dialog is dismissed after every sign-out result, even when no listener is set to
        // receive it.
        accountMenuDialog.loginViewDelegate.signOut(activity, object : NUILegacyListener {
            override fun onResult(result: NXToyResult) {
                listener?.let {listener ->
                    listener.onResult(result)
                }
                accountMenuDialog.dismiss()
            }
        })
    }
}
