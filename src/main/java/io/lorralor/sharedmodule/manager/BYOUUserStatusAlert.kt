/*
 * Shows a confirmation alert with no title and no neutral button, using the stored message and
 * positive label, a looked-up cancel label, and the cancel, success and empty callbacks.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.utils.KmmUtility
import io.lorralor.sharedmodule.utils.StringLookup

internal class BYOUUserStatusAlert(
    private val context: Any,
    private val message: String,
    private val okText: String
) {

    suspend operator fun invoke() {
        KmmUtility.showAlert(
            `object` = context,
            title = null,
            message = message,
            negativeText = StringLookup.getCancelText(context),
            positiveText = okText,
            neutralText = null,
            negativeCallback = CancelCallback,
            positiveCallback = SuccessCallback,
            neutralCallback = EmptyCallback
        )
    }
}
