/*
 * Shows an alert with the given message and a single confirm button whose label is read through
 * the locale-adjusted context. Tapping confirm forwards the view to onClickListener. A cancel goes
 * to onCancelListener when one is given, and otherwise falls back to onClickListener.
 */
package com.callalin.platform.ui.push

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import com.callalin.platform.ui.R
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.util.NUILocaleManager

fun showAlertDialogAsync(
    activity: Activity,
    resultMsg: String,
    onClickListener: View.OnClickListener? = null,
    onCancelListener: DialogInterface.OnCancelListener? = null
) {
    with(NUIAlertDialog(activity)) {
        setMessage(resultMsg)
        setPositiveButton(NUILocaleManager.localizedContext(activity).getString(R.string.confirm)) { v: View? ->
            onClickListener?.onClick(v)
        }
        // With no cancel listener, a cancel is handled like a confirm tap with a null view, so the
        // caller gets one callback either way.
        setOnCancelListener { dialog: DialogInterface? ->
            if (onCancelListener == null) onClickListener?.onClick(null)
            else onCancelListener.onCancel(dialog)
        }
        show()
    }
}
