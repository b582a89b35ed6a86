/*
 * Wraps one suspending call to KmmBYOUManager.showEmailAndScreenNamePrompt and forwards the
 * context, invited user, email and skip flag unchanged.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmInvitedUser

internal class ExistingEmailRetryCoroutine(
    private val context: Any,
    private val invitedUser: KmmInvitedUser,
    private val email: String,
    private val skipEmailCheck: Boolean,
) {
    suspend fun run() {
        KmmBYOUManager.showEmailAndScreenNamePrompt(context, invitedUser, email, skipEmailCheck)
    }
}
