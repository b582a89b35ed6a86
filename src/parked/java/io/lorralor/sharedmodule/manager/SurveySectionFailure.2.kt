package io.lorralor.sharedmodule.manager

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.resumeWithException

/**
 * Resumes the continuation with an error on the main thread, preferring the text after the
 * server's "error" marker.
 */
class SurveySectionFailure(
    private val ss: Array<String>?,
    private val scope: CoroutineScope,
    private val continuation: Continuation<Any>,
    private val e: Throwable
): () -> Unit {
    override fun invoke() {
        ss?.let {
            // The text after the marker is used only if it has more than 5 characters; otherwise
            // the raw message is used, then "Unknown Error".
            if(it.size > 1 && it[1].length > 5) it[1] else null
        }?.let {
            // Drops the first 3 characters, so an 8-character tail keeps its last 5.
            val ee = it.drop(3)
            continuation.resumeWithException(Throwable(ee))
        } ?: e.message?.let {
            continuation.resumeWithException(Throwable(it))
        } ?: continuation.resumeWithException(Throwable("Unknown Error"))
    }
}
