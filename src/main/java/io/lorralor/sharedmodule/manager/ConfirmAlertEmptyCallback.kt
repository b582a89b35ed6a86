/*
 * A no-op alert action; invoking it has no effect.
 */
package io.lorralor.sharedmodule.manager

internal object ConfirmAlertEmptyCallback : () -> Unit {
    override fun invoke() { }
}
