/*
 * Shows an alert with no title saying the user was not matched, passing the localized OK text
 * among otherwise null options, and discards any result.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.utils.KmmUtility
import io.lorralor.sharedmodule.utils.StringLookup

class UserNotMatchedAlert(private val context: Any) {

    suspend fun run() {
        KmmUtility.showAlert(
            context,
            null,
            StringLookup.getString(context, "common_msg_complete_user_not_matched"),
            null,
            StringLookup.getOkText(context),
            null,
            null,
            null,
            null
        )
    }
}
