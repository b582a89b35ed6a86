/*
 * Resumes a continuation with a failure whose message is chosen in order: the second part minus
 * its first three characters when that part is longer than five characters, else the error's
 * message, else "Unknown Error".
 */
package io.lorralor.sharedmodule.manager

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

internal class RouteCallFailure(
    private val parts: Array<String>?,
    private val scope: CoroutineScope,
    private val callback: Continuation<Any?>,
    private val error: Throwable
): () -> Unit {
    override fun invoke() {
        parts
            ?.takeIf { it.size > 1 && it[1].length > 5 }
            ?.let {
                // Example: parts ["x", "abcHello"] has length 8 in the second slot, so the message
                // is "Hello".
                callback.resumeWith(Result.failure(Throwable(it[1].substring(3))))
            } ?: run {
                error.message?.let {
                callback.resumeWith(Result.failure(Throwable(it)))
            } ?: run {
                callback.resumeWith(Result.failure(Throwable("Unknown Error")))
            }
        }
    }
}
