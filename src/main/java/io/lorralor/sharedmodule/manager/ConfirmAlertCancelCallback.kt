/*
 * Gives the same report as the plain cancel: false, false and null, to any result callback.
 */
package io.lorralor.sharedmodule.manager

internal object ConfirmAlertCancelCallback : () -> Unit {
    override fun invoke() {
        KmmBYOUManager.resultCallback?.invoke(false, false, null)
    }
}
