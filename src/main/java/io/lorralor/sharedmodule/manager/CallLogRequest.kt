package io.lorralor.sharedmodule.manager

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Sends one app-test log and resumes continuation once the server has answered, either way.
 */
internal suspend fun sendLogRequestBody(param: Map<String, Any?>, continuation: Continuation<Unit>) =
    KmmRemoteAppTestNetwork.callLog(null, param) { continuation.resume(Unit) }

suspend fun callLog(
    map: Map<String, Any?>
) = suspendCoroutine<Unit> { continuation ->
    GlobalScope.launch {
        // The caller stays suspended until sendLog invokes this callback.
        KmmRemoteAppTestNetwork.callLog(null, map) { continuation.resume(Unit) }
    }
}
