/*
 * Error callback that takes an optional Throwable; its body does nothing.
 */
package io.lorralor.sharedmodule.manager

object AppTestUserAuthInfoCallback : (Throwable?) -> Unit {
    override fun invoke(error: Throwable?) {

    }
}
