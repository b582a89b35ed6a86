/*
 * Sets up Firebase Cloud Messaging for the app. It checks Google Play services, asks once for the
 * Android 13 notification permission, then gets a registration token and caches it in private
 * shared preferences together with the app version code. initializeFCM is the entry point. It
 * reaches getFcmToken either directly or from the permission callback, and getFcmToken returns
 * early while the cached token still matches the current version. Companion helpers delete and
 * reissue the token, build a default channel id from the configured service id, and create a
 * high-importance notification channel when none exists. Results go to an optional callback as a
 * (code, message) pair.
 */
package com.callalin.platform.ui.push

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.messaging.FirebaseMessaging
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.android.NXPApplicationManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.util.NXPackageUtil
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.platform.ui.policy.permission.NUIPermissionRequestCodes
import com.callalin.platform.ui.policy.permission.NUIRequestPermissionInfo
import com.callalin.platform.ui.policy.permission.NUIRuntimePermission
import com.callalin.platform.ui.policy.permission.toArrayRequestPermissions

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class NUIFcmUtil {

    companion object {
        const val GOOGLE_PLAY_STORE_NOT_AVAILABLE = "Google init fail, Android market is not installed."
        const val GOOGLE_API_NOT_AVAILABLE = "Google sign-in not available."

        /**
         * The deletion runs in a new IO coroutine and finishes asynchronously. Only when it
         * succeeds and isReissueToken is true is a fresh token requested. The try catches only
         * exceptions thrown while starting the task, not failures that the task reports later.
         */
        fun deleteInstanceId(isReissueToken:Boolean) {
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    FirebaseMessaging.getInstance().deleteToken().addOnCompleteListener {
                        if(it.isSuccessful && isReissueToken){
                            recreateToken()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        internal fun recreateToken(){
            // Reading the token property only starts the token task. No listener is attached, so
            // this method does not store the new token.
            FirebaseMessaging.getInstance().token
        }

        /**
         * First tries getInstance(true). If that throws, it logs, takes getInstance() and
         * initializes it with the application manager before reading serviceId. Example: serviceId
         * "abc" gives "abc_general_default".
         */
        fun getDefaultChannelId(): String {
            var sharedInstance: NXPApplicationConfigManager
            try {
                sharedInstance = NXPApplicationConfigManager.getInstance(true)
            } catch (e: Exception) {
                ToyLog.e(Push.PUSH, "In getDefaultChannelId, NXPApplicationConfigManager is not initialized. $e")
                sharedInstance = NXPApplicationConfigManager.getInstance()
                sharedInstance.initialize(NXPApplicationManager.getInstance())
            }
            return sharedInstance.serviceId + "_general_default"
        }

        fun createNotificationChannel(context: Context, channelId: String, channelName: String, soundName: String?) {
            // Notification channels exist only from API 26, so earlier versions return without
            // doing anything.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                return
            }

            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channels = notificationManager.notificationChannels
            // An existing channel with this id is kept as it is, so a later call with a different
            // name or sound has no effect.
            for (nChannel in channels) {
                if (nChannel.id == channelId) {
                    return
                }
            }

            val builder = NotificationChannel(
                channelId,
                channelName,
                NotificationManager.IMPORTANCE_HIGH)

            if ((soundName?.length ?: 0) > 0) {
                val soundUri = Uri.parse("android.resource://" + context.packageName + "/raw/" + soundName)
                ToyLog.d(Push.PUSH, "soundUri = $soundUri")
                builder.setSound(
                    soundUri,
                    AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build()
                )
            }
            builder.enableLights(true)
            builder.enableVibration(true)
            notificationManager.createNotificationChannel(builder)
        }
    }

    /**
     * Preference keys for the cached token and for the version code it was stored under.
     */
    private val PROPERTY_REG_TOKEN = "registration_id"
    private val PROPERTY_APP_VERSION = "appVersion"

    /**
     * All token state lives in this one preference file, which is private to the app.
     */
    private fun getFcmPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences("NPAccountGCMPref", Context.MODE_PRIVATE)
    }

    /**
     * Returns "" when no token is stored or when the stored version code differs from the current
     * one. A missing version reads as Int.MIN_VALUE, so a token stored without a version never
     * matches.
     */
    fun getRegistrationToken(context: Context): String {
        val prefs: SharedPreferences = getFcmPreferences(context)
        var registerToken = prefs.getString(PROPERTY_REG_TOKEN, "")
        val registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Int.MIN_VALUE)
        if (registerToken == null || registerToken.isEmpty()) {
            ToyLog.d(Push.PUSH, "Registration Token is empty.")
            return ""
        }

        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        val currentVersion = NXPackageUtil.getAppVersionCode(context).toInt()
        // Example: a token stored at version 12 and read at version 13 gives "". The stale entry
        // stays in preferences until storeRegistrationToken overwrites it.
        if (registeredVersion != currentVersion) {
            registerToken = ""
            ToyLog.d(Push.PUSH, "App version changed.")
        }
        return registerToken
    }

    /**
     * Writes the token and the current version code in one editor. commit writes synchronously, so
     * a following getRegistrationToken sees both values.
     */
    fun storeRegistrationToken(context: Context, token: String?) {
        val appVersion = NXPackageUtil.getAppVersionCode(context).toInt()
        ToyLog.d(Push.PUSH, "Store registrationToken, app version $appVersion")
        val prefs: SharedPreferences = getFcmPreferences(context)
        val editor: SharedPreferences.Editor = prefs.edit()
        editor.putString(PROPERTY_REG_TOKEN, token)
        editor.putInt(PROPERTY_APP_VERSION, appVersion)
        editor.commit()
    }

    /**
     * With a valid cached token it reports SUCCESS with an empty message and no token. Otherwise
     * it asks Firebase for a token, stores it, and then reports SUCCESS.
     */
    fun getFcmToken(context:Context,function: ((Int, String) -> Unit)?){
        var regId = getRegistrationToken(context)
        if(regId.isNotEmpty()) {
            function?.invoke(NXToyErrorCode.SUCCESS.code,"")
            return
        }

        ToyLog.dd("Try to make registration Token")
        FirebaseMessaging.getInstance().token
            .addOnCompleteListener(OnCompleteListener { task ->
                if (!task.isSuccessful) {
                    val message = "Fail to make registration Token, Error :" + task.exception
                    ToyLog.e(Push.PUSH, message)
                    return@OnCompleteListener
                }
                // Get new FCM registration token
                val token = task.result

                storeRegistrationToken(context,token)
                val message = "Success to make registration token:" + token
                ToyLog.d(Push.PUSH, message)
                function?.invoke(NXToyErrorCode.SUCCESS.code,"")
            })
            .addOnFailureListener { e ->
                val message = "Fail to make registration Token, Error :" + e
                ToyLog.e(Push.PUSH, message)
                function?.invoke(NXToyErrorCode.CODE_PUSH_UNKNOWN_ERROR.code, message)
            }
            .addOnCanceledListener {
                var message = "canceled to make registration Token"
                ToyLog.d(Push.PUSH, message)
                function?.invoke(NXToyErrorCode.CODE_PUSH_REQUEST_TOKEN_CANCELED.code, message)
            }
    }

    /**
     * Returns the raw Play services status code. If the error is user-resolvable and
     * showErrorDialog is true, Google's error dialog is shown on the main thread with request code
     * 9001. The status returns before the dialog appears.
     */
    private fun isAvailable(activity: Activity, showErrorDialog: Boolean): Int {
        val googleApiAvailability = GoogleApiAvailability.getInstance()
        val googleAPIStatus = googleApiAvailability.isGooglePlayServicesAvailable(activity.applicationContext)

        if (GoogleApiAvailability.getInstance().isUserResolvableError(googleAPIStatus)) {
            if (showErrorDialog) {
                val dialog: Dialog? = GoogleApiAvailability.getInstance().getErrorDialog(activity, googleAPIStatus, 9001)
                if (dialog != null) {
                    CoroutineScope(Dispatchers.Main).launch {
                        dialog.show()
                    }
                }
            }
        }
        return googleAPIStatus
    }

    /**
     * Returns false only when Play services are unusable. It returns true even if the token
     * request later fails, because that outcome arrives only through the callback.
     */
    fun initializeFCM(activity: Activity, showErrorDialog: Boolean,
                          function: ((Int, String) -> Unit)?): Boolean {

        // Runs before any availability check, so the observer is added even when this method
        // returns false.
        NUIPush.getInstance().addSessionObserver(activity.applicationContext)

        // Check device for Play Services APK.
        val result = isAvailable(activity, false)

        // When the status is SERVICE_MISSING but the store package is installed, the code falls
        // through to the general check below. Only a missing store package gives the
        // store-specific message. The lookup result is unused, and only the exception matters.
        if (result == ConnectionResult.SERVICE_MISSING) {
            try {
                val pm: PackageManager = activity.packageManager
                val pi = pm.getApplicationInfo("com.android.vending", 0)
            } catch (e: PackageManager.NameNotFoundException) {
                ToyLog.d(Push.PUSH, GOOGLE_PLAY_STORE_NOT_AVAILABLE)
                function?.invoke(ConnectionResult.SERVICE_MISSING, GOOGLE_PLAY_STORE_NOT_AVAILABLE)
                return false
            }
        }

        // isAvailable is called again, this time with the caller's flag, because the first call
        // passed false. This way the dialog is shown at most once. The callback receives the raw
        // ConnectionResult code.
        if (result != ConnectionResult.SUCCESS) {
            ToyLog.d(Push.PUSH, GOOGLE_API_NOT_AVAILABLE)
            isAvailable(activity,showErrorDialog)
            function?.invoke(result, GOOGLE_API_NOT_AVAILABLE)
            return false
        }

        val applicationContext = activity.applicationContext
        // POST_NOTIFICATIONS is a runtime permission only from API 33. On the first request this
        // method returns true before the user answers.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val preferenceController = NXToyCommonPreferenceController.getInstance()
            val permission = Manifest.permission.POST_NOTIFICATIONS
            if(preferenceController.isFirstTimeAskingPermission(permission)) {
                // 최초로 권한 요청할 경우, Push 토큰 요청 로직 변경
                // 권한 요청 후 권한 응답에 대한 결과 값을 기반으로 토큰 요청 처리 진행
                val requestPermissionInfo = NUIRequestPermissionInfo()
                requestPermissionInfo.addPermission(permission)
                NUIRuntimePermission.requestPermissionsInternal(
                    activity,
                    requestPermissionInfo,
                    NUIPermissionRequestCodes.REQUEST_PUSH_NOTIFICATION.code
                ) { _: Int, _: Array<String>, grantResults: IntArray ->
                    preferenceController.saveRequestedPermissions(requestPermissionInfo.toArrayRequestPermissions())
                    ToyLog.d(Push.PUSH, "pushInit notification permissions granted result = ${grantResults.contentToString()}")
                    // The token is requested whatever grantResults holds; the grant is only
                    // logged. The application context is used, so the activity is not passed on.
                    getFcmToken(applicationContext, function)
                }
                return true
            }
        }

        // Reached below API 33, or when the permission has already been asked for.
        getFcmToken(applicationContext,function)
        return true
    }
}
