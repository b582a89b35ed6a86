/*
 * Delivers the user's task applications list to the stored callback, always with a null error,
 * when run.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.TaskApplication

internal class GetMyTaskApplicationsCallback(
    private val callback: (applications: List<TaskApplication>?, throwable: Throwable?) -> Unit,
    private val applications: List<TaskApplication>,
) : () -> Unit {
    override fun invoke() {
        this.callback.invoke(this.applications, null)
    }
}
