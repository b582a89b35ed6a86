/*
 * Handles an intent that reached an app component from a notification action by dismissing the
 * notification and sending the click log; it performs no action itself. processFromContext ignores
 * intents without the notification-id extra. It then cancels the notification and reads the
 * message and button parcelables from the nested bundle that setActionInformationBundleExtra
 * writes.
 */
package com.callalin.platform.ui.push

import android.content.Context
import android.content.Intent
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.platform.ui.push.model.NUINotificationButtonInfo
import com.callalin.platform.ui.push.model.NUINotificationMessage

object NUINotificationActionProcessor {

    private fun handleDismissNotificationFromAction(context: Context, intent: Intent) {
        val notificationId = intent.getIntExtra(NUINotificationIntentBuilder.TOY_PUSH_NOTIFICATION_ID, -1)
        // The default of -1, and any id of zero or below, leave the notification in place.
        if(notificationId > 0) {
            NUINotificationManager.cancel(context, notificationId)
        }
    }

    private fun isNexonNotificationIntent(intent: Intent): Boolean {
        return intent.hasExtra(NUINotificationIntentBuilder.TOY_PUSH_NOTIFICATION_ID)
    }

    private fun processIntent(context: Context, intent: Intent) {
        handleDismissNotificationFromAction(context, intent)
        sendActionClickLog(context, intent)
    }

    private fun sendActionClickLog(context: Context, intent: Intent) {
        var message: NUINotificationMessage? = null
        var buttonInfo: NUINotificationButtonInfo? = null
        try {
            // Lets the bundle unmarshal the app's own Parcelable types. Any exception while
            // reading is logged and leaves both values null.
            intent.setExtrasClassLoader(context.classLoader)
            val extras = intent.getBundleExtra(
                NUINotificationIntentBuilder.TOY_NOTIFICATION_BUNDLE_EXTRA
            )
            message = extras?.getParcelable(
                NUINotificationIntentBuilder.TOY_PUSH_NOTIFICATION_MESSAGE
            )
            buttonInfo = extras?.getParcelable(
                NUINotificationIntentBuilder.TOY_PUSH_ACTION_BUTTON_INFO
            )
        } catch (e: Exception) {
            ToyLog.e(Push.PUSH,"Catch exception when getting parcelable extra. message is : ${e.message}")
        }
        // Both objects must be present, so an intent carrying only the message bundle, as the
        // app-launch path builds, sends no log.
        if (message != null && buttonInfo != null) {
            NUINotificationActionExecutor(context).sendActionClickLog(message, buttonInfo)
        }
    }

    fun processFromContext(context: Context, intent: Intent) {
        if (!isNexonNotificationIntent(intent)) return

        processIntent(context, intent)
    }
}
