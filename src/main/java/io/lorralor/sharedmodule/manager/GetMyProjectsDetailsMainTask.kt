/*
 * Queues a GetMyProjectsDetailsCallback on the main thread, so success is reported there rather
 * than here.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.Platform

internal class GetMyProjectsDetailsMainTask(
    private val callback: (succeeded: Boolean, throwable: Throwable?) -> Unit,
) : () -> Unit {
    override fun invoke() {
        Platform.runOnMainThread(GetMyProjectsDetailsCallback(this.callback))
    }
}
