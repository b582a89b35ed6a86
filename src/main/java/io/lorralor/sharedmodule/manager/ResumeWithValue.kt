/*
 * Packs a continuation and its result into a function that resumes the continuation when it is
 * invoked later.
 */
package io.lorralor.sharedmodule.manager

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class ResumeWithValue(
    private val continuation: Continuation<Any?>,
    private val value: Any?,
) : () -> Unit {
    override fun invoke() { continuation.resume(value) }
}
