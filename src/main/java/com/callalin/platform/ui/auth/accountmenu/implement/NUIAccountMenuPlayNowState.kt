/*
 * Builds the play-now account-menu page with its back button hidden; its only action replaces this
 * state with a change-account state. createView sets the lateinit view, so it must run before
 * setCloseButtonClickListener or onConfigurationChanged.
 */
package com.callalin.platform.ui.auth.accountmenu.implement

import android.content.Context
import android.view.View
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.accountmenu.NUIAccountMenuDialog
import com.callalin.platform.ui.auth.accountmenu.interfaces.NUIAccountMenuState
import com.callalin.platform.ui.auth.accountmenu.view.NUIAccountMenuPlayNowView

internal class NUIAccountMenuPlayNowState : NUIAccountMenuState {
    private lateinit var playNowView: NUIAccountMenuPlayNowView

    override fun createView(dialog: NUIAccountMenuDialog): View {
        playNowView = dialog.supportLayoutInflater.inflate(R.layout.nui_account_menu_play_now, null) as NUIAccountMenuPlayNowView
        val backButton = playNowView.findViewById<View>(R.id.backBtn)!!
        // The !! throws if the layout lacks backBtn; INVISIBLE hides the button but keeps its
        // space.
        backButton.visibility = View.INVISIBLE

        playNowView.setOnClickListener { v ->
            if (v.id == R.id.account_menu_playnow_change_account) {
                dialog.changeState(NUIAccountMenuChangeState())
            }
        }

        return playNowView
    }

    override fun setCloseButtonClickListener(listener: View.OnClickListener) {
        playNowView.setCloseButtonClickListener(listener)
    }

    override fun onBackPressed(dialog: NUIAccountMenuDialog) {
        dialog.dismissDialog()
    }

    /**
     * Passes configuration changes to the view; valid only after createView has inflated it.
     */
    fun onConfigurationChanged(context: Context) {
        playNowView.onConfigurationChanged(context)
    }
}
