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
        KmmUtility.showAlertWithCallbacks(
            context = context,
            title = null,
            message = StringLookup.getLocalizedString(context, "common_msg_existing_biz_email_try_again"),
            confirmButtonText = null,
            cancelButtonText = StringLookup.getConfirmText(context),
            onConfirmButtonTapped = null,
            onCancelButtonTapped = ExistingEmailCancelCallback,
            onRetryButtonTapped = ExistingEmailRetryCallback(context, invitedUser, email, skipEmailCheck),
            onDismissButtonTapped = ExistingEmailEmptyCallback,
        )
    }
}
