/*
 * Builds and fills the intents used by the notification code and owns the extra keys that all
 * readers share. Action intents carry the notification id and group at the top level, with the
 * message and button parcelables inside one nested bundle. The processor, broadcast receiver and
 * executor read or write these same keys, so renaming one breaks the pairing. The builder holds no
 * state, so a fresh instance per call behaves the same as a shared one.
 */
package com.callalin.platform.ui.push

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import com.callalin.core.util.NXPackageUtil
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.platform.ui.push.model.NUINotificationButtonInfo
import com.callalin.platform.ui.push.model.NUINotificationMessage

class NUINotificationIntentBuilder {
    companion object {
        const val TOY_NOTIFICATION_BUNDLE_EXTRA = "toy_notification_bundle_extra"
        const val TOY_PUSH_NOTIFICATION_ID = "TOY_NOTIFICATION_ID"
        const val TOY_PUSH_ACTION_BUTTON_INFO = "BUTTON_INFO"
        const val TOY_PUSH_NOTIFICATION_MESSAGE = "NOTIFICATION_MESSAGE"
        const val TOY_PUSH_NOTIFICATION_GROUP = "TOY_NOTIFICATION_GROUP"
        const val TOY_PUSH_CLICK_EVENT_EXTRA = "toy_push_click_event_extra"
        const val TOY_LOCAL_PUSH_CLICK_EVENT_EXTRA = "toy_local_push_click_event_extra"
    }

    fun getBaseIntent(context: Context) : Intent {
        val intent = Intent(context, NUINotificationOpenActivity::class.java)
        // If NUINotificationOpenActivity is already on top, it receives the intent through
        // onNewIntent instead of a new instance. If it is deeper in the task, the activities above
        // it are cleared.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)

        return intent
    }

    fun getBroadcastIntent(context: Context): Intent {
        return Intent(context, NUINotificationBroadcastReceiver::class.java)
    }

    /**
     * Rebuilds the package's launcher intent as an explicit intent for the same class, with the
     * app's class loader for extras. It returns null when there is no launcher activity or the
     * class cannot be loaded.
     */
    fun getLaunchingIntent(context: Context): Intent? {
        return try {
            var launchingIntent: Intent? = null
            val packageManager: PackageManager = context.packageManager
            val intent: Intent? = packageManager.getLaunchIntentForPackage(context.packageName)
            val componentName: ComponentName? = intent?.component
            if(componentName != null) {
                val clazz: Class<*> = Class.forName(componentName.className)
                launchingIntent = Intent(context, clazz)
                launchingIntent.setExtrasClassLoader(context.classLoader)
            }
            launchingIntent
        } catch (e: ClassNotFoundException) {
            ToyLog.d(Push.PUSH,"Intent is null. catch ClassNotFoundException")
            null
        }
    }

    /**
     * getOpenAppIntent and getOpenWebIntent build the same implicit ACTION_VIEW intent, and the
     * system picks the handler from the URI.
     */
    fun getOpenAppIntent(appUrl: String): Intent {
        val uri = Uri.parse(appUrl)
        return Intent(Intent.ACTION_VIEW).apply {
            data = uri
        }
    }

    fun getOpenWebIntent(webUrl: String): Intent {
        val uri = Uri.parse(webUrl)
        return Intent(Intent.ACTION_VIEW).apply {
            data = uri
        }
    }

    fun getVideoIntent(context: Context,videoUrl: String, videoUrlType: NUINotificationMessage.NUINotificationVideoUrlType): Intent {
        val intent = Intent(Intent.ACTION_VIEW)
        val uri = Uri.parse(videoUrl)
        when(videoUrlType) {
            NUINotificationMessage.NUINotificationVideoUrlType.Normal -> {
                intent.setDataAndType(uri, "video/*");
            }
            NUINotificationMessage.NUINotificationVideoUrlType.Youtube -> {
                intent.data = uri
                if(uri.toString().contains("youtu.be")) {
                    val isYouTubeInstalled = NXPackageUtil.isAppEnabled(
                        context, "com.google.android.youtube")
                    if(isYouTubeInstalled == true) {
                        intent.component = ComponentName(
                            "com.google.android.youtube",
                            "com.google.android.youtube.UrlActivity"
                        )
                    }
                }
            }
            else -> {}
        }
        return intent
    }

    /**
     * The id and group go on the intent itself while both parcelables sit in a nested bundle,
     * which is the layout the receiver and processor unpack.
     */
    fun setActionInformationBundleExtra(intent: Intent, buttonInfo: NUINotificationButtonInfo, message: NUINotificationMessage, notificationId: Int) {
        intent.putExtra(TOY_PUSH_NOTIFICATION_ID, notificationId)
        intent.putExtra(TOY_PUSH_NOTIFICATION_GROUP, message.group)

        val extraBundle = Bundle()
        extraBundle.putParcelable(TOY_PUSH_ACTION_BUTTON_INFO, buttonInfo)
        extraBundle.putParcelable(TOY_PUSH_NOTIFICATION_MESSAGE, message)
        intent.putExtra(TOY_NOTIFICATION_BUNDLE_EXTRA, extraBundle)
    }

    fun setNotificationMessageBundleExtra(intent: Intent, message: NUINotificationMessage) {
        val extraBundle = Bundle()
        extraBundle.putParcelable(TOY_PUSH_NOTIFICATION_MESSAGE, message)
        intent.putExtra(TOY_NOTIFICATION_BUNDLE_EXTRA, extraBundle)
    }

    /**
     * isPush only selects the key, TOY_PUSH_CLICK_EVENT_EXTRA for true and the local key for
     * false. The bundle holds the same message id and push id either way, and either may be null.
     */
    fun setClickInformationBundleExtra(intent: Intent, message: NUINotificationMessage, isPush: Boolean) {
        val extraBundle = Bundle()
        // Original FCM
        extraBundle.putString("google.message_id", message.messageId)
        extraBundle.putString("pushId", message.pushId)

        if(isPush) {
            intent.putExtra(TOY_PUSH_CLICK_EVENT_EXTRA, extraBundle)
        }
        else {
            intent.putExtra(TOY_LOCAL_PUSH_CLICK_EVENT_EXTRA, extraBundle)
        }
    }
}
