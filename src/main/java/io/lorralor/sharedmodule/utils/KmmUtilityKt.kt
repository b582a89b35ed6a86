/*
 * Shows errors and messages to the user as snackbars on an Activity's content view, and looks up
 * localized strings by resource name. showError turns a Throwable into a message and drops
 * session-token messages outside debug builds. It then hands off to showSnackBar, adding a retry
 * action only when a callback is given.
 */
package io.lorralor.sharedmodule.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView
import com.google.android.material.R
import com.google.android.material.snackbar.Snackbar
import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.enum_.KmmEnvironmentType
import io.lorralor.sharedmodule.manager.KmmIdentityManager

/**
 * A null context gives an empty string; otherwise StringLookup returns the key itself when no
 * string resource of that name exists.
 */
fun getLocalizedString(activity: Context?, key: String): String {
        if(activity == null) {
            return ""
        }
        return StringLookup.getString(activity, key)
}

fun Activity.showError(error: Throwable?, reportError: Boolean, callback: ((Unit) -> Unit)?) {
    error?.printStackTrace()

    val errorMessage = error?.let { KmmCommonUtil.getErrorMessage(it) } ?: "No error message found."
    // Expired or invalid sessions are not shown to the user outside of debug builds
    if(KmmIdentityManager.environmentType != KmmEnvironmentType.DEBUG
        && (errorMessage == "Invalid session token" || errorMessage == "Session token is expired.")) return
    // The retry label is localized through StringLookup; without a callback the snackbar gets the
    // default OK action instead.
    if(callback != null) {
        showSnackBar(errorMessage, StringLookup.getString(this, "common_text_retry"), callback)
    } else {
        showSnackBar(errorMessage, null, null)
    }
    if(reportError == true) {
        KmmCommonUtil.reportError(error)
    }
}

// #region Snack Bar
fun Activity.showSnackBar(text: String?, actionText: String?, callback: ((Unit) -> Unit)?) {
    val parentLayout: View = findViewById<View>(android.R.id.content)!!
    val msg = text ?: "NO MESSAGE"
    // Debug builds keep the snackbar up until it is dismissed; other builds use the long timed
    // duration.
    val snackBar: Snackbar = if (KmmIdentityManager.environmentType == KmmEnvironmentType.DEBUG) {
        Snackbar.make(parentLayout, msg, Snackbar.LENGTH_INDEFINITE)
    } else {
        Snackbar.make(parentLayout, msg, Snackbar.LENGTH_LONG)
    }
    // Allows long messages to wrap onto up to five lines; the safe call tolerates the text view
    // being absent.
    val textView = snackBar.view.findViewById<TextView>(R.id.snackbar_text)
    textView?.maxLines = 5

    val hasActionText = !actionText.isNullOrBlank()
    // A null or blank action text falls back to an OK button that only dismisses; a real action
    // posts the callback to the main thread through Platform.
    if (hasActionText) {
        snackBar.setAction(actionText) {
            Platform.runOnMainThread {
                callback?.invoke(Unit)
            }
        }
    } else {
        snackBar.setAction(StringLookup.getOkText(this)) {
            snackBar.dismiss()
        }
    }
    snackBar.show()


}
// #endregion
