/*
 * Opens and closes a web dialog that is registered under the fixed TAG. showWeb builds the dialog,
 * attaches the close listener and shows it under TAG; closeWeb looks up that same tag and
 * dismisses the dialog.
 */
package com.callalin.platform.ui.board

import android.app.Activity
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Web
import com.callalin.platform.ui.web.NUIWebDialog
import com.callalin.platform.ui.web.NUIWebInfo

object NUIWeb {
    const val TAG = "NUIWebDialog"

    @JvmStatic
    @JvmOverloads
    fun showWeb(activity: Activity,
                webInfo: NUIWebInfo,
                showProgress: Boolean = false,
                closeListener: ((resultCode: String, resetStatusCode: Int) -> Unit)? = null) {

        val dialog = com.callalin.platform.ui.web.NUIWebDialog.newInstance(activity, webInfo, showProgress)
        dialog.setCloseListener(closeListener)
        dialog.showDialog(activity, TAG)
    }

    @JvmStatic
    fun closeWeb(activity: Activity) {
        ToyLog.d(Web.WEB_VIEW, "closeWeb")
        // If no dialog is found, nothing happens; any exception from the lookup, cast or dismiss
        // is swallowed.
        runCatching {
            val dialog = activity.fragmentManager.findFragmentByTag(TAG) as NUIWebDialog?
            dialog?.dismiss()
        }
    }
}
