/*
 * Connects a host app to the in-app testing SDK. initialize turns the given context into an
 * Application and registers this object with MTKApplicationTracker, whose foreground and
 * background callbacks then start and stop the periodic work. login copies the identity settings
 * into KmmIdentityManager, registers this object as KmmTOYManager's action handler and starts the
 * main timer once login succeeds. On each tick that timer either stops itself after the background
 * session expires, or, in foreground with a valid token, drives screen capture, checks recording
 * expiration and extends the session. Job callbacks become recordings, surveys or delayed capture
 * uploads, each launched through JobManager.runSuspendFun.
 */
package io.lorralor.apptest

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import io.lorralor.android.apptest.manager.NexonGSRTCManager
import io.lorralor.android.apptest.utility.JobManager
import io.lorralor.apptest.utility.SessionManager
import io.lorralor.sdk.common.util.Util
import io.lorralor.sdk.rtc.util.MTKRTCDebugLogger
import io.lorralor.sdk.sectionsurvey.ui.MTKSectionSurveyActivity
import io.lorralor.sharedmodule.datetime.DateTimeProvider
import io.lorralor.sharedmodule.enum_.KmmEnvironmentType
import io.lorralor.sharedmodule.enum_.KmmOSType
import io.lorralor.sharedmodule.enum_.KmmPlatformType
import io.lorralor.sharedmodule.enum_.KmmSurveyScrollType
import io.lorralor.sharedmodule.enum_.KmmSystemType
import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.manager.KmmRemoteAppTestDataManager
import io.lorralor.sharedmodule.manager.KmmRemoteAppTestNetwork
import io.lorralor.sharedmodule.manager.KmmTOYManager
import io.lorralor.sharedmodule.manager.ToyActionHandler
import io.lorralor.sharedmodule.model.KmmJob
import io.lorralor.sharedmodule.screenShotStore.ScreenShotStore
import kotlin.time.Duration.Companion.milliseconds

object NexonGSMTKManager: MTKApplicationTracker.TrackerCallback, ToyActionHandler {

    private const val TAG = "NexonGSMTKManager"
    /**
     * JobManager finds, restarts and cancels a timer by this string, so every call that reaches a
     * timer must pass the same key.
     */
    private const val backgroundCheckTimerKey = "BG_CHECK_TIMER"
    private const val screenCaptureTimerKey = "SCREEN_CAPTURE_TIMER"

    /**
     * A no-op until setLogger supplies a callback, so all logger calls are silent before that.
     */
    private var logger: (String) -> Unit = { }

    /**
     * Only an Application, or an Activity through its applicationContext, yields a result; any
     * other Context falls through the when and returns null.
     */
    private fun toApplication(context: Context?): Application? {
        Log.d(TAG, "Creating MTKClient instance...")
        if (context == null) {
            Log.d(TAG, "Aborting lorralor SDK - Context is not available")
            return null
        }
        var application: Application? = null
        when (context) {
            is Application -> {
                application = context
            }
            is Activity -> {
                application = context.applicationContext as Application
            }
        }
        if (application == null) {
            Log.d(TAG, "Aborting lorralor SDK - Application Context is not available")
            return null
        }
        return application
    }

    /**
     * With useRootView set, the tracker's surfaceView is used, but below Android N nothing is
     * captured. If there is no such view, the current activity's decor view is used, and with no
     * activity the method returns. The PNG bytes go to ScreenShotStore.
     */
    private fun attachScreenshotListener() {
        if (useRootView && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return
        val view = (if (useRootView) MTKApplicationTracker.surfaceView else null) ?: MTKApplicationTracker.currentActivity?.window?.decorView ?: return
        try {
            Util.captureViewAsync(view) { pngData -> ScreenShotStore.instance.save(pngData) }
        } catch (e: Throwable) {
            // capture failures are ignored; the next timer tick tries again
        }
    }

    /**
     * Also true when there is no current activity.
     */
    private fun isNotInSurvey() = MTKApplicationTracker.currentActivity !is MTKSectionSurveyActivity

    /**
     * removeItem runs only after the survey activity is started. While a survey screen is already
     * in front, nothing is launched and removeItem is not called.
     */
    private fun showInAppSurvey() {
        val surveyPack = KmmRemoteAppTestDataManager.takeNextItem() ?: return
        val activity = MTKApplicationTracker.currentActivity ?: return
        if (isNotInSurvey()) {
            activity.startActivity(MTKSectionSurveyActivity.createIntent(activity, "inapp", KmmIdentityManager.currentUser?.objectId, surveyPack.id, scrollType = KmmSurveyScrollType.HORIZONTAL_PAGING))
            KmmRemoteAppTestDataManager.removeItem(surveyPack)
        }
    }

    /**
     * Called after a successful login and on every onForeground.
     */
    private fun startTimer() {
        SessionManager.onAppForeground()
        JobManager.runTimer(backgroundCheckTimerKey, 0, 5 * 1000) {
            if (MTKApplicationTracker.isBackground) {
                // In background the timer keeps ticking until the session expires, then cancels
                // itself. onForeground starts it again.
                if (SessionManager.isSessionExpired()) {
                    Log.w(TAG, "Main timer is going to dismissed!")
                    JobManager.cancel(backgroundCheckTimerKey)
                }
            } else {
                // Foreground work needs a valid token. Without one, a tick only updates the
                // background state.
                if (KmmIdentityManager.hasValidNpToken) {
                    takeContinuousScreenCaptureIfNeeded()
                    NexonGSRTCManager.checkRecordingExpiration()
                    SessionManager.refreshSessionEndTime()
                }
            }
            // Runs after the branch on every tick, so the next tick reads the latest background
            // state.
            MTKApplicationTracker.updateBackgroundState()
        }
    }

    /**
     * Called on each foreground tick of the main timer, so the capture timer follows whether
     * KmmTOYManager currently wants screen capture.
     */
    private fun takeContinuousScreenCaptureIfNeeded() {
        if (!KmmTOYManager.hasScreenCapture()) {
            JobManager.cancel(screenCaptureTimerKey)
            return
        }
        // The message is logged only when the capture timer was not already running.
        if (!JobManager.isActive(screenCaptureTimerKey)) {
            logger("lorralor: screen capture initiated")
        }
        JobManager.runTimer(screenCaptureTimerKey, 0, 1 * 1000) { attachScreenshotListener() }
    }

    @JvmStatic
    private var useRootView = false

    @JvmStatic
    fun log(nxLogString: String) = KmmTOYManager.handleNXLogMessage(nxLogString)

    @JvmStatic
    fun initialize(context: Context?) {
        // Without a usable Application nothing is registered, and login later returns early
        // because currentApplication stays null.
        val application = toApplication(context) ?: return
        MTKApplicationTracker.initialize(application, this)
    }

    @JvmStatic
    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) =
        NexonGSRTCManager.onActivityResult(requestCode, resultCode, data)

    @JvmStatic
    fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {}

    @JvmStatic
    fun logout() {
        // Stored screenshots are cleared and any recording is stopped before KmmTOYManager is
        // reset.
        ScreenShotStore.instance.clear()
        NexonGSRTCManager.stopRecording("logout")
        KmmTOYManager.reset()
    }

    @JvmStatic
    fun setUseRootView(value: Boolean) { useRootView = value }

    @JvmStatic
    fun setLogger(callback: ((String) -> Unit)?) {
        // A null callback leaves the current logger in place.
        callback ?: return
        // A null message is passed on as an empty string.
        KmmIdentityManager.setDebugLoggerCallback { callback(it ?: "") }
        this.logger = { result -> callback(result) }
        MTKRTCDebugLogger.setLogCallback(callback)
    }

    @JvmStatic
    fun login(
        serviceId: String,
        guid: String,
        npToken: String,
        sdkURL: String,
        sandboxEnabled: Boolean,
        debugOverlayEnabled: Boolean,
        nexonLoginEnabled: Boolean,
        serverEnvironment: String
    ) {
        MTKApplicationTracker.currentApplication ?: return
        // A repeated login with the current memberSn returns early, so identity and timer are not
        // set up twice.
        if (guid == KmmIdentityManager.memberSn) return
        KmmTOYManager.setActionHandler(this)
        KmmIdentityManager.memberSn = guid
        KmmIdentityManager.updateNpToken(npToken)
        KmmIdentityManager.serviceId = serviceId
        KmmIdentityManager.platformType = KmmPlatformType.NEXON
        KmmIdentityManager.osType = KmmOSType.ANDROID
        KmmIdentityManager.systemType = KmmSystemType.TOY_SDK
        KmmIdentityManager.sandboxEnabled = sandboxEnabled
        KmmIdentityManager.debugOverlayEnabled = debugOverlayEnabled
        KmmIdentityManager.nexonLoginEnabled = nexonLoginEnabled
        KmmIdentityManager.environmentType = KmmEnvironmentType.fromValue(serverEnvironment)
        KmmIdentityManager.serverUrl = sdkURL
        logger("lorralor: trying login with user : " + guid)
        // The timer starts only on success. A failed login leaves the identity fields set but
        // starts no periodic work.
        KmmTOYManager.login { isLoginSuccess, _ -> if (isLoginSuccess) startTimer() }
    }

    /**
     * Starts a recording for the job's command; onRecordingFinished is handed to NexonGSRTCManager
     * unchanged.
     */
    override fun requestWithCallback(job: KmmJob, onRecordingFinished: (path: String?) -> Unit) {
        JobManager.runSuspendFun {
            logger("lorralor: invoked streaming: " + job.commandID)
            val commandId = job.commandID
            // The recording's end time is now plus the action duration, e.g. a duration of 3000 ends it
            // 3 s from now.
            val time = DateTimeProvider.Default.getDateTime().plus(job.action.option.duration.milliseconds)
            NexonGSRTCManager.startRecording(commandId, time, onRecordingFinished)
        }
    }

    override fun begin(job: KmmJob) {
        JobManager.runSuspendFun {
            logger("lorralor: invoked showing survey: " + job.commandID)
            // Both callback arguments are ignored, so showInAppSurvey runs whatever the fetch
            // reports and returns if no item is queued.
            KmmRemoteAppTestNetwork.callGetSurveyPack(job.commandID) { _, _ ->
                showInAppSurvey()
            }
        }
    }

    override fun cancel(job: KmmJob) {
        JobManager.runSuspendFun {
            // Offset plus duration, divided by 1000, gives the delay in seconds: offset 2000 and
            // duration 3000 wait 5 before the capture is saved.
            val duration = (job.action.option.offset + job.action.option.duration) / 1000
            logger("lorralor: invoked sending screen capture : " + job.commandID + " withDelay: " + duration)
            Util.runAfterSeconds(duration) {
                ScreenShotStore.instance.saveCapture(job.commandID, job.action.option.duration)
            }
        }
    }

    override fun finish(job: KmmJob) {}

    override fun onForeground() {
        startTimer()
    }

    /**
     * Only the capture timer is cancelled. The main timer keeps running so it can notice session
     * expiry in background.
     */
    override fun onBackground() {
        JobManager.cancel(screenCaptureTimerKey)
        NexonGSRTCManager.stopRecording("app background")
        SessionManager.onAppBackground()
    }

}
