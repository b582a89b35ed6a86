/*
 * Queues a GetMyTaskApplicationsCallback through Platform.runOnMainThread, so the applications
 * list reaches the callback on the main thread rather than on this thread.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.model.TaskApplication

internal class GetMyTaskApplicationsMainTask(
    private val callback: (applications: List<TaskApplication>?, throwable: Throwable?) -> Unit,
    private val applications: List<TaskApplication>,
) : () -> Unit {
    override fun invoke() {
        Platform.runOnMainThread(GetMyTaskApplicationsCallback(this.callback, this.applications))
    }
}
