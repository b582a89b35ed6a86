/*
 * Shows a toast whose text KmmCommonUtil.getErrorMessage derives from the held throwable, so
 * callers pass the error rather than ready text.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.utils.KmmCommonUtil
import io.lorralor.sharedmodule.utils.KmmUtility

internal class BYOUUserStatusErrorToast(
    private val context: Any,
    private val error: Throwable
) {

    suspend operator fun invoke() {
        KmmUtility.showToast(`object` = context, message = KmmCommonUtil.getErrorMessage(throwable = error), length = 3)
    }
}
