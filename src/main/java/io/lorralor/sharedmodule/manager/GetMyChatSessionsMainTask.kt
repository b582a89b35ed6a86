/*
 * Queues a GetMyChatSessionsCallback through Platform.runOnMainThread, so the session list reaches
 * the callback on the main thread rather than here.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.model.ChatSession

internal class GetMyChatSessionsMainTask(
    private val callback: (chatSessions: List<ChatSession>?, throwable: Throwable?) -> Unit,
    private val sessions: List<ChatSession>,
) : () -> Unit {
    override fun invoke() {
        Platform.runOnMainThread(GetMyChatSessionsCallback(this.callback, this.sessions))
    }
}
