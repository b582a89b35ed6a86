/*
 * Reports success by invoking the stored callback with true and a null error.
 */
package io.lorralor.sharedmodule.manager

internal class GetMyProjectsDetailsCallback(
    private val callback: (succeeded: Boolean, throwable: Throwable?) -> Unit,
) : () -> Unit {
    override fun invoke() {
        this.callback.invoke(true, null)
    }
}
