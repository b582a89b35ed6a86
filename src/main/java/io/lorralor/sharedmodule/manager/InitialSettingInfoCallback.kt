/*
 * Callback that takes an optional string value and an optional error; its body does nothing.
 */
package io.lorralor.sharedmodule.manager

object InitialSettingInfoCallback : (String?, Throwable?) -> Unit {
    override fun invoke(value: String?, error: Throwable?) {
    }
}
