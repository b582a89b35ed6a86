/*
 * Delivers the single project to the stored callback, always with a null error, when run.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.Project

internal class GetSingleProjectCallback(
    private val callback: (project: Project?, throwable: Throwable?) -> Unit,
    private val project: Project,
) : () -> Unit {
    override fun invoke() {
        this.callback.invoke(this.project, null)
    }
}
