/*
 * Shows an alert with the caller's title and message as given, and returns the Boolean from
 * showAlert.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.utils.KmmUtility

class ScreenerResultPopup(
    private val context: Any,
    private val title: String,
    private val message: String
) {

    suspend fun run(): Boolean {
        return KmmUtility.showAlert(
            context,
            title,
            message
        )
    }
}
