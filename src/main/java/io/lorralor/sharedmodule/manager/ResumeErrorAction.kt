/*
 * Resumes a suspended continuation with an exception when invoked, so routeCallBlock can post it
 * to the main thread on failure.
 */
package io.lorralor.sharedmodule.manager

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.resumeWithException

class ResumeErrorAction(private val errors: Array<String>?,
                        private val scope: CoroutineScope,
                        private val continuation: Continuation<Any?>,
                        private val error: Throwable): () -> Unit {
    override fun invoke() {
        // Prefers the server's "error" text when the message carries one
        val parsedErrors = errors?.takeIf { it.size > 1 && it[1].length > 5 }
        if (parsedErrors != null) {
            continuation.resumeWithException(Throwable(parsedErrors[1].drop(3)))
            return
        }
        // Otherwise the caught throwable's own message is used, or "Unknown Error" when it has
        // none.
        when (val message = error.message) {
            null -> continuation.resumeWithException(Throwable("Unknown Error"))
            else -> continuation.resumeWithException(Throwable(message))
        }
    }
}
