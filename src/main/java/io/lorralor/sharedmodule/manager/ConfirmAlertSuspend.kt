/*
 * Shows an alert with the given message, and the confirm text is the only button label passed. Its
 * negative action ends the flow through ConfirmAlertCancelCallback. run does not suspend; the
 * retry action launches its own coroutine when it fires.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmInvitedUser
import io.lorralor.sharedmodule.utils.KmmUtility
import io.lorralor.sharedmodule.utils.StringLookup

internal class ConfirmAlertSuspend(
    private val context: Any,
    private val message: String,
    private val invitedUser: KmmInvitedUser,
    private val email: String,
    private val skipEmailCheck: Boolean,
) {
    fun run() {
        // The neutral slot gets a retry action that carries the same user, email and skip flag, so
        // firing it calls the prompt again with those values.
        KmmUtility.showAlert(
            `object` = context,
            title = null,
            message = message,
            positiveText = null,
            negativeText = StringLookup.getConfirmText(context),
            neutralText = null,
            positiveCallback = null,
            negativeCallback = ConfirmAlertCancelCallback,
            neutralCallback = ConfirmAlertRetryCallback(context, invitedUser, email, skipEmailCheck),
        )
    }
}
