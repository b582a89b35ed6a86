package com.callalin.platform.ui.push.interfaces

/**
 * Makes the push parts that NUIPush works through: the service (token, receive and click events),
 * the policy setting and the settings menu.
 */
internal interface NUIPushFactory {
    fun createService(): NUIPushService
    fun createSetting(): NUIPushSetting
    fun createMenu(): NUIPushMenu
}
