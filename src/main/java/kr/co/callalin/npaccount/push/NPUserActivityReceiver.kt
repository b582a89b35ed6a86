package kr.co.callalin.npaccount.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.callalin.platform.ui.push.NUIUserActivityDetection

/**
 * Activity-transition results and push-delay timeouts land here (the push code loads it by name);
 * after a reboot the delayed pushes' timeout alarms are set again.
 */
class NPUserActivityReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == Intent.ACTION_BOOT_COMPLETED) {
            NUIUserActivityDetection().notificationRestore(context)
        } else {
            NUIUserActivityDetection().onReceive(context, intent)
        }
    }
}
