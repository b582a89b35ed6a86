/*
 * Resumes a continuation with exactly one failure. It prefers the server error text that the
 * caller extracted, then the exception's own message, then a fixed fallback.
 */
package io.lorralor.sharedmodule.manager

import kotlinx.coroutines.CoroutineScope
import kotlin.Result
import kotlin.coroutines.Continuation

class SurveySectionFailure<T>(private val parts:Array<String>?,
                           private val scope:CoroutineScope,
                           private val callback:Continuation<T>,
                           private val error:Throwable ) : () -> Unit {

    override fun invoke() {
        var handled = false
        parts?.let {
            // The extracted text is used only when the split produced a second part longer than
            // five characters. Shorter or absent text falls through to the exception message.
            when( it.size > 1 && it[1].length > 5 ) {
                true -> {
                    callback.resumeWith(Result.failure(Throwable(it[1].drop(3))))
                    handled = true
                }
                else -> {}
            }
        }
        if(!handled) {
            error.message?.let {
                callback.resumeWith(Result.failure(Throwable(it)))
                handled = true
            }
            // This branch is reached only when the exception carries no message.
            if(!handled)
                callback.resumeWith(Result.failure(Throwable("Unknown Error")))
        }
    }

}
