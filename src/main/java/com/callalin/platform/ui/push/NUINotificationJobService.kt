/*
 * Runs the scheduled button work on API 26 and above. It parses the JSON strings stored by the
 * broadcast receiver back into the message and button info, then sends the click log and performs
 * the action through a new NUINotificationActionExecutor. All work finishes inside onStartJob.
 */
package com.callalin.platform.ui.push

import android.annotation.SuppressLint
import android.app.job.JobParameters
import android.app.job.JobService
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.ui.push.model.NUINotificationActionInfo
import com.callalin.platform.ui.push.model.NUINotificationButtonInfo
import com.callalin.platform.ui.push.model.NUINotificationMessage

@SuppressLint("SpecifyJobSchedulerIdRange")
class NUINotificationJobService :JobService() {
    override fun onStartJob(params: JobParameters): Boolean {
        val extras = params.extras
        val strMessage = extras.getString(NUINotificationIntentBuilder.TOY_PUSH_NOTIFICATION_MESSAGE)
        val strButtonInfo = extras.getString(NUINotificationIntentBuilder.TOY_PUSH_ACTION_BUTTON_INFO)
        var message: NUINotificationMessage? = null
        var buttonInfo: NUINotificationButtonInfo? = null
       // A missing string or a parse error leaves the value null, and the job then ends without
       // logging or acting.
       try{
           message = NXPJsonUtil.fromObject(strMessage, NUINotificationMessage::class.java)
           buttonInfo = NXPJsonUtil.fromObject(strButtonInfo, NUINotificationButtonInfo::class.java)
       } catch (e: Exception) {
           ToyLog.e(
               Push.PUSH,"Catch exception when getting parcelable extra. message is : ${e.message}"
           )

       }
        if(message == null || buttonInfo == null) return false
        else{
            // NotDefined would make both executor methods do nothing, so the job returns early.
            if(buttonInfo.actionInfo.action == NUINotificationActionInfo.Action.NotDefined) return false
            else{
                val executor = NUINotificationActionExecutor(applicationContext)
                executor.sendActionClickLog(message, buttonInfo)
                executor.handleAction(message, buttonInfo)
            }

       }
        // Returning false tells JobScheduler that no work continues elsewhere, so the job is done.
        // onStopJob's false likewise asks for no reschedule.
        return  false


    }

    override fun onStopJob(params: JobParameters): Boolean {
        return false
    }
}
