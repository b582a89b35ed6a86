package io.lorralor.sharedmodule.manager

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Runs on the main thread and must be invoked at most once, since a continuation can resume only
 * once.
 */
class SurveySectionSuccess(
    private val continuation: Continuation<Any>,
    private val result: Any
): () -> Unit {
    override fun invoke() {
        continuation.resume(result)
    }
}
