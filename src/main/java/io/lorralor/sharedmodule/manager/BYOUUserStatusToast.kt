/*
 * Shows the stored message unchanged as a toast and returns nothing to the caller.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.utils.KmmUtility

internal class BYOUUserStatusToast(
    private val context: Any,
    private val message: String
) {

    suspend operator fun invoke() {
        KmmUtility.showToast(`object` = context, message = message, length = 3)
    }
}
