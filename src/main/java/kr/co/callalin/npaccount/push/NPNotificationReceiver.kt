package kr.co.callalin.npaccount.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.callalin.platform.ui.localpush.NUINotification
import com.callalin.platform.ui.localpush.NUINotificationRestore

/**
 * Local-push alarms land here (NUILocalPushService and NUINotificationRestore load it by name):
 * the alarm shows its notification; after a reboot the stored alarms are set again.
 */
class NPNotificationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == Intent.ACTION_BOOT_COMPLETED) {
            NUINotificationRestore().onReceive(context, intent)
        } else {
            NUINotification().onReceive(context, intent)
        }
    }
}
