/*
 * Reports false, false and a null error to any registered result callback.
 */
package io.lorralor.sharedmodule.manager

internal object CancelCallback : () -> Unit {
    override fun invoke() {
        KmmBYOUManager.resultCallback?.invoke(false, false, null)
    }
}
