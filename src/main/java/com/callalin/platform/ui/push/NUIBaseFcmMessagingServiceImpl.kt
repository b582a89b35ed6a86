/*
 * Routes incoming Firebase messages to an immediate notification, a delayed replay driven by an
 * alarm, or a fallback gated by manifest meta-data. onMessageReceived copies the remote data into
 * a Bundle. A payload carrying the sender key becomes an NUINotificationMessage, which is either
 * saved with an alarm set one hour ahead or passed to the five-argument notifyNotification. That
 * method reports the push to NUIPush, then uses foreground state and engine mode to choose between
 * the lazily chosen FcmInterface delegate and a system notification posted on a coroutine. The
 * engine delegate calls back into this class when a notification must be posted natively.
 */
package com.callalin.platform.ui.push

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle

import com.google.firebase.messaging.RemoteMessage
import com.callalin.core.util.NXApplicationUtil
import com.callalin.core_ktx.core.android.NXPEngine
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.core_ktx.core.utils.NXPDateUtil
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.ui.push.interfaces.FcmInterface
import com.callalin.platform.ui.push.model.NUIActivityDetectionLogInfo
import com.callalin.platform.ui.push.model.NUINotificationMessage
import com.callalin.platform.ui.push.model.NUINotificationStyleInfo
import com.callalin.platform.ui.push.model.NUIPushInfo

import java.util.Calendar

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONException

class NUIBaseFcmMessagingServiceImpl : FcmInterface {
    private val KEY_SENDER: String = "senderNPSN"
    @JvmOverloads
    fun onMessageReceived(context: Context, remoteMessage: RemoteMessage, intent: Intent? = null) {
        ToyLog.dd("onMessageReceived: $remoteMessage")
        intent?.let {
            if (it.component != null) {
                it.setExtrasClassLoader(context.classLoader)
            }
        }
        // Overwritten on every message, including with null when no intent is passed, so it always
        // reflects only the latest call.
        customPushIntent = intent
        val messageData: Bundle = Bundle()
        remoteMessage.data.forEach { (key, value) ->
            messageData.putString(key, value)
        }

        var msgId = remoteMessage.messageId
        // The message id is added under google.message_id only when it is non-null and non-empty.
        if (!(msgId == null || msgId.isNullOrEmpty())) {
            messageData.putString("google.message_id", msgId)
        }

        // Only payloads carrying the senderNPSN key are handled as this platform's pushes; all
        // others, including an empty payload, go to notifyOtherNotification.
        if (!messageData.isEmpty && messageData.containsKey(KEY_SENDER)) {
            val message = NUINotificationMessage.from(context, messageData)
            // Keeps the raw data map as JSON, or an empty object if serialising fails, because the
            // engine delegate later re-parses originalJson.
            message.originalJson = NXPJsonUtil.toJsonString(remoteMessage.data) ?: "{}"

            // 사용자 활동 감지 푸시인 경우 지연 처리 여부를 확인합니다
            if ("1" == message.useActivity) {
                val nuiActivityDetection = NUIUserActivityDetection()
                // 푸시 메시지를 지연시켜 저장할지 판단합니다
                if (nuiActivityDetection.isPushDelay(context)) {
                    // 저장 성공 시 알람으로 나중에 처리되므로 아래의 동작을 중단합니다
                    val isSuccess = saveRemotePush(context, message, messageData)
                    // If saving fails, execution falls through, so the push is shown immediately
                    // instead of being delayed.
                    if (isSuccess) {
                        return
                    }
                }
            }
            notifyNotification(
                context,
                message,
                messageData,
                NUIActivityDetectionLogInfo(),
                true
            )
            return
        }
        ToyLog.d(Push.PUSH, "Message bundle is empty")
        notifyOtherNotification(context, messageData, remoteMessage.data)
    }

    /**
     * Acts only when the manifest meta-data useTapjoyNoti is true: in the foreground the raw JSON
     * goes to the Unity object NPAccount, otherwise a native notification is posted.
     */
    private fun notifyOtherNotification(context: Context, bundle: Bundle, originData: Map<String, String>) {
        // useTapjoyNoti 메타데이터가 설정된 경우에만 처리
        var isTapJoy = NXApplicationUtil.getAppMetaDataTypeBoolean(context, "useTapjoyNoti")
        if (isTapJoy) {
            val message = NXPJsonUtil.toJsonString(originData)
            if (NXApplicationUtil.isRunningForeground(context)) {
                NUIUnity.unitySendMessage("NPAccount", "OnMessageReceived", message)
            } else {
                var bodyMessage = bundle.getString("body", "")
                // Payloads with text under message but not body get it copied into body before
                // NUINotificationMessage.from reads the bundle.
                if (bodyMessage == null || bodyMessage?.isEmpty() == true) {
                    bundle.putString("body", bundle.getString("message", ""))
                }
                notifyNotification(
                    context,
                    NUINotificationMessage.from(context, bundle),
                    bundle,
                    true
                )
            }
        }
    }

    /**
     * Schedules a broadcast to NPUserActivityReceiver one hour ahead and stores the message under
     * a time-based pushId; returns true only when both the alarm and the save complete without
     * exception.
     */
    private fun saveRemotePush(
        context: Context,
        message: NUINotificationMessage,
        bundle: Bundle
    ): Boolean {
        // pushId 생성: 현재 시간 (HHmmssSSS)
        val pushId = NXPDateUtil.getCurrentTimeFormat("HHmmssSSS")
        // real alarm 등록
        val calendar: Calendar = Calendar.getInstance()
        calendar.apply {
            add(Calendar.HOUR_OF_DAY, 1)
        }
        val activityReceiverClass =
            Class.forName("kr.co.callalin.npaccount.push.NPUserActivityReceiver")
        val intent = Intent(context, activityReceiverClass).apply {
            putExtra("pushId", pushId)
        }

        // pushId holds the HHmmssSSS digits, so 14:05:09.123 gives 140509123; the largest value,
        // 235959999, fits in an Int, and it also serves as the PendingIntent request code.
        val requestID = pushId.toInt()
        val pendingIntent: PendingIntent
        // Android 12 and later require an explicit mutability flag; FLAG_UPDATE_CURRENT replaces
        // the pushId extra when a PendingIntent with the same request code already exists.
        pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getBroadcast(
                context,
                requestID,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        } else {
            PendingIntent.getBroadcast(
                context,
                requestID,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        try {
            // Without permission for exact alarms, an inexact alarm that the system may defer is
            // used; otherwise the alarm is exact and still fires while the device is idle.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
                alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, pendingIntent)
            } else {
                alarmManager.setExactAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP,
                    calendar.timeInMillis,
                    pendingIntent
                )
            }
            val log = NUIActivityDetectionLogInfo(
                isActivityDetection = true,
                serverToClientTime = NXPDateUtil.changeHour(null, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", 0),
                previousActionInfo = NUIUserActivitySharedPreference(context).getPreviousActionInfo()
            )
            // Bundle.getString returns null for values that are not strings, and those are stored
            // as empty strings.
            val originData = buildMap {
                bundle.keySet().forEach {
                    put(it, bundle.getString(it) ?: "")
                }
            }

            ToyLog.d(
                Push.ACTIVITY_DETECTION_PUSH,
                "[$pushId] Saved push info : $log"
            )
            // The push is stored under the same pushId that the alarm intent carries.
            NUIUserActivitySharedPreference(context).savePushInfo(
                pushId,
                NUIPushInfo(message, originData, log)
            )
            return true
        } catch (e: Exception) {
            ToyLog.e(
                Push.ACTIVITY_DETECTION_PUSH,
                "Catch exception when registering an alarm. exception message is ${e.message}"
            )
        }
        // Reached after any exception from scheduling or saving, so the caller shows the push at
        // once.
        return false
    }

    fun onNewToken(context: Context, token: String) {
        ToyLog.dd("Notification.onNewToken, token:$token")
        // 토큰을 앱 내에 저장
        val fcmUtil = NUIFcmUtil()
        fcmUtil.storeRegistrationToken(context, token)

        NUIPush.getInstance().registerPush(context, token, null)
    }

    fun notify(context: Context, msg: NUINotificationMessage, extra: Bundle) {
        ToyLog.d(Push.PUSH, "Call Engine notifyNotification")
        fcmInterface.notifyNotification(context, msg, extra)
    }

    /**
     * Tells NUIPush about the push first. In the foreground, engine apps hand it to the delegate
     * and native apps post it only if it is forced or marked show-foreground. In the background it
     * is always posted.
     */
    fun notifyNotification(
        context: Context,
        message: NUINotificationMessage,
        bundle: Bundle,
        activityDetectionInfo: NUIActivityDetectionLogInfo,
        isRemotePush: Boolean
    ) {
        NUIPush.getInstance().onPushReceive(context, message, activityDetectionInfo)
        if (NXApplicationUtil.isRunningForeground(context)) {
            ToyLog.d(Push.PUSH, "Received message on foreground.")
            if (NXPEngine.isEngine) {
                ToyLog.d(
                    Push.PUSH,
                    "Engine received notification. message is $bundle"
                )
                fcmInterface.notifyNotification(context, message, bundle)
            } else {
                ToyLog.d(Push.PUSH, "Native App received notification.")
                // 네이티브의 경우 앱 실행중이지만 show foreground true면 실제 Notification Manager로 알림 처리
                // show foreground가 1이면 안드 네이티브에서 처리
                if ("1" == message.isForeground || message.isForce) {
                    notifyNotification(context, message, bundle, isRemotePush)
                }
            }
        } else {
            ToyLog.d(Push.PUSH, "Received notification on Background. messageData length : ${bundle.keySet().size}, messageData : $bundle")
            notifyNotification(context, message, bundle, isRemotePush)
        }
    }

    /**
     * Posting runs on a coroutine on the Default dispatcher, so this returns before the
     * notification is built; the scope is not tied to any lifecycle.
     */
    fun notifyNotification(
        context: Context,
        message: NUINotificationMessage,
        bundle: Bundle,
        isRemotePush: Boolean
    ) {
        CoroutineScope(Dispatchers.Default).launch {
            val notificationBuilder = NUINotificationBuilder(context)
            // Banner-style messages use the group plus .banner, so group promo becomes
            // promo.banner and banners stay apart from plain notifications of that group.
            if (message.styleInfo?.styleType == NUINotificationStyleInfo.StyleType.Banner) {
                notificationBuilder.setGroup(message.group + ".banner")
            } else {
                notificationBuilder.setGroup(message.group)
            }
            // notification ID 설정
            val id =
                NUINotificationSharedPreferenceUtils.getCurrentNotificationId(context)
            // The one id read from preferences is used both to build the notification and to post
            // it.
            val notification =
                notificationBuilder.build(context, message, isRemotePush, id)
            NUINotificationManager.notify(context, notification, id)
        }
    }

    @Throws(JSONException::class)
    override fun onLocalPush(context: Context, bundle: Bundle, message: NUINotificationMessage) {
        fcmInterface.onLocalPush(context, bundle, message)
    }


    /**
     * Chosen once, on first use, from NXPEngine.isEngine; a later change to that flag does not
     * switch the delegate.
     */
    private val fcmInterface: FcmInterface by lazy {
        if (NXPEngine.isEngine) NUIFcmEngineImpl(this) else NUIFcmNativeImpl(
            this
        )
    }

    /**
     * Forwards to the delegate; the native delegate does nothing here.
     */
    override fun notifyNotification(
        context: Context,
        msg: NUINotificationMessage,
        extra: Bundle
    ) {
        fcmInterface.notifyNotification(context, msg, extra)
    }

    companion object {
        /**
         * Shared by all instances and replaced on each onMessageReceived call.
         */
        var customPushIntent: Intent? = null
    }
}
