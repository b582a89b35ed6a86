/*
 * Reports false, true and a null error to any registered result callback.
 */
package io.lorralor.sharedmodule.manager

internal object SuccessCallback : () -> Unit {
    override fun invoke() {
        KmmBYOUManager.resultCallback?.invoke(false, true, null)
    }
}
