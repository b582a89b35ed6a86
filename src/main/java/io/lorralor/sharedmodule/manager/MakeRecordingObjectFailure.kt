/*
 * When invoked, fails the waiting recording continuation with the stored throwable, so the error
 * surfaces at the suspended caller rather than here.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmRecording
import kotlin.coroutines.Continuation
import kotlin.coroutines.resumeWithException

internal class MakeRecordingObjectFailure(
    private val continuation: Continuation<KmmRecording>,
    private val throwable: Throwable
) : () -> Unit {
    override fun invoke() {
        continuation.resumeWithException(throwable)
    }
}
