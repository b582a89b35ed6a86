/*
 * Resumes the stored continuation successfully with the stored value when invoked.
 */
package io.lorralor.sharedmodule.manager

import kotlin.coroutines.Continuation

class JanusRoomResume(private val continuation: Continuation<Any?>, private val value: Any?) : () -> Unit {
    override fun invoke() {
        continuation.resumeWith(Result.success(value))
    }
}
