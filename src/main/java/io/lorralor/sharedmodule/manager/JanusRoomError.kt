/*
 * Resumes a suspended Janus room request with a failure when run. fetchJanusRoomInfo posts it to
 * the main thread after the request fails.
 */
package io.lorralor.sharedmodule.manager

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

class JanusRoomError(private val ss: Array<String>?, private val scope: CoroutineScope, private val continuation: Continuation<Any?>, private val e: Throwable) : () -> Unit {
    override fun invoke() { 
                    // Prefer the error text found after the "error" key in the message
                    ss?.let {
                        // Index 1 holds the text after the first "error":" marker. It is used only
                        // when it is longer than five characters, and then its first three
                        // characters are dropped.
                        it.getOrNull(1)?.takeIf { it.length > 5 }?.let {
                            continuation.resumeWith(Result.failure(Throwable(it.drop(3))))
                            return@invoke
                        }
                    }
                    // Otherwise the failure carries the original exception's message, or "Unknown
                    // Error" when that message is null.
                    e.message?.let { continuation.resumeWith(Result.failure(Throwable(it))) } ?: continuation.resumeWith(Result.failure(Throwable("Unknown Error")))
                }
}
