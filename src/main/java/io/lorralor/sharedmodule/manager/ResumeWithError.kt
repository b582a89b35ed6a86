/*
 * Resumes a continuation with a failure, taking the message from the split error text, the
 * exception's own message, or a fixed fallback.
 */
package io.lorralor.sharedmodule.manager

import kotlin.Result
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

class ResumeWithError<T>(private val ss: Array<String>?, private val scope: CoroutineScope, private val continuation: Continuation<T>, private val e: Throwable): () -> Unit {
    override operator fun invoke() = perform()
    fun perform() {
        // For ss[1] = abcDenied, of length 9, the message becomes Denied; text of five characters
        // or fewer falls through to the exception message.
        if(ss != null && ss.size > 1 && ss[1].length > 5) {
            continuation.resumeWith(Result.failure(Throwable(ss[1].substring(3))))
        }else if(e.message != null) {
            continuation.resumeWith(Result.failure(Throwable(e.message!!)))
        }else {
            continuation.resumeWith(Result.failure(Throwable("Unknown Error")))
        }
    }
}
