/*
 * Forwards success and error to the result callback, with false in the middle slot.
 */
package io.lorralor.sharedmodule.manager

internal object ResultCallbackLambda : (Boolean, String?) -> Unit {
    override fun invoke(success: Boolean, error: String?) {
        KmmBYOUManager.resultCallback?.invoke(success, false, error)
    }
}
