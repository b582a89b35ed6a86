/*
 * Sends a ping carrying the session id from a detached GlobalScope coroutine, so callPing returns
 * at once and any final failure is only printed.
 */
package io.lorralor.sharedmodule.manager

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

fun callPing(
    sid: String
) {
    GlobalScope.launch {
        try {
            KmmRemoteAppTestNetwork.retryOnError(2) {
                pingRequest(sid)
            }
        } catch (e: Throwable) {
            println("send ping failed")
        }
    }
}

internal suspend fun pingRequest(
    sid: String,
) = KmmRemoteAppTestNetwork.sendHttpRequest("ping", mapOf("sid" to sid))
