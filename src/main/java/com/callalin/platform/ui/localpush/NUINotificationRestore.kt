/*
 * Re-registers local notification alarms from the "NotificationData" preferences, where each key
 * holds a JSON NUINotificationData. onReceive walks every key, deletes entries that are confirmed
 * or lack a time, and schedules a broadcast alarm for the rest. The key is used as the intent
 * action, so each entry keeps its own PendingIntent.
 */
package com.callalin.platform.ui.localpush

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.core_ktx.core.utils.NXPJsonUtil

/**
 * 저장된 로컬 푸시 데이터를 읽어 알람을 다시 등록한다.
 */
class NUINotificationRestore {

    fun onReceive(context: Context, intent: Intent) {
        // 이미 확인된 알림이나 시간이 없는 데이터는 로컬에서 삭제하고, 나머지는 알람을 다시 세팅 해준다.
        val notificationDatas = context.getSharedPreferences("NotificationData", Context.MODE_PRIVATE)
        val keys: MutableSet<String?> = notificationDatas.all.keys

        for (key in keys) {
            val jsonString = notificationDatas.getString(key, "{}")
            val notificationData: NUINotificationData?
            try {
                notificationData = NXPJsonUtil.fromObject(jsonString, NUINotificationData::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                // Entries that fail to parse are skipped but not deleted, so they are tried again
                // on the next restore.
                continue
            }

            ToyLog.d(Push.LOCAL_PUSH, "Restore local notification $jsonString")
            if (notificationData?.confirmedNotification == true) {
                ToyLog.d(Push.LOCAL_PUSH, "already confirmed alarm : $key / Remove data.")

                // commit writes synchronously before the next key is handled.
                notificationDatas.edit().remove(key).commit()
                continue
            }

            val notificationTime = notificationData?.time

            if (notificationData == null || notificationTime == null) {
                ToyLog.d(Push.LOCAL_PUSH, "time dosen't exist : $key / Remove data.")

                notificationDatas.edit().remove(key).commit()
                continue
            }

            // pushType decides how the stored time becomes the trigger Calendar.
            val calendar = notificationTime.getCalendarTime(notificationData.pushType)
            ToyLog.d(Push.LOCAL_PUSH, "dispatch alarm regist calendar = $calendar")

            // NPNotificationReceiver 클래스는 이름으로 찾아온다
            val alarmIntent = Intent(context, Class.forName("kr.co.callalin.npaccount.push.NPNotificationReceiver"))
            // Intents that differ in action give different PendingIntents, so the key keeps one
            // alarm per entry even though every request code is 0.
            alarmIntent.action = key
            alarmIntent.putExtra("id", notificationData.notificationID)

            // android 12 대응
            val flag =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // FLAG_UPDATE_CURRENT swaps in the new id extra when a matching PendingIntent
                    // already exists.
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                } else {
                    PendingIntent.FLAG_UPDATE_CURRENT
                }

            val sender = PendingIntent.getBroadcast(context, 0, alarmIntent, flag)
            val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

            try {
                // Without exact-alarm permission, set() registers an inexact alarm that the system
                // may defer, and continue skips the exact call below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !am.canScheduleExactAlarms()) {
                    // 알람등록 권한이 없는 경우는 그냥 하나의 일회성 알람으로 등록한다.
                    am.set(
                        AlarmManager.RTC_WAKEUP,
                        calendar.timeInMillis,
                        sender
                    )
                    continue
                }
                am.setExactAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP,
                    calendar.timeInMillis,
                    sender
                )
            } catch (e: Exception) {
                // Failures are only logged, and the loop carries on with the next key.
                ToyLog.d(Push.LOCAL_PUSH, "AlarmManager.set() failed. error message : " + e.message)
            }
        }
    }
}
