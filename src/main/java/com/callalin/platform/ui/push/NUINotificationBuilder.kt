package com.callalin.platform.ui.push

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import androidx.core.app.NotificationCompat
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.platform.ui.R
import com.callalin.platform.ui.push.model.NUINotificationMessage
import com.callalin.platform.ui.push.model.NUINotificationStyleInfo
import java.net.URL

/**
 * Builds the system notification for a push message: channel (by sound), icon and colour, title
 * and text, the group, the big text or picture style, the tap intent that reopens the app with the
 * message, and one action per button. Called off the main thread (a picture is downloaded here).
 */
internal class NUINotificationBuilder(context: Context) {
    private var group: String? = null

    fun setGroup(group: String?) {
        this.group = group
    }

    fun build(context: Context, message: NUINotificationMessage, isRemotePush: Boolean, notificationId: Int): Notification {
        val channelId = NUINotificationManager.getChannelId(context, message.sound) ?: NUIFcmUtil.getDefaultChannelId()
        val builder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(if (message.iconResource > 0) message.iconResource else R.drawable.nui_ic_notification)
            .setColor(message.color)
            .setContentTitle(message.subject)
            .setContentText(message.body)
            .setAutoCancel(true)
            .setGroup(group)
            .setPriority(NotificationCompat.PRIORITY_HIGH)

        // Tapping the notification opens the app with the message and its click data, which
        // NUIPush.onNewIntent logs and acknowledges.
        NUINotificationIntentBuilder().getLaunchingIntent(context)?.let { intent ->
            NUINotificationIntentBuilder().setNotificationMessageBundleExtra(intent, message)
            NUINotificationIntentBuilder().setClickInformationBundleExtra(intent, message, isRemotePush)
            builder.setContentIntent(PendingIntent.getActivity(context, notificationId, intent, pendingIntentFlag))
        }

        val picture = message.bigPictureImageInfo?.imgUrl?.takeIf {
            it.isNotEmpty() && message.styleInfo?.styleType != NUINotificationStyleInfo.StyleType.Normal
        }?.let { loadBitmap(it) }
        if (picture != null) {
            builder.setLargeIcon(picture)
            builder.setStyle(NotificationCompat.BigPictureStyle().bigPicture(picture)
                .setBigContentTitle(message.bigContentTitle ?: message.subject)
                .setSummaryText(message.bigContentText ?: message.body))
        } else if (!message.bigContentText.isNullOrEmpty()) {
            builder.setStyle(NotificationCompat.BigTextStyle().bigText(message.bigContentText)
                .setBigContentTitle(message.bigContentTitle ?: message.subject))
        }

        message.buttonInfoList?.forEach { buttonInfo ->
            val reqCode = NUINotificationSharedPreferenceUtils.getCurrentRequestCode(context)
            builder.addAction(NUINotificationActionBuilder().build(context, buttonInfo, message, notificationId, reqCode))
        }
        return builder.build()
    }

    private fun loadBitmap(url: String): Bitmap? = try {
        URL(url).openConnection().run {
            connectTimeout = 5000
            readTimeout = 5000
            getInputStream().use { BitmapFactory.decodeStream(it) }
        }
    } catch (e: Exception) {
        ToyLog.e(Push.PUSH, "Could not load the notification picture $url: ${e.message}")
        null
    }

    private val pendingIntentFlag: Int =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
}
