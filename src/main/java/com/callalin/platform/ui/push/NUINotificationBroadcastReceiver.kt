/*
 * Receives a notification-button broadcast, cancels the notification and hands the message and
 * button info on for background handling. On API 26 and above it stores both as JSON in a
 * PersistableBundle and schedules NUINotificationJobService. Below 26 it starts
 * NUINotificationService with the parcelables as direct extras. Both branches first check by name
 * that the job-service class loads, and they stop if it does not.
 */
package com.callalin.platform.ui.push

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.PersistableBundle
import com.callalin.core.toylog.ToyLog
import com.callalin.core.util.NXJsonUtil
import com.callalin.platform.ui.push.model.NUINotificationButtonInfo
import com.callalin.platform.ui.push.model.NUINotificationMessage

class NUINotificationBroadcastReceiver : BroadcastReceiver() {
    /**
     * Only ClassNotFoundException maps to false; other errors from Class.forName propagate.
     */
    private fun isClassExist(name: String): Boolean {
        return try{
            Class.forName(name)
            true
        }
        catch(e: ClassNotFoundException){
            false
        }
    }
    override fun onReceive(context: Context, intent: Intent) {
        var notificationId: Int = -1
        var message: NUINotificationMessage? = null
        var buttonInfo: NUINotificationButtonInfo? = null
        // An exception keeps whatever values were already read, so an id read before a failing
        // parcel still reaches the cancel below.
        try {
            intent.setExtrasClassLoader(context.classLoader)
            notificationId = intent.getIntExtra(
                NUINotificationIntentBuilder.TOY_PUSH_NOTIFICATION_ID,-1
            )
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
            ToyLog.e("Catch exception when getting parcelable extra. " + "message is : " + e.message)
        }

        if (notificationId > 0) {
            NUINotificationManager.cancel(context, notificationId)
        }


        // The notification has already been cancelled, so an intent missing either object still
        // dismisses it but triggers no log or action.
        if(message ==null || buttonInfo == null) return
        if(Build.VERSION.SDK_INT >= 26){
            val isClassExist = isClassExist("com.callalin.platform.ui.push.NUINotificationJobService")
            if(!isClassExist) return
            else{
                val componentName = ComponentName(
                    context,
                    NUINotificationJobService::class.java
                )
                // PersistableBundle holds only simple types, so both objects travel as JSON
                // strings that the job service parses back.
                val jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
                val persistableBundle = PersistableBundle()
                val strMessage = NXJsonUtil.toJsonString(message)
                val strButtonInfo = NXJsonUtil.toJsonString(buttonInfo)
                persistableBundle.putString(NUINotificationIntentBuilder.TOY_PUSH_NOTIFICATION_MESSAGE, strMessage)
                persistableBundle.putString(NUINotificationIntentBuilder.TOY_PUSH_ACTION_BUTTON_INFO, strButtonInfo)
                // Because the job id is fixed, a new schedule replaces any pending job with the
                // same id. A zero override deadline lets the job run without waiting on other
                // constraints.
                jobScheduler.schedule(JobInfo.Builder(18322, componentName)
                    .setOverrideDeadline(0).setExtras(persistableBundle).build())

            }
        }
        else{
            val isClassExist = isClassExist("com.callalin.platform.ui.push.NUINotificationJobService")
            if(!isClassExist) return
            else{
                val intent = Intent(context, NUINotificationService::class.java)
                intent.setExtrasClassLoader(context.classLoader)
                intent.putExtra(NUINotificationIntentBuilder.TOY_PUSH_ACTION_BUTTON_INFO,buttonInfo)
                intent.putExtra(NUINotificationIntentBuilder.TOY_PUSH_NOTIFICATION_MESSAGE,message)
                context.startService(intent)
            }
        }
    }
}
