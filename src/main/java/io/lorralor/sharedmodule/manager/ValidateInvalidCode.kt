/*
 * Shows the string found under "common_text_invalid_code" as a toast, then calls
 * KmmBYOUManager.showBYOUVerificationCodeInput with the same context and domain.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.utils.KmmUtility
import io.lorralor.sharedmodule.utils.StringLookup

internal suspend inline fun validateInvalidCode(context: Any, domain: String) {
    KmmUtility.showToast(context, StringLookup.getString(context, "common_text_invalid_code"), 3)
    KmmBYOUManager.showBYOUVerificationCodeInput(context, domain)
}
