package com.callalin.platform.ui.auth.accountmenu.interfaces

import android.view.View
import com.callalin.platform.ui.auth.accountmenu.NUIAccountMenuDialog

/**
 * One page of the account menu: builds its view for the dialog, takes the close listener and
 * handles back.
 */
interface NUIAccountMenuState {
    fun createView(dialog: NUIAccountMenuDialog): View

    fun setCloseButtonClickListener(listener: View.OnClickListener)

    fun onBackPressed(dialog: NUIAccountMenuDialog)
}
