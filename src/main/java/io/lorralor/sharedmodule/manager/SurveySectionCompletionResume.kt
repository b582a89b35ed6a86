/*
 * Resumes a continuation of any type with a stored value when invoked.
 */
package io.lorralor.sharedmodule.manager

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class SurveySectionCompletionResume<T>(
    private val continuation: Continuation<T>,
    private val value: Any?
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        // The cast is unchecked, so a wrongly typed value fails only where the receiver uses it.
        continuation.resume(value as T)
    }
}
