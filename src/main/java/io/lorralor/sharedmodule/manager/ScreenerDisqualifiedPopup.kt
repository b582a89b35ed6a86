/*
 * Shows an alert with no title saying the application was disqualified, and returns showAlert's
 * Boolean result.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.utils.KmmUtility
import io.lorralor.sharedmodule.utils.StringLookup

class ScreenerDisqualifiedPopup(private val context: Any) {

    suspend fun run(): Boolean {
        return KmmUtility.showAlert(
            context,
            null,
            StringLookup.getString(context, "common_msg_application_disqualified")
        )
    }
}
