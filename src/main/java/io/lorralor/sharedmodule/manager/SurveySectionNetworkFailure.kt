/*
 * Fails a suspended continuation, taking the error message from the second array entry, else from
 * the throwable, else a fixed text.
 */
package io.lorralor.sharedmodule.manager

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.resumeWithException

class SurveySectionNetworkFailure(
    private val ss: Array<String>?,
    private val scope: CoroutineScope,
    private val continuation: Continuation<Any>,
    private val e: Throwable
): () -> Unit {
    override fun invoke() {
        ss?.let {
            // Uses the second entry only if it exists and is longer than five characters;
            // otherwise the chain falls back to e.message.
            if(it.size > 1 && it[1].length > 5) it[1] else null
        }?.let {
            // Drops the first three characters, so "ABC:timeout" becomes ":timeout".
            val ee = it.drop(3)
            continuation.resumeWithException(Throwable(ee))
        } ?: e.message?.let {
            continuation.resumeWithException(Throwable(it))
        } ?: continuation.resumeWithException(Throwable("Unknown Error"))
    }
}
