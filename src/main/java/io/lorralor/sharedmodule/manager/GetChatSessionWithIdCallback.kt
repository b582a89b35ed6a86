/*
 * Passes the chat session found by id to the stored callback with a null error when run.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.ChatSession

internal class GetChatSessionWithIdCallback(
    private val callback: (session: ChatSession?, throwable: Throwable?) -> Unit,
    private val session: ChatSession,
) : () -> Unit {
    override fun invoke() {
        this.callback.invoke(this.session, null)
    }
}
