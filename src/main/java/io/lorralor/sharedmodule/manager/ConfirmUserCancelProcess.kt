/*
 * Asks the user to confirm through an alert whose title, message and verify label are looked up,
 * then returns the answer inverted.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.utils.KmmUtility
import io.lorralor.sharedmodule.utils.StringLookup

internal class ConfirmUserCancelProcess(
    private val context: Any
) {

    // True when the user declines to verify
    suspend operator fun invoke(): Boolean {
        // The Boolean from showAlert is negated, so a true from the alert gives false here.
        return !KmmUtility.showAlert(`object` = context, title = StringLookup.getString(context = context, strId = "common_text_are_you_sure"), message = StringLookup.getString(context = context, strId = "common_msg_phone_verification_needed_to_proceed"), positiveText = StringLookup.getString(context = context, strId = "common_text_verify"))
    }
}
