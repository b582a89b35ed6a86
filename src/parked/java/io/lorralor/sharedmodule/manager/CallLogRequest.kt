package io.lorralor.sharedmodule.manager

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

suspend fun callLog(
    map: Map<String, Any?>
) = suspendCoroutine<Unit> { continuation ->
    GlobalScope.launch {
        // The caller stays suspended until sendLog invokes this callback.
        KmmRemoteAppTestNetwork.sendLog(null, map) { continuation.resume(Unit) }
    }
}
