/*
 * A no-op alert action that returns without side effects.
 */
package io.lorralor.sharedmodule.manager

internal object ExistingEmailEmptyCallback : () -> Unit {
    override fun invoke() { }
}
