/*
 * Delivers the list of the user's chat sessions to the stored callback with a null error when run.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.ChatSession

internal class GetMyChatSessionsCallback(
    private val callback: (chatSessions: List<ChatSession>?, throwable: Throwable?) -> Unit,
    private val sessions: List<ChatSession>,
) : () -> Unit {
    override fun invoke() {
        this.callback.invoke(this.sessions, null)
    }
}
