package io.lorralor.sharedmodule.manager

import kotlin.Result
import kotlin.coroutines.Continuation

class SurveySectionSuccess(private val callback: Continuation<Any?>,
                           private val value:Any?) : () -> Unit {

    override fun invoke() {
        // Hands value, possibly null, back to the suspended caller.
        callback.resumeWith(Result.success(value))
    }

}
