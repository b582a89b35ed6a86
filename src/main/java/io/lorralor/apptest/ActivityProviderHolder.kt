/*
 * Holds a single replaceable callback that other code calls to get the current activity, or null.
 */
package io.lorralor.apptest

import android.app.Activity

object ActivityProviderHolder {
    private var provider: (() -> Activity?)? = null

    val currentActivity: Activity?
        get() = provider?.invoke()

    fun registerProvider(provider: () -> Activity?) {
        this.provider = provider
    }
}
