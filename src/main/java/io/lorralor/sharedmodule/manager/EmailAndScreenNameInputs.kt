/*
 * Shows one alert asking for an email and a screen name, and returns KmmUtility's result, which
 * may be null.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.enum_.KmmAutoCapitalizeType
import io.lorralor.sharedmodule.enum_.KmmKeyboardType
import io.lorralor.sharedmodule.utils.KmmUtility
import io.lorralor.sharedmodule.utils.StringLookup

class EmailAndScreenNameInputs(
    private val screenName: String?,
    private val context: Any,
    private val hints: List<String>
) {

    suspend fun run(): List<String>? {
        // The lists are index-aligned: field one starts empty on an email keyboard, and field two
        // starts with screenName (empty if null) and capitalizes words.
        return KmmUtility.showMultiInputAlert(
            context,
            null,
            StringLookup.getString(context, "common_msg_enter_email_screen_name"),
            hints,
            listOf("", screenName ?: ""),
            listOf(null, KmmAutoCapitalizeType.WORDS),
            listOf(KmmKeyboardType.EMAIL, KmmKeyboardType.CLASSIC)
        )
    }
}
