/*
 * Resumes a continuation successfully with one value when invoked, posted to the main thread by
 * routeCallBlock.
 */
package io.lorralor.sharedmodule.manager

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class ResumeValueAction(private val continuation: Continuation<Any?>,
                        private val value: Any?): () -> Unit {
    override fun invoke() {
        continuation.resume(value)
    }
}
