/*
 * Shows an alert confirming that the application succeeded and that contact will follow later,
 * using looked-up strings, and returns showAlert's Boolean.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.utils.KmmUtility
import io.lorralor.sharedmodule.utils.StringLookup

class SuccessfullyAppliedPopup(private val context: Any) {

    suspend fun run(): Boolean {
        return KmmUtility.showAlert(
            context,
            StringLookup.getString(context, "common_text_successfully_applied"),
            StringLookup.getString(context, "common_msg_application_completed_contact_later")
        )
    }
}
