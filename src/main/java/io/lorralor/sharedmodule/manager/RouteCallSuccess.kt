/*
 * When invoked, resumes the stored continuation successfully with the stored value.
 */
package io.lorralor.sharedmodule.manager

import kotlin.coroutines.Continuation

internal class RouteCallSuccess(
    private val callback: Continuation<Any?>,
    private val value: Any?
): () -> Unit {
    override fun invoke() {
        callback.resumeWith(Result.success(value))
    }
}
