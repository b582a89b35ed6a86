/*
 * Runs notification button actions in the background. IntentService passes each intent, one at a
 * time, to onHandleIntent on its worker thread, which reads the message and button info extras and
 * passes them to NUINotificationActionExecutor.
 */
package com.callalin.platform.ui.push

import android.app.IntentService
import android.content.Intent
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.platform.ui.push.model.NUINotificationActionInfo
import com.callalin.platform.ui.push.model.NUINotificationButtonInfo
import com.callalin.platform.ui.push.model.NUINotificationMessage

/**
 * name is passed to IntentService, which uses it to name its worker thread.
 */
class NUINotificationService(val name: String? = "NXPNotificationService") : IntentService(name) {

    @Deprecated("Deprecated in Java")
    override fun onHandleIntent(intent: Intent?) {
        if (intent == null) {
            return
        }

        var message: NUINotificationMessage? = null
        var buttonInfo: NUINotificationButtonInfo? = null

        // A read failure is only logged; any extra not yet read stays null, so the intent is then
        // ignored.
        try {
            message = intent.getParcelableExtra("NOTIFICATION_MESSAGE")
            buttonInfo = intent.getParcelableExtra("BUTTON_INFO")
        } catch (e: Exception) {
            ToyLog.e(
                Push.PUSH,
                "Catch exception when getting parcelable extra. message is : ${e.message}"
            )
        }
        // Nothing runs unless both extras were read and the button's action is defined. The click
        // log is sent before the action is handled.
        if (message != null && buttonInfo != null) {
            if (buttonInfo.actionInfo.action == NUINotificationActionInfo.Action.NotDefined) {
                return
            }

            val executor = NUINotificationActionExecutor(applicationContext)
            executor.sendActionClickLog(message, buttonInfo)

            executor.handleAction(message, buttonInfo)
        }
    }
}
