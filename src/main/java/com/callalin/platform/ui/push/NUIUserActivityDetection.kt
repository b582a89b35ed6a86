/*
 * Holds pushes back until the user's physical activity changes, using Google Play services
 * activity transition updates. requestActivityDetection asks for the activity recognition
 * permission and then registers a broadcast PendingIntent. onReceive handles two kinds of
 * broadcast: transition results, which are matched against the stored notification type and
 * conditions, and per-push alarm broadcasts carrying "pushId". All state lives in
 * NUIUserActivitySharedPreference: notification type, last action summary, detection conditions
 * and stored push info. notificationRestore re-arms the per-push alarms, showing a push removes it
 * from the store, and isPushDelay reports whether the whole feature is usable.
 */
package com.callalin.platform.ui.push

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import com.google.android.gms.location.ActivityRecognition
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionEvent
import com.google.android.gms.location.ActivityTransitionRequest
import com.google.android.gms.location.ActivityTransitionResult
import com.google.android.gms.location.DetectedActivity
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.core_ktx.core.utils.NXPDateUtil
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.stat.NXPNXLog
import com.callalin.platform.ui.policy.permission.NUIPermissionRequestCodes
import com.callalin.platform.ui.policy.permission.NUIRuntimePermission
import com.callalin.platform.ui.push.model.NUIActivityDetectionCondition
import com.callalin.platform.ui.push.model.NUIPushInfo
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

internal class NUIUserActivityDetection {

    /**
     * NXLog type key under which sendActivityPermissionNXLog reports each permission answer.
     */
    private val KEY_NXLOG_GS_ACTIVITY_RECOGNITION_AGREE_TYPE = "GameScale_ActivityRecognitionAgree"
    /**
     * Action set only on the transition PendingIntent, which keeps it distinct from the per-push
     * alarm intents. Those use the same receiver class but carry no action.
     */
    private val ACTION_TRANSITION_RECEIVER =
        "android.intent.action.ACTION_TRANSITION_RECEIVER"
    /**
     * Stored notification type for notifying on any change in the event summary; onReceive ignores
     * transition events for any type other than these two.
     */
    private val NOTI_TYPE_ALWAYS_CHANGE_POINT = "ALWAYS_CHANGE_POINT"
    /**
     * Stored notification type for notifying only when a condition's before activity is followed
     * by its after activity.
     */
    private val NOTI_TYPE_SPECIFIC_CHANGE_POINT = "SPECIFIC_CHANGE_POINT"
    /**
     * 받을 activity transition event list.
     */
    private val activityTransitionList: List<ActivityTransition> =
        listOf(
            DetectedActivity.IN_VEHICLE, DetectedActivity.ON_BICYCLE,
            DetectedActivity.STILL, DetectedActivity.WALKING,
            DetectedActivity.RUNNING, DetectedActivity.ON_FOOT
        ).flatMap { activityTransition ->
            listOf(
                ActivityTransition.ACTIVITY_TRANSITION_ENTER,
                ActivityTransition.ACTIVITY_TRANSITION_EXIT
            ).map { transitionType ->
                ActivityTransition.Builder()
                    .setActivityType(activityTransition)
                    .setActivityTransition(transitionType)
                    .build()
            }
        }

    /**
     * Event들의 activity type을 문자열 목록으로 변환해 넘긴다. fx. [STILL,WALKING]
     */
    private fun getActivityInfo(events: List<ActivityTransitionEvent>):String{
        // Also serves as the comparison key for the stored previous action info, so event order
        // and count matter. An empty list gives "[]", and an unmapped type adds an empty item, as
        // in "[,WALKING]".
        return events.joinToString(prefix = "[", separator = ",", postfix = "]", transform = { getActivityType(it.activityType) })
    }

    /**
     * DetectedActivity type을 string으로 변환
     */
    private fun getActivityType(type: Int): String {
        // These names are what condition before/after values are compared against in onReceive;
        // unmapped codes give an empty string.
        return when (type) {
            DetectedActivity.IN_VEHICLE -> "IN_VEHICLE"

            DetectedActivity.ON_BICYCLE -> "ON_BICYCLE"

            DetectedActivity.ON_FOOT -> "ON_FOOT"

            DetectedActivity.STILL -> "STILL"

            DetectedActivity.UNKNOWN -> "UNKNOWN"

            DetectedActivity.TILTING -> "TILTING"

            DetectedActivity.WALKING -> "WALKING"

            DetectedActivity.RUNNING -> "RUNNING"

            else -> ""
        }
    }

    /**
     * 화면에 노티피케이션을 그린다.
     * @param context
     * @param previousActionInfo 이전 액션
     * @param afterActionInfo 액션 이후
     */
    private fun notifyNotification(context: Context, previousActionInfo : String, afterActionInfo: String) {
        // Each stored push is shown and removed from the store, then its pending timeout alarm is
        // cancelled so it will not fire later.
        val userActivitySharedPreference = NUIUserActivitySharedPreference(context)

        for (pushId in userActivitySharedPreference.pushInfoList.keys) {
            // pushTimeout is false because a transition, not the alarm, released this push.
            notifyNotification(context, pushId, previousActionInfo, afterActionInfo, false)
            val intentActivity = Intent(
                context,
                Class.forName("kr.co.callalin.npaccount.push.NPUserActivityReceiver")
            )
            intentActivity.putExtra("pushId", pushId)

            // The component and the request code pushId.toInt() (e.g. "17" gives 17) must match
            // those in notificationRestore. Intent matching ignores extras, so this returns the
            // same PendingIntent the alarm was set with, and cancel hits that alarm.
            val alarmIntent = PendingIntent.getBroadcast(
                context,
                pushId.toInt(),
                intentActivity,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
            )
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

            // 알람 취소
            try {
                // Failures are only logged, so the loop still goes on to the remaining pushes.
                alarmManager.cancel(alarmIntent)
                alarmIntent.cancel()
            } catch (e: Exception) {
                ToyLog.d(Push.PUSH, "AlarmManager.cancel() or PendingIntent.cancel() error message : ${e.message}")
            }
        }
    }

    /**
     * 모션 인식(손쉬운 참여) 권한 결과 NXLog 전송 함수
     */
    private fun sendActivityPermissionNXLog(isGranted: Boolean) {
        // compareTo(false) turns the result into 1 for granted and 0 for denied.
        val data = mapOf(
            "permissiongrantresult" to isGranted.compareTo(false),
            "permissiongranttime" to NXPDateUtil.changeHour(null, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", 0)
        )
        NXPNXLog.sendNXLog(KEY_NXLOG_GS_ACTIVITY_RECOGNITION_AGREE_TYPE, NXPJsonUtil.toJsonString(data))
    }

    /**
     * 모션 인식에 대한 권한 요청
     */
    private fun showPermissionConfirmDialog(
        activity: Activity,
        function: (Boolean) -> Unit
    ) {
        val context = activity.applicationContext
        val activityDetectionSharedPreference = NUIUserActivitySharedPreference(context)
        // Once the user has been asked, no dialog is shown again and the stored answer is
        // reported. Below Q there is no runtime permission, so grant depends on the legacy Play
        // services permission being declared in the manifest; without it, false is stored and
        // reported with no dialog.
        if (activityDetectionSharedPreference.getFirstTimeAskingActivityDetection()) {
            // On Q and later a stored grant is re-checked against the runtime permission, since it
            // may have been revoked after it was stored.
            val isPermissionGranted = if(activityDetectionSharedPreference.getGrantedActivityDetection() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                NUIRuntimePermission.checkGrantedPermission(activity.applicationContext, Manifest.permission.ACTIVITY_RECOGNITION)
            else
                activityDetectionSharedPreference.getGrantedActivityDetection()
            function(isPermissionGranted)
            return
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            val isPermission = NUIRuntimePermission.isPermissionFromManifest(
                activity,
                "com.google.android.gms.permission.ACTIVITY_RECOGNITION"
            )
            if (!isPermission) {
                activityDetectionSharedPreference.setGrantedActivityDetection(false)
                function(false)
                return
            }
        }

        // Only answers that come from the dialog path go through here, so only they are logged;
        // the early returns above send no NXLog.
        val delegateListener = { result: Boolean ->
            sendActivityPermissionNXLog(result)
            function(result)
        }

        // The explanation dialog runs first; a SUCCESS error code means the user agreed in it.
        NUIRuntimePermission.showPermissionConfirmDialog(
            activity,
            listOf(
                Manifest.permission.ACTIVITY_RECOGNITION
            ).toTypedArray()
        ) { permissionResultResponse ->
            val resultPermissionActivityRecognition =
                permissionResultResponse.errorCode == NXToyErrorCode.SUCCESS.code

            // Stored before any system request, so the stored grant reflects agreement in the
            // dialog, not the system result. That is why later checks re-verify the runtime
            // permission on Q and later.
            activityDetectionSharedPreference.setFirstTimeAskingActivityDetection(true)
            activityDetectionSharedPreference.setGrantedActivityDetection(
                resultPermissionActivityRecognition
            )
            // On Q and later, agreement leads to the system permission request. An empty
            // grantResults, as when the request is cancelled, counts as denied. Below Q, or after
            // declining, the dialog answer is passed on directly.
            if (resultPermissionActivityRecognition && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                NUIRuntimePermission.requestPermissionsWithoutExplanation(
                    activity,
                    listOf(
                        Manifest.permission.ACTIVITY_RECOGNITION
                    ).toTypedArray(),
                    NUIPermissionRequestCodes.REQUEST_USER_ACTIVITY_TRANSITION.code
                ) { _, _, grantResults ->
                    delegateListener(grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                }
            } else {
                delegateListener(resultPermissionActivityRecognition)
            }
        }
    }

    fun onReceive(context: Context, intent: Intent) {
        val userActivitySharedPreference = NUIUserActivitySharedPreference(context)

        // Transition broadcasts from Play services carry a result; anything else is treated as a
        // per-push alarm broadcast.
        if (ActivityTransitionResult.hasResult(intent)) {
            val result = ActivityTransitionResult.extractResult(intent)
            result?.transitionEvents?.let { events ->
                val afterActionInfo = getActivityInfo(events)
                ToyLog.dd("Activity transition events : $afterActionInfo")
                // Example: stored "[STILL]" and new "[STILL,WALKING]" differ, so every stored push
                // is shown with those two strings and "[STILL,WALKING]" becomes the stored value.
                // An identical summary does nothing.
                if (userActivitySharedPreference.getNotificationType() == NOTI_TYPE_ALWAYS_CHANGE_POINT) {
                    val previousActionInfo = userActivitySharedPreference.getPreviousActionInfo()
                    if (afterActionInfo != previousActionInfo) {
                        notifyNotification(context, previousActionInfo, afterActionInfo)
                        userActivitySharedPreference.setPreviousActionInfo(afterActionInfo)
                    }
                } else if (userActivitySharedPreference.getNotificationType() == NOTI_TYPE_SPECIFIC_CHANGE_POINT) {
                    // Each condition's isPreviousActivityDetected flag records that the last event
                    // checked against it matched its before activity. Only the activity type is
                    // compared, so an ENTER and an EXIT of the same type count alike. Example:
                    // condition STILL to WALKING with events [STILL, WALKING] sets the flag, then
                    // notifies; with [STILL, RUNNING, WALKING] the flag is cleared and nothing is
                    // shown.
                    val userProvidedActivityDetectionList = userActivitySharedPreference.getDetectionConditionList()
                    events.forEach eventLoop@{ transitionEvent ->
                        val previousActivity = getActivityType(transitionEvent.activityType)
                        userProvidedActivityDetectionList.forEach { activityDetectionData ->
                            if (activityDetectionData.isPreviousActivityDetected && previousActivity == activityDetectionData.after) {
                                notifyNotification(
                                    context,
                                    activityDetectionData.before,
                                    activityDetectionData.after
                                )
                                // Cleared so that the same before activity must be seen again
                                // before this condition can fire again.
                                activityDetectionData.isPreviousActivityDetected = false
                                // 남은 조건은 건너뛰고 다음 event로 넘어간다.
                                return@eventLoop
                            } else if (previousActivity == activityDetectionData.before) {
                                activityDetectionData.isPreviousActivityDetected = true
                            } else {
                                // Any other activity breaks the sequence, so the after activity
                                // must come right after the before activity among the events
                                // checked for this condition. Conditions skipped by an earlier
                                // match keep their flag for that event.
                                activityDetectionData.isPreviousActivityDetected = false
                            }
                        }
                    }
                    // Flags are persisted so a before and an after event arriving in separate
                    // broadcasts can still match.
                    userActivitySharedPreference.saveDetectionConditionList(
                        userProvidedActivityDetectionList
                    )
                }
            }
        } else {
            // The push's waiting time ran out with no matching transition, so it is shown with
            // "UNKNOWN" as the after action and pushTimeout set to true.
            val pushId = intent.extras?.getString("pushId")

            ToyLog.dd("UserActivityReceiver - onReceive : $pushId")

            // A broadcast without a push id is ignored.
            if (pushId != null) {
                notifyNotification(
                    context,
                    pushId,
                    userActivitySharedPreference.getPreviousActionInfo(),
                    "UNKNOWN",
                    true
                )
            }
        }
    }

    /**
     * 화면에 노티피케이션을 그린다.(딜레이 푸시용)
     * @param context
     * @param pushId 푸시 정보 식별자
     * @param previousActionInfo 이전 액션
     * @param afterActionInfo 액션 이후
     * @param pushTimeout Activity change nxlog - pushTimeout
     */
    private fun notifyNotification(context: Context, pushId : String, previousActionInfo : String, afterActionInfo: String, pushTimeout: Boolean) {
        val sharedPush = NUIUserActivitySharedPreference(context)

        val pushInfo : NUIPushInfo?
        if (sharedPush.pushInfoList.containsKey(pushId)) {
            pushInfo = sharedPush.pushInfoList[pushId]
        } else {
            // An id that is no longer stored, for example one already shown and removed, shows
            // nothing.
            return
        }

        // The log info is filled in before display so the values travel with the notification.
        pushInfo?.activityDetectionLogInfo?.notificationTime = NXPDateUtil.changeHour(null, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", 0)
        pushInfo?.activityDetectionLogInfo?.previousActionInfo = previousActionInfo
        pushInfo?.activityDetectionLogInfo?.afterActionInfo = afterActionInfo
        pushInfo?.activityDetectionLogInfo?.isPushTimeout = pushTimeout

        var bundle = Bundle()

        for (key in pushInfo!!.bundleMap.keys) {
            // Each value is stored as a string; a null map value becomes the text "null".
            bundle.putString(key, pushInfo.bundleMap[key].toString())
        }

        NUIBaseFcmMessagingServiceImpl().notifyNotification(
            context,
            pushInfo.message,
            bundle,
            pushInfo.activityDetectionLogInfo,
            true
        )

        // Removal after display means each stored push is shown at most once through this method.
        sharedPush.removePushInfo(pushId)
    }

    /**
     * The listener runs once the permission question is answered, whether or not permission was
     * granted. It runs before the asynchronous registration completes, so the stored registration
     * result may not be set yet when it runs.
     */
    @SuppressLint("MissingPermission")
    /**
     * 모션 인식(손쉬운 참여) activity transition event 등록
     */
    fun requestActivityDetection(
        activity: Activity,
        notificationType : String,
        activityDetectionString : String,
        listener : () -> Unit
    ){
        showPermissionConfirmDialog(activity) {
            if (it) {
                val intent =
                    Intent(
                        ACTION_TRANSITION_RECEIVER,
                        null,
                        activity.applicationContext,
                        Class.forName("kr.co.callalin.npaccount.push.NPUserActivityReceiver")
                    )

                // Request code 0 is shared by every registration, and FLAG_UPDATE_CURRENT reuses
                // the same PendingIntent. On S and later it must be mutable so Play services can
                // add the transition result extras.
                val pendingIntent = PendingIntent.getBroadcast(
                    activity.applicationContext, 0, intent,
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                    else PendingIntent.FLAG_UPDATE_CURRENT
                )

                val userActivitySharedPreference =
                    NUIUserActivitySharedPreference(activity.applicationContext)

                val request = ActivityTransitionRequest(activityTransitionList)

                ActivityRecognition.getClient(activity).requestActivityTransitionUpdates(
                    request,
                    pendingIntent
                ).addOnSuccessListener {
                        ToyLog.dd("User activity detection registration successful.")
                        // Type and conditions are saved only after a successful registration. An
                        // unparseable or null conditions string saves an empty list, with which
                        // SPECIFIC_CHANGE_POINT never notifies.
                        userActivitySharedPreference.setRequestActivityDetectionResult(true)
                        userActivitySharedPreference.setNotificationType(notificationType)

                        userActivitySharedPreference.saveDetectionConditionList(
                            NXPJsonUtil.fromObject<List<NUIActivityDetectionCondition>>(activityDetectionString) ?: listOf()
                        )
                    }.addOnFailureListener {
                        ToyLog.e(
                            Push.ACTIVITY_DETECTION_PUSH,
                            "User activity detection registration failure : ${it.localizedMessage}"
                        )
                        // A failed registration makes isPushDelay return false.
                        userActivitySharedPreference.setRequestActivityDetectionResult(false)
                    }
            }
            listener.invoke()
        }
    }

    /**
     * 저장된 푸시 정보로 알람 등록을 복구하는 함수
     */
    fun notificationRestore(context: Context) {
        val sharedPreference = NUIUserActivitySharedPreference(context)
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
        // The current time and each push time are parsed with the same pattern, so their
        // difference is consistent.
        val nowTime = NXPDateUtil.changeHour(null, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", 0)

        val currentDate = Calendar.getInstance()
        val nowDate = dateFormat.parse(nowTime)!!
        currentDate.time = nowDate

        for (entry in sharedPreference.pushInfoList.entries) {
            try {
                val pushId = entry.key
                val pushInfo = entry.value

                val pushDate = Calendar.getInstance()
                val pushTime = pushInfo.activityDetectionLogInfo.serverToClientTime
                val date = dateFormat.parse(pushTime)!!
                pushDate.time = date

                // Example: a push stored at 10:00 and a restore at 10:25 give 25 minutes;
                // toMinutes truncates, so 90 seconds gives 1.
                val diffTime = currentDate.timeInMillis - pushDate.timeInMillis
                val diffMinute = TimeUnit.MILLISECONDS.toMinutes(diffTime)

                ToyLog.dd("[$pushId] Time difference : $diffMinute")

                // 1시간(60분) 초과된 푸시는 삭제.
                if (diffMinute > 60) {
                    // Exactly 60 minutes is kept; 61 or more is dropped.
                    sharedPreference.removePushInfo(pushId)
                    continue
                }

                // 받은 푸시의 경과 시간(분)만큼 뒤로 알람 시간을 잡아 푸시 알람 재등록
                val futureTime = Calendar.getInstance()
                // The alarm is set relative to the device clock now, so a push 25 minutes old
                // fires 25 minutes from now, and one 0 minutes old fires at once.
                futureTime.add(Calendar.MINUTE, diffMinute.toInt())
                val futureMillisTime = futureTime.timeInMillis

                val intentActivity = Intent(
                    context,
                    Class.forName("kr.co.callalin.npaccount.push.NPUserActivityReceiver")
                )
                intentActivity.putExtra("pushId", pushId)

                // Same component and request code as the cancellation in notifyNotification, so
                // that cancel matches. Restoring twice replaces the alarm for an id instead of
                // adding a second one.
                val pendingIntent =
                    PendingIntent.getBroadcast(
                        context, pushId.toInt(),
                        intentActivity,
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            // 수정 불가능한 플래그 추가
                            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                        } else {
                            PendingIntent.FLAG_UPDATE_CURRENT
                        }
                    )
                val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

                // 알람 발생
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
                    alarmManager.set(
                        AlarmManager.RTC_WAKEUP,
                        futureMillisTime,
                        pendingIntent
                    )
                } else {
                    alarmManager.setExactAndAllowWhileIdle(
                        AlarmManager.RTC_WAKEUP,
                        futureMillisTime,
                        pendingIntent
                    )
                }
            } catch (e: Exception) {
                // Errors are caught per entry, so an unparseable time or a non-numeric id skips
                // only that push.
                e.printStackTrace()
            }
        }
    }

    /**
     * 손쉬운 참여(푸시 딜레이) 사용 여부 확인
     */
    fun isPushDelay(context: Context): Boolean {
        val userActivitySharedPreference = NUIUserActivitySharedPreference(context)
        // True only when the feature is enabled, registration succeeded and permission is held.
        // Permission is checked the same way as in showPermissionConfirmDialog.
        val isPushDelay =
            userActivitySharedPreference.getEnableActivityDetection() && userActivitySharedPreference.getRequestActivityDetectionResult() && if (userActivitySharedPreference.getGrantedActivityDetection() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                NUIRuntimePermission.checkGrantedPermission(
                    context,
                    Manifest.permission.ACTIVITY_RECOGNITION
                )
            } else {
                userActivitySharedPreference.getGrantedActivityDetection()
            }
        return isPushDelay
    }
}
