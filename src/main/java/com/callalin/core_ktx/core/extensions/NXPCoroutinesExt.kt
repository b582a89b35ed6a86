package com.callalin.core_ktx.core.extensions

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CancellableContinuation

/**
 * Continuation<T>.safeResume()
 *
 * This safely resumes a continuation only if it's
 * currently active
 */
inline fun <T> Continuation<T>.safeResume(value: T) {
    // Resuming a continuation that has already been resumed throws. The isActive check skips that
    // case, and only cancellable continuations are ever resumed.
    if (this is CancellableContinuation && isActive) {
        resumeWith(Result.success(value))
    }
}
