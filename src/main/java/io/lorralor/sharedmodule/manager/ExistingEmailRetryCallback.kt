/*
 * Alert action that reopens the email and screen-name prompt with the captured context, user,
 * email and skip flag, run as a coroutine on the manager's shared scope.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmInvitedUser
import kotlinx.coroutines.launch

internal class ExistingEmailRetryCallback(
    private val context: Any,
    private val invitedUser: KmmInvitedUser,
    private val email: String,
    private val skipEmailCheck: Boolean,
) : () -> Unit {

    override fun invoke() {
        // invoke returns at once; the prompt runs later inside the launched coroutine.
        KmmBYOUManager.scope.launch {
            ExistingEmailRetryCoroutine(context, invitedUser, email, skipEmailCheck).run()
        }
    }
}
