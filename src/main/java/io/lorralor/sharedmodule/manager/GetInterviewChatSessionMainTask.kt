/*
 * Queues a GetInterviewChatSessionCallback through Platform.runOnMainThread, so the interview
 * session is delivered on the main thread, not here.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.model.ChatSession

internal class GetInterviewChatSessionMainTask(
    private val callback: (session: ChatSession?, throwable: Throwable?) -> Unit,
    private val session: ChatSession,
) : () -> Unit {
    override fun invoke() {
        Platform.runOnMainThread(GetInterviewChatSessionCallback(this.callback, this.session))
    }
}
