/*
 * Delivers a created chat session to the stored callback, always with a null error, when run.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.ChatSession

internal class CreateChatSessionCallback(
    private val callback: (session: ChatSession?, throwable: Throwable?) -> Unit,
    private val session: ChatSession,
) : () -> Unit {
    override fun invoke() {
        this.callback.invoke(this.session, null)
    }
}
