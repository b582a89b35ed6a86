/*
 * Wraps the prompt as a () -> Unit for places that take a plain callback, and invoking it launches
 * ShowEmailAndScreenNamePromptCoroutine in KmmBYOUManager.scope.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmInvitedUser
import kotlinx.coroutines.launch

internal class ShowEmailAndScreenNamePromptLambda(
    private val context: Any,
    private val invitedUser: KmmInvitedUser,
    private val screenName: String,
    private val skipEmailCheck: Boolean
) : () -> Unit {

    override operator fun invoke() {
        // launch returns at once, so invoke does not wait for the prompt to finish.
        KmmBYOUManager.scope.launch {
            ShowEmailAndScreenNamePromptCoroutine(
                context = context,
                invitedUser = invitedUser,
                screenName = screenName,
                skipEmailCheck = skipEmailCheck
            ).invoke()
        }
    }
}
