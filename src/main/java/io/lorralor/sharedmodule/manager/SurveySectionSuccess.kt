/*
 * When invoked, resumes the stored continuation successfully with the stored value.
 */
package io.lorralor.sharedmodule.manager

import kotlin.Result
import kotlin.coroutines.Continuation

class SurveySectionSuccess<T>(private val callback: Continuation<T>,
                           private val value:T) : () -> Unit {

    override fun invoke() {
        callback.resumeWith(Result.success(value))
    }

}
