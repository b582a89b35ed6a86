/*
 * Queues a GetSingleProjectCallback through Platform.runOnMainThread, so the project reaches the
 * callback on the main thread, not here.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.model.Project

internal class GetSingleProjectMainTask(
    private val callback: (project: Project?, throwable: Throwable?) -> Unit,
    private val project: Project,
) : () -> Unit {
    override fun invoke() {
        Platform.runOnMainThread(GetSingleProjectCallback(this.callback, this.project))
    }
}
