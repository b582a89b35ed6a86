/*
 * Shows the message as a toast and passes a fixed 3 as the third argument to KmmUtility.showToast.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.utils.KmmUtility

internal class ShowToastSuspend(private val context: Any, private val message: String) {

    suspend fun run() {
        KmmUtility.showToast(context, message, 3)
    }
}
