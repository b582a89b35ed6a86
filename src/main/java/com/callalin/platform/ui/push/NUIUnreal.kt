package com.callalin.platform.ui.push

object NUIUnreal {
    /**
     * Off by default, so foreground messages are dropped until this is enabled.
     */
    private var enableReceivePushNotificationForForeground = false

    external fun OnReceivePushNotification(message: String?)

    /**
     * Forwards the push message to the native side when receiving in the foreground is enabled.
     *
     * @param message
     */
    fun forwardNotification(message: String) {
        try {
            if (enableReceivePushNotificationForForeground) {
                OnReceivePushNotification(message)
            }
        } catch (error: Throwable) {
            error.printStackTrace()
        }
    }


    fun setEnableReceivePushNotificationForForeground(enableReceivePushNotificationForForeground: Boolean) {
        NUIUnreal.enableReceivePushNotificationForForeground = enableReceivePushNotificationForForeground
    }
}
