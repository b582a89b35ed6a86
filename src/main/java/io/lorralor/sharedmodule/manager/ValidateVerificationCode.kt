/*
 * Does the same toast-then-reprompt steps as validateInvalidCode, but the toast shows the caller's
 * message instead of a looked-up string.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.utils.KmmUtility

internal suspend inline fun validateVerificationCode(context: Any, message: String, domain: String) {
    KmmUtility.showToast(context, message, 3)
    KmmBYOUManager.showBYOUVerificationCodeInput(context, domain)
}
