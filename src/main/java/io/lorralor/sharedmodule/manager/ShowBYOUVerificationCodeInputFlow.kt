/*
 * Asks for the emailed verification code in a numeric single-input alert, then either reports
 * failure to KmmBYOUManager.resultCallback or passes the code and email to
 * KmmBYOUManager.validateBYOUVerificationCode.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.enum_.KmmKeyboardType
import io.lorralor.sharedmodule.utils.KmmUtility
import io.lorralor.sharedmodule.utils.StringLookup

internal class ShowBYOUVerificationCodeInputFlow(
    private val context: Any,
    private val email: String
) {

    suspend operator fun invoke() {
        val code = KmmUtility.showSingleInputAlert(`object` = context, title = StringLookup.getString(context = context, strId = "common_msg_byou_email_code_sent"), message = StringLookup.getString(context = context, strId = "common_text_enter_code"), hint = null, initialValue = null, capitalise = null, keyboard = KmmKeyboardType.NUMBER, negativeText = null, positiveText = null)

        // A dismissed input reports failure
        if (code == null) {
            KmmBYOUManager.resultCallback?.invoke(false, false, null)

            return

        }

        // Reached only with a non-null code, and the email given at construction is passed along
        // unchanged.
        KmmBYOUManager.validateBYOUVerificationCode(context = context, code = code, email = email)
    }
}
