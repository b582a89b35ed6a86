/*
 * Routes app lifecycle events from MTKApplicationTracker and job callbacks from KmmTOYManager to
 * recording, in-app survey and screenshot upload. initialize must run first so the tracker holds
 * an Application, because login returns early without it. login fills KmmIdentityManager,
 * registers this object as job listener and, on success, starts a 5-second check timer. While the
 * app is in the foreground and logged in, each tick keeps a 1-second screenshot timer running,
 * checks recording expiry and marks the session active. In the background, the timer cancels
 * itself once the session expires.
 */
package io.lorralor.android.apptest

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import io.lorralor.android.apptest.manager.NexonGSRTCManager
import io.lorralor.android.apptest.utility.JobManager
import io.lorralor.android.apptest.utility.SessionManager
import io.lorralor.sdk.common.util.Util
import io.lorralor.sdk.mtk_client_rtc.Util.MTKRTCDebugLogger
import io.lorralor.sdk.sectionsurvey.ui.MTKSectionSurveyActivity
import io.lorralor.sharedmodule.datetime.AppClock
import io.lorralor.sharedmodule.enum_.KmmEnvironmentType
import io.lorralor.sharedmodule.enum_.KmmOSType
import io.lorralor.sharedmodule.enum_.KmmPlatformType
import io.lorralor.sharedmodule.enum_.KmmSurveyScrollType
import io.lorralor.sharedmodule.enum_.KmmSystemType
import io.lorralor.sharedmodule.manager.JobListener
import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.manager.KmmRemoteAppTestNetwork
import io.lorralor.sharedmodule.manager.KmmTOYManager
import io.lorralor.sharedmodule.manager.SurveyManager
import io.lorralor.sharedmodule.model.JobItem
import io.lorralor.sharedmodule.screenShotStore.ScreenShotStore
import kotlin.time.Duration.Companion.milliseconds

object NexonGSMTKManager : MTKApplicationTracker.Callback, JobListener {

    private const val TAG = "NexonGSMTKManager"

    private const val BG_CHECK_TIMER_KEY = "BG_CHECK_TIMER"
    private const val SCREEN_CAPTURE_TIMER_KEY = "SCREEN_CAPTURE_TIMER"

    /**
     * When true, screenshots come from the tracker's surfaceView and are skipped below API 24.
     * When false, they come from the current activity's decor view.
     */
    private var enabled = false

    /**
     * No-op until setupDebugMessageBlock installs a callback, so the debug messages below are
     * dropped by default.
     */
    private var printExtraLog: (message: String) -> Unit = {}

    override fun onRecording(job: JobItem, onRecordingFinished: (recordingFileName: String?) -> Unit) {
        JobManager.runSuspend {
            printExtraLog("lorralor: invoked streaming: ${job.getId()}")
            // The end instant is now plus the trigger duration read as milliseconds, e.g. a
            // duration of 30000 ends the recording 30 s from now.
            NexonGSRTCManager.startRecording(job.getId(), AppClock.Default.now().plus(job.getTrigger().getTiming().getDuration().milliseconds), onRecordingFinished)
        }
    }

    override fun onSurvey(job: JobItem) {
        JobManager.runSuspend {
            printExtraLog("lorralor: invoked showing survey: ${job.getId()}")
            // Both fetch results are ignored; showInAppSurvey runs after every fetch and decides
            // for itself from SurveyManager's pending survey.
            KmmRemoteAppTestNetwork.fetchSurvey(job.getId()) { _, _ ->
                showInAppSurvey()
            }
        }
    }

    /**
     * Also true when there is no current activity, since null is not an MTKSectionSurveyActivity.
     */
    private val isNotSurveyActivity get() = MTKApplicationTracker.currentActivity !is MTKSectionSurveyActivity

    override fun onScreenCapture(job: JobItem) {
        JobManager.runSuspend {
            // Offset plus duration, divided by 1000 before being passed to runAfterDelay, e.g.
            // offset 2000 and duration 3000 give 5.
            val withDelay =
                (job.getTrigger().getTiming().getOffset() + job.getTrigger().getTiming().getDuration()) / 1000
            printExtraLog("lorralor: invoked sending screen capture : ${job.getId()} withDelay: $withDelay")
            Util.runAfterDelay(withDelay) {
                ScreenShotStore.upload(job.getId(), job.getTrigger().getTiming().getDuration())
            }
        }
    }

    override fun onJobDismissed(job: JobItem) {}

    /**
     * Each return to the foreground refreshes the session and starts the check timer again.
     */
    override fun onForeground() {
        startTimer()
    }

    override fun onBackground() {
        // Only the screenshot timer is cancelled here; the 5-second timer keeps ticking so it can
        // detect session expiry in the background.
        JobManager.cancel(SCREEN_CAPTURE_TIMER_KEY)
        NexonGSRTCManager.stopRecording("app background")
        SessionManager.finishSession()
    }

    fun logNxString(nxLogString: String) {
        KmmTOYManager.sendNxLog(nxLogString)
    }

    fun sendEvent(key: String?, data: String?) {
        // A null key becomes an empty string and null data becomes an empty JSON object.
        KmmTOYManager.sendEvent(key ?: "", data ?: "{}")
    }

    fun initialize(context: Context?) {
        // Returns silently if no Application can be resolved, which leaves the tracker
        // uninitialised and makes later login calls no-ops.
        val application = resolveApplication(context) ?: return
        MTKApplicationTracker.init(application, this)
    }

    fun onActivityResult(
        activity: Activity,
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        // The activity argument is not used; only the request data is forwarded.
        NexonGSRTCManager.onActivityResult(requestCode, resultCode, data)
    }

    fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
    }

    fun logout() {
        // Stored screenshots are cleared before recording stops and the identity is logged out.
        ScreenShotStore.clear()
        NexonGSRTCManager.stopRecording("logout")
        KmmTOYManager.logout()
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    // Captures the tracker's surface view when enabled, otherwise the current activity's decor view
    private fun addScreenShot() {
        // With enabled set on API levels below 24 nothing is captured, and there is no fallback to
        // the decor view.
        if(enabled && Build.VERSION.SDK_INT < 24)
            return
        // When enabled but surfaceView is null, this falls back to the decor view; with no current
        // activity it returns.
        val view = (if(enabled)
            MTKApplicationTracker.surfaceView
        else
            null) ?: (MTKApplicationTracker.currentActivity?.window?.decorView ?: return)
        try {
            Util.captureView(view) {
                ScreenShotStore.add(it)
            }
        } catch (ignored: Throwable) {}
    }

    private fun resolveApplication(context: Context?): Application? {
        Log.d(TAG, "Creating MTKClient instance...")
        // An Application is used as is and an Activity gives its application context; any other
        // Context type ends with null.
        if (context == null) {
            Log.d(TAG, "Aborting lorralor SDK - Context is not available")
            return null
        }

        var application: Application? = null

        if (context is Application) {
            application = context
        }
        else if (context is Activity) {
            application = context.applicationContext as Application
        }
        if (application == null) {
            Log.d(TAG, "Aborting lorralor SDK - Application Context is not available")
            return null
        }

        return application
    }

    private fun showInAppSurvey() {
        // Returns without showing anything if no survey is pending, no activity is tracked, or a
        // survey activity is already on screen.
        val activeCheckItem = SurveyManager.getPendingSurvey() ?: return
        val currentActivity = MTKApplicationTracker.currentActivity ?: return
        if(!isNotSurveyActivity) { return }
        currentActivity.startActivity(MTKSectionSurveyActivity.createIntent(currentActivity = currentActivity, fileName = "inapp",
                                                                        email = KmmIdentityManager.getUser()?.getObjectId(),
                                                                        key = activeCheckItem.getKey(), scrollType = KmmSurveyScrollType.HORIZONTAL_PAGING))
        // Marked shown only after the activity is launched, so an aborted attempt leaves the
        // survey pending.
        SurveyManager.markShown(activeCheckItem)
    }


    fun setupDebugMessageBlock(cb: ((message: String) -> Unit)?) {
        // A null callback leaves any previously installed logging in place.
        if(cb == null) return
        KmmIdentityManager.setDebugMessageBlock { cb.invoke(it ?: "") }
        printExtraLog = { result -> cb.invoke(result) }
        MTKRTCDebugLogger.setLogCallback(cb)
    }

    fun login(displayName: String?, userId: String?, token: String?, sdkURL: String, isRecordingOn: Boolean, isStreamingOn: Boolean, isSurveyOn: Boolean, callback: ((loginSucceed:Boolean, message: String) -> Unit)? = null, serverEnvironment: String) {
        if(MTKApplicationTracker.application == null) return
        // A repeat login by the same non-null user is ignored; a null userId always proceeds and
        // is stored as an empty string.
        if(userId != null && userId == KmmIdentityManager.getUserId()) return
        KmmTOYManager.setJobListener(this)
        KmmIdentityManager.setUserId(userId ?: "")
        KmmIdentityManager.setToken(token)
        KmmIdentityManager.setDisplayName(displayName ?: "")
        KmmIdentityManager.setPlatformType(KmmPlatformType.NEXON)
        KmmIdentityManager.setOsType(KmmOSType.ANDROID)
        KmmIdentityManager.setSystemType(KmmSystemType.TOY_SDK)
        KmmIdentityManager.setRecordingOn(isRecordingOn)
        KmmIdentityManager.setStreamingOn(isStreamingOn)
        KmmIdentityManager.setSurveyOn(isSurveyOn)
        KmmIdentityManager.setEnvironment(KmmEnvironmentType.from(serverEnvironment))
        KmmIdentityManager.setSdkUrl(sdkURL)
        printExtraLog("lorralor: trying login with user : ${userId}")
        // The check timer starts only after a successful login; the callback gets the detail as
        // text, or an empty string.
        KmmTOYManager.login { loggedIn, detail ->
            if(loggedIn) {
                startTimer()
            }
            callback?.invoke(loggedIn, detail?.toString() ?: "")
        }
    }

    private fun startTimer() {
        SessionManager.refreshSession()
        // First tick runs immediately, then every 5000 ms.
        JobManager.startTimer(BG_CHECK_TIMER_KEY, delayMS = 0, periodMS = 5000) {
            if(MTKApplicationTracker.inBackground) {
                if (SessionManager.isSessionExpired()) {
                    Log.w(TAG, "Main timer is going to dismissed!")
                    JobManager.cancel(BG_CHECK_TIMER_KEY)
                }
            } else {
                if(KmmIdentityManager.isLoggedIn()) {
                    takeContinuousScreenCaptureIfNeeded()
                    NexonGSRTCManager.checkRecordingExpiration()
                    SessionManager.updateLastActive()
                }
            }
            // The background flag is updated after the branch above, so each tick acts on the
            // state recorded by the previous tick.
            MTKApplicationTracker.updateInBackground()
        }
    }

    private fun takeContinuousScreenCaptureIfNeeded() {
        // Runs on every foreground tick, so turning screen capture off stops the capture timer
        // within one check period.
        if(!KmmIdentityManager.isScreenCaptureEnabled()) {
            JobManager.cancel(SCREEN_CAPTURE_TIMER_KEY)
            return
        }
        // The message is logged only when the capture timer is not already active.
        if(!JobManager.isActive(SCREEN_CAPTURE_TIMER_KEY))
            printExtraLog("lorralor: screen capture initiated")
        // Captures a screenshot immediately, then every 1000 ms.
        JobManager.startTimer(SCREEN_CAPTURE_TIMER_KEY, delayMS = 0, periodMS = 1000) {
            addScreenShot()
        }
    }

}
