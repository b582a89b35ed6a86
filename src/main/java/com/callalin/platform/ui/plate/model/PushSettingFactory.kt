/*
 * Builds a PushSetting recipe whose push, SMS, night push and email button labels are read from
 * meta; a missing or null key gives an empty label instead of null.
 */
package com.callalin.platform.ui.plate.model

object PushSettingFactory {
    fun create(
        title: String,
        meta: Map<String, Any?>,
        code: String
    ): NUIRecipe.PushSetting {
        return NUIRecipe.PushSetting(
            title = title,
            pushLabel = meta["push_button_name"]?.toString() ?: "",
            smsLabel = meta["sms_button_name"]?.toString() ?: "",
            nightPushLabel = meta["night_push_button_name"]?.toString() ?: "",
            emailLabel = meta["email_button_name"]?.toString() ?: "",
            code = code
        )
    }
}
