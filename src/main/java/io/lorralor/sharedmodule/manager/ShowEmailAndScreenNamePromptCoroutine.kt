/*
 * Suspends on KmmBYOUManager.showEmailAndScreenNamePrompt with the stored arguments, passing
 * screenName as key and skipEmailCheck as isNexon.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmInvitedUser

internal class ShowEmailAndScreenNamePromptCoroutine(
    private val context: Any,
    private val invitedUser: KmmInvitedUser,
    private val screenName: String,
    private val skipEmailCheck: Boolean
) {

    suspend operator fun invoke() {
        KmmBYOUManager.showEmailAndScreenNamePrompt(context = context, invitedUser = invitedUser, key = screenName, isNexon = skipEmailCheck)
    }
}
