/*
 * When invoked as a () -> Unit task, resumes a waiting String continuation successfully with a
 * fixed value.
 */
package io.lorralor.sharedmodule.manager

import kotlin.Result
import kotlin.coroutines.Continuation

class ResumeWithString(private val continuation: Continuation<String>, private val value: String): () -> Unit {
    override operator fun invoke() = perform()
    fun perform() {
        continuation.resumeWith(Result.success(value))
    }
}
