/*
 * A no-op action; invoking it does nothing.
 */
package io.lorralor.sharedmodule.manager

internal object EmptyCallback : () -> Unit {
    override fun invoke() { }
}
