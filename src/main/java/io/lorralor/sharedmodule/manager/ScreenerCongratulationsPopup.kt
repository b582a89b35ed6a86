/*
 * Shows a congratulations alert saying the user was selected as a participant, and returns the
 * Boolean from KmmUtility.showAlert.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.utils.KmmUtility
import io.lorralor.sharedmodule.utils.StringLookup

class ScreenerCongratulationsPopup(private val context: Any) {

    suspend fun run(): Boolean {
        return KmmUtility.showAlert(
            context,
            StringLookup.getString(context, "common_text_congratulations"),
            StringLookup.getString(context, "common_msg_selected_as_participant")
        )
    }
}
