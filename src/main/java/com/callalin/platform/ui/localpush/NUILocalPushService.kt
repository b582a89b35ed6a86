/*
 * Schedules and cancels local notifications with AlarmManager, either through direct calls to the
 * companion's dispatch or through command intents that this IntentService handles one at a time on
 * its worker thread. onHandleIntent reads an int command and parses JSON notification data,
 * passing it through NUINotificationData.decode when the base64 flag is set. It then hands each
 * record to dispatch, or hands IDs to cancel. dispatch turns the record's time into a Calendar,
 * saves the record through GNPersistent, then registers a broadcast PendingIntent aimed at the
 * receiver class the manifest declares. Cancelling rebuilds the same intent so the PendingIntent
 * matches, and it clears the stored time; the notification ID, used as both storage key and intent
 * action, ties the two paths together.
 */
package com.callalin.platform.ui.localpush

import android.app.AlarmManager
import android.app.IntentService
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.util.SparseArray
import com.google.gson.reflect.TypeToken
import com.callalin.core.session.NXToySession
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import java.util.Calendar

class NUILocalPushService : IntentService("ToyLocalPushService") {

    companion object {

        /**
         * Command values read from the KEY_COMMAND extra; onHandleIntent ignores any other value,
         * including the default -1.
         */
        const val CANCEL_ALL_COMMAND = 4

        const val CANCEL_COMMAND = 2
        const val CANCEL_LIST_COMMAND = 3

        const val KEY_COMMAND = "command"

        /** The SDK's local-push receiver, loaded by name (declared in the SDK manifest). */
        const val NPNOTIFICATION_RECEIVER_CLASS = "kr.co.callalin.npaccount.push.NPNotificationReceiver"

        /** The older receiver name a host app may still declare instead; not part of this SDK. */
        const val LEGACY_RECEIVER_CLASS = "com.callalin.platform.ui.localpush.GNNotificationReceiver"

        /**
         * Scans the receivers declared in this app's own manifest for an exact fully qualified
         * name match. It returns false when the package lookup throws NameNotFoundException.
         */
        private fun isReceiverDeclared(context: Context, className: String): Boolean {
            try {
                val packageManager = context.packageManager
                val packageInfo = packageManager.getPackageInfo(context.packageName, PackageManager.GET_RECEIVERS)

                packageInfo.receivers?.forEach { receiver ->
                    if (receiver.name == className) {
                        return true
                    }
                }
            } catch (e: android.content.pm.PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

            return false
        }

        /**
         * Prefers the SDK receiver when declared and otherwise loads the legacy name;
         * Class.forName throws ClassNotFoundException if the chosen class is not on the classpath.
         */
        private fun getLocalPushReceiver(context: Context): Class<*> {
            return if (isReceiverDeclared(context, NPNOTIFICATION_RECEIVER_CLASS)) {
                Class.forName(NPNOTIFICATION_RECEIVER_CLASS)
            } else {
                Class.forName(LEGACY_RECEIVER_CLASS)
            }
        }

        fun getLocalNotifications(context: Context): SparseArray<NUINotificationData?> {
            return GNPersistent.getAll(context)
        }

        @Deprecated("")
        fun clearLocalNotifications(context: Context) {
            GNPersistent.deleteAll(context)
        }

        /**
         * The calendar starts at the current time, so every case either overwrites its fields or
         * adds to them. Any pushType other than 0, 1 or 2 leaves it at now.
         */
        fun dispatch(context: Context, data: NUINotificationData) {
            val calendar = Calendar.getInstance()
            val pushType: Int = data.pushType
            var apUserAlarmSettingsCopy = data

            when (pushType) {
                // absolute date and time
                0 -> {
                    calendar.set(Calendar.YEAR, data.time!!.year)
                    // Stored months are 1-based while Calendar.MONTH is 0-based, so a stored month
                    // of 3 becomes 2. Milliseconds are not reset and keep the current value.
                    calendar.set(Calendar.MONTH, data.time!!.month - 1)
                    calendar.set(Calendar.DAY_OF_MONTH, data.time!!.day)
                    calendar.set(Calendar.HOUR_OF_DAY, data.time!!.hour)
                    calendar.set(Calendar.MINUTE, data.time!!.minute)
                    calendar.set(Calendar.SECOND, data.time!!.sec)
                }

                // offset from now, stored back as an absolute time
                1 -> {
                    calendar.add(Calendar.YEAR, data.time!!.year)
                    // Here month is a count to add, so no adjustment is made. Calendar.add carries
                    // overflow; for example, at 10:00, adding hour 2 and minute 90 gives 13:30.
                    calendar.add(Calendar.MONTH, data.time!!.month)
                    calendar.add(Calendar.DAY_OF_MONTH, data.time!!.day)
                    calendar.add(Calendar.HOUR_OF_DAY, data.time!!.hour)
                    calendar.add(Calendar.MINUTE, data.time!!.minute)
                    calendar.add(Calendar.SECOND, data.time!!.sec)
                    // The computed moment is rebuilt as an absolute record of pushType 0, with the
                    // month converted back to 1-based. Saving it lets a later reader see the fire
                    // time rather than the offset.
                    val newData = NUINotificationData(
                        data.notificationID,
                        data.title,
                        data.message,
                        data.meta,
                        NUINotificationData.NXPLocalNotificationTime(
                            calendar[Calendar.YEAR],
                            calendar[Calendar.MONTH] + 1,
                            calendar[Calendar.DAY_OF_MONTH],
                            calendar[Calendar.HOUR_OF_DAY],
                            calendar[Calendar.MINUTE],
                            calendar[Calendar.SECOND]),
                        data.confirmedNotification,
                        0
                    )
                    apUserAlarmSettingsCopy = newData
                }

                // fires five seconds from now
                2 -> calendar.add(Calendar.SECOND, 5)
            }
            ToyLog.d(Push.LOCAL_PUSH, "dispatch alarm regist calendar = $calendar")

            // The record is saved before the alarm is registered, so it stays stored even if
            // scheduling below fails.
            GNPersistent.safe(context, apUserAlarmSettingsCopy)
            val alarmReceiverClass = getLocalPushReceiver(context)
            val alarmIntent = Intent(context, alarmReceiverClass)
            // PendingIntent matching compares action and component but not extras. Using the ID as
            // the action keeps one PendingIntent per notification despite the shared request code
            // 0. Dispatching the same ID again replaces the earlier alarm, and FLAG_UPDATE_CURRENT
            // refreshes its extras.
            alarmIntent.action = apUserAlarmSettingsCopy.notificationID.toString()
            alarmIntent.putExtra("id", apUserAlarmSettingsCopy.notificationID)

            val session: NXToySession? = NXToySessionManager.getInstance().getValidSession()
            // Without a valid session the user ID is null, and the extra is put as null.
            val currentUserSn: String? = session?.getUserId()
            alarmIntent.putExtra("npsn", currentUserSn)

            val alarmSender = PendingIntent.getBroadcast(context,
                0,
                alarmIntent,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT)

            val alarm = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            try {
                // When exact alarms are not allowed on Android 12 or later, this falls back to an
                // inexact set at the same time.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarm.canScheduleExactAlarms()) {
                    alarm[AlarmManager.RTC_WAKEUP, calendar.timeInMillis] = alarmSender
                } else {
                    alarm.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, alarmSender)
                }
            } catch (e: Exception) {
                ToyLog.d(Push.LOCAL_PUSH, "AlarmManager.set() failed. error message : " + e.message)
            }
        }

        const val KEY_NOTIFICATION_ID = "notification_id"
        const val KEY_NOTIFICATION_IDS = "notification_ids"
        const val KEY_NOTIFICATION_DATA = "notification_data"
        const val KEY_NOTIFICATION_BASE64_ENCODED = "notification_base64_encoded"
        const val KEY_NOTIFICIATON_DATA_LIST = "notification_data_list"

        const val DISPATCH_COMMAND = 0

        const val DISPATCH_LIST_COMMAND = 1
    }

    /**
     * Keeps the stored record but nulls its time, so getAll still lists the ID after cancelling.
     */
    private fun internalCancel(context: Context, notificationId: Int) {
        val data: NUINotificationData? = GNPersistent.get(context, "" + notificationId)
        if (data != null && data.time != null) {
            data.time = null
            GNPersistent.safe(context, data)
        }
        // The intent must rebuild the one from dispatch (same receiver class and action) for the
        // lookup to find the scheduled PendingIntent. The id extra does not affect matching.
        val alarmReceiverClass = getLocalPushReceiver(context)
        val alarmIntent = Intent(context, alarmReceiverClass)
        alarmIntent.action = notificationId.toString()
        alarmIntent.putExtra("id", notificationId)
        val alarmSender = PendingIntent.getBroadcast(context,
            0,
            alarmIntent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT)
        val alarm = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        try {
            // Removes the alarm, then cancels the PendingIntent itself, so a sender obtained
            // earlier can no longer fire.
            alarm.cancel(alarmSender)
            alarmSender.cancel()
        } catch (e: Exception) {
            ToyLog.d(Push.LOCAL_PUSH, "AlarmManager.cancel() or PendingIntent.cancel() error message : " + e.message)
        }
    }

    fun cancel(context: Context, notification_id: Int) {
        internalCancel(context, notification_id)
    }

    /**
     * Cancels every stored ID, including those whose record parsed as null.
     */
    fun cancelAll(context: Context) {
        val list: SparseArray<NUINotificationData?> = getLocalNotifications(context)
        val len = list.size()
        for (i in 0 until len) {
            val keyId = list.keyAt(i)
            ToyLog.dd("KeyAt " + keyId)
            internalCancel(context, keyId)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onHandleIntent(intent: Intent?) {
        if (intent == null) {
            return
        }
        // A missing command extra yields -1, which matches no branch, so the intent is ignored.
        when (intent.getIntExtra(KEY_COMMAND, -1)) {
            DISPATCH_COMMAND -> {
                var data: Any? = null
                try {
                    // A missing or malformed extra is logged, and the intent is then dropped by
                    // the null check below.
                    data = NXPJsonUtil.fromObject(intent.getStringExtra(KEY_NOTIFICATION_DATA),
                        NUINotificationData::class.java)
                } catch (e: Exception) {
                    ToyLog.d(Push.LOCAL_PUSH, "Failed to parse local push notification data : $e")
                    e.printStackTrace()
                }
                if (data == null) {
                    return
                }

                val base64Encoded = intent.getBooleanExtra(KEY_NOTIFICATION_BASE64_ENCODED, false)
                if (base64Encoded) {
                    data = NUINotificationData.decode(data as NUINotificationData)
                }

                // Uses the application context, so scheduling does not hold onto this short-lived
                // service.
                dispatch(getApplicationContext(), data as NUINotificationData)
            }
            DISPATCH_LIST_COMMAND -> {
                var dataList: List<*>? = null
                try {
                    // A parameterized List type makes the parser build NUINotificationData
                    // elements rather than generic maps, which the casts below rely on.
                    val dataListType = TypeToken.getParameterized(
                        List::class.java, NUINotificationData::class.java).type
                    dataList = NXPJsonUtil.fromObject<List<*>>(
                        intent.getStringExtra(KEY_NOTIFICIATON_DATA_LIST), dataListType)
                } catch (e: Exception) {
                    ToyLog.d(Push.LOCAL_PUSH, "Failed to parse local push notification data list : $e")
                    e.printStackTrace()
                }

                val base64Encoded = intent.getBooleanExtra(KEY_NOTIFICATION_BASE64_ENCODED, false)

                // A list that failed to parse is skipped silently; the elements are dispatched in
                // list order.
                if (dataList != null) {
                    for (data in dataList) {
                        val localNotificationData =
                            if (base64Encoded) NUINotificationData.decode(data as NUINotificationData)
                            else data as NUINotificationData
                        dispatch(getApplicationContext(), localNotificationData)
                    }
                }
            }
            CANCEL_COMMAND -> {
                // A missing ID extra becomes -1, which is still passed to cancel.
                val notificationId = intent.getIntExtra(KEY_NOTIFICATION_ID, -1)
                cancel(getApplicationContext(), notificationId)
            }
            CANCEL_LIST_COMMAND -> {
                val notificationIds = intent.getIntArrayExtra(KEY_NOTIFICATION_IDS)
                // A missing ID array is ignored; otherwise each ID is cancelled in array order.
                if (notificationIds != null) {
                    for (id in notificationIds) {
                        cancel(getApplicationContext(), id)
                    }
                }
            }
            CANCEL_ALL_COMMAND -> cancelAll(getApplicationContext())
        }
    }
}
