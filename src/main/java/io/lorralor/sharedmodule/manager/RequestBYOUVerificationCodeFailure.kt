/*
 * After a failed verification-code request, shows the error's message as a toast and then reports
 * failure through KmmBYOUManager.resultCallback.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.utils.KmmCommonUtil
import io.lorralor.sharedmodule.utils.KmmUtility

internal class RequestBYOUVerificationCodeFailure(
    private val context: Any,
    private val error: Throwable
) {

    suspend operator fun invoke() {
        KmmUtility.showToast(`object` = context, message = KmmCommonUtil.getErrorMessage(throwable = error), length = 3)

        // Runs after the toast, and if resultCallback is null nothing is reported.
        KmmBYOUManager.resultCallback?.invoke(false, false, null)
    }
}
