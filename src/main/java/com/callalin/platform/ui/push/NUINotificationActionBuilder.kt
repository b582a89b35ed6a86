/*
 * Builds the action buttons of a push notification. For Upstream actions, and for every action
 * below Android 9, the button sends a broadcast that carries the button and message details.
 * Otherwise the button starts activities: a base intent holding the same details, placed above an
 * optional intent chosen from the button's action. Pending intents are immutable from Android 12
 * and replace the extras of a matching pending intent.
 */
package com.callalin.platform.ui.push

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat

import com.callalin.platform.ui.push.model.NUINotificationActionInfo
import com.callalin.platform.ui.push.model.NUINotificationButtonInfo
import com.callalin.platform.ui.push.model.NUINotificationMessage

internal class NUINotificationActionBuilder {
    /**
     * API 31 and later need mutability to be stated explicitly. FLAG_UPDATE_CURRENT overwrites the
     * extras of a pending intent with the same request code, so each button needs its own reqCode.
     */
    private val pendingIntentFlag:Int =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT

    /**
     * Maps the button's action to an intent and adds FLAG_ACTIVITY_NEW_TASK. It returns null for
     * other actions or when the intent builder yields null, and build then leaves it out of the
     * activity list.
     */
    private fun getActionIntent(context: Context, info: NUINotificationButtonInfo, message:NUINotificationMessage): Intent? {
        val intent: Intent?
        when (info.actionInfo.action) {
            NUINotificationActionInfo.Action.WebLink -> {
                intent = NUINotificationIntentBuilder().getOpenWebIntent(webUrl = info.actionInfo.url)
                intent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            NUINotificationActionInfo.Action.DeepLink -> {
                intent = NUINotificationIntentBuilder().getOpenAppIntent(appUrl = info.actionInfo.url)
                intent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            NUINotificationActionInfo.Action.AppLink -> {
                intent = NUINotificationIntentBuilder().getOpenAppIntent(appUrl = info.actionInfo.url)
                intent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // Only AppLaunch also gets the message and click extras, with isPush true. A null
            // launching intent makes the method return null.
            NUINotificationActionInfo.Action.AppLaunch -> {
                intent = NUINotificationIntentBuilder().getLaunchingIntent(context)
                intent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent?.let {
                    NUINotificationIntentBuilder().setNotificationMessageBundleExtra(intent = it, message = message)
                    NUINotificationIntentBuilder().setClickInformationBundleExtra(intent = it, message = message, isPush = true)
                } ?: return@getActionIntent null
            }
            else -> {
                intent = null
            }
        }
        return intent
    }

    /**
     * index goes into the extras as the notification id, and reqCode becomes the pending intent's
     * request code.
     */
    fun build(context: Context, buttonInfo: NUINotificationButtonInfo, message: NUINotificationMessage, index: Int, reqCode:Int): NotificationCompat.Action{
        val button: NotificationCompat.Action

        // Action Type이 Upstream일 경우는 바로 Broadcast로 연결
        if (buttonInfo.actionInfo.action == NUINotificationActionInfo.Action.Upstream || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            var pendingIntent: PendingIntent
            // Below Android 9 even link and launch actions take this broadcast path, so the
            // broadcast carries every action type on those versions.
            val buttonIntent = NUINotificationIntentBuilder().getBroadcastIntent(context = context)
            buttonIntent.also {
                NUINotificationIntentBuilder().setActionInformationBundleExtra(intent = it, buttonInfo = buttonInfo, message= message, notificationId = index)
                pendingIntent = PendingIntent.getBroadcast(context, reqCode, it, pendingIntentFlag)
                button = NotificationCompat.Action.Builder(0, buttonInfo.name, pendingIntent).build()
            }
        // Action Type이 Upstream이 아닐 경우는 액션 Intent와 base Intent 두개를 Activity로 연결
        } else {
            var pendingIntent: PendingIntent
            // Only the base intent carries the button's action information. The action intent
            // carries only what getActionIntent adds.
            val baseIntent = NUINotificationIntentBuilder().getBaseIntent(context = context)
            baseIntent.also {
                NUINotificationIntentBuilder().setActionInformationBundleExtra(intent = it, buttonInfo = buttonInfo, message= message, notificationId = index)

                // In getActivities the last intent is the one shown in front, so baseIntent is on
                // top and the action intent, when there is one, sits beneath it.
                pendingIntent = PendingIntent.getActivities(context, reqCode, listOfNotNull(getActionIntent(context = context, info = buttonInfo, message = message), baseIntent).toTypedArray(), pendingIntentFlag)
                // If getActionIntent returns null, the pending intent starts only the base intent.
                button = NotificationCompat.Action.Builder(0, buttonInfo.name, pendingIntent).build()
            }
        }
        return button
    }
}
