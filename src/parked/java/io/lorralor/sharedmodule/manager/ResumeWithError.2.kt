package io.lorralor.sharedmodule.manager

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.resumeWithException

internal class ResumeWithError(
    private val errors: Array<String>?,
    private val scope: CoroutineScope,
    private val continuation: Continuation<Any?>,
    private val error: Throwable,
) : () -> Unit {
    override fun invoke() {
        // Uses the text after "error":" when more than five characters follow; drop(3) then leaves
        // at least three. A six-character segment yields three characters.
        if (errors != null && errors.size > 1 && errors[1].length > 5) {
            continuation.resumeWithException(Throwable(errors[1].drop(3)))
        } else if (error.message != null) {
            continuation.resumeWithException(Throwable(error.message!!))
        } else {
            continuation.resumeWithException(Throwable("Unknown Error"))
        }
    }
}
