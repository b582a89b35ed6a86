/*
 * Shows the existing business email alert, with its text looked up by string key and the confirm
 * text as the only button label passed. The roles are the reverse of ConfirmAlertSuspend: here the
 * negative action retries and the neutral action cancels.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmInvitedUser
import io.lorralor.sharedmodule.utils.KmmUtility
import io.lorralor.sharedmodule.utils.StringLookup

internal class ExistingEmailSuspend(
    private val context: Any,
    private val invitedUser: KmmInvitedUser,
    private val email: String,
    private val skipEmailCheck: Boolean,
) {
    fun run() {
        // Both actions are built here from the constructor values, and the retry action carries
        // them into the next prompt call.
        KmmUtility.showAlert(
            `object` = context,
            title = null,
            message = StringLookup.getString(context, "common_msg_existing_biz_email_try_again"),
            positiveText = null,
            negativeText = StringLookup.getConfirmText(context),
            neutralText = null,
            positiveCallback = null,
            negativeCallback = ExistingEmailRetryCallback(context, invitedUser, email, skipEmailCheck),
            neutralCallback = ExistingEmailCancelCallback,
        )
    }
}
