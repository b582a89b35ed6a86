/*
 * Shows a toast saying the code expired and a new email was sent, then asks KmmBYOUManager to
 * request a new verification code using code.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.utils.KmmUtility
import io.lorralor.sharedmodule.utils.StringLookup

class VerificationCodeExpiredHandler(
    private val context: Any,
    private val code: String
) {

    suspend fun run() {
        KmmUtility.showToast(
            context,
            StringLookup.getString(context, "common_msg_code_expired_new_email_sent"),
            3
        )

        KmmBYOUManager.requestBYOUVerificationCode(context, code, null)
    }
}
