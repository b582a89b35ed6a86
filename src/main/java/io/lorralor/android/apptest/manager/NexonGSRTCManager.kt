package io.lorralor.android.apptest.manager

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager

import io.lorralor.apptest.MTKApplicationTracker
import io.lorralor.apptest.NexonGSMTKService
import io.lorralor.apptest.utility.SessionManager
import io.lorralor.sdk.rtc.FrameLogCapturer as ScreenCapturer
import io.lorralor.sdk.rtc.MTKVideoChatClient
import io.lorralor.sdk.rtc.MediaSettings
import io.lorralor.sdk.rtc.util.MTKError
import io.lorralor.sharedmodule.datetime.DateTime
import io.lorralor.sharedmodule.datetime.DateTimeSource
import io.lorralor.sharedmodule.datetime.KmmClock
import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.manager.KmmRemoteAppTestNetwork
import io.lorralor.sharedmodule.manager.KmmTOYManager
import io.lorralor.sharedmodule.model.JanusRoomInfo

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

@Suppress("DEPRECATION")
object NexonGSRTCManager: MTKVideoChatClient.ConnectionListener, CoroutineScope {

    /**
     * Matched in onActivityResult to recognise the screen-capture consent result.
     */
    private const val REQUEST_CODE = 1111

    private var mediaClient: MTKVideoChatClient? = null
    private var rtcSession: ScreenCapturer? = null
    private var mediaProjectionIntent: Intent? = null
    private var isStreaming: Boolean = false

    private var recordingCommandId: String = ""
    private var recordingEndTime: DateTime = DateTimeSource.empty()
    private var onRecordingFinished: (reason: String) -> Unit = {}

    override val coroutineContext: CoroutineContext
        get() = SupervisorJob() + Dispatchers.Main

    private fun setRecordingInfo(commandId: String, endTime: DateTime, onFinished: (reason: String) -> Unit) {
        recordingCommandId = commandId
        recordingEndTime = endTime
        onRecordingFinished = onFinished
    }

    private fun requestScreenCapture() {
        val activity = MTKApplicationTracker.currentActivity ?: return
        val mediaProjectionManager = activity.getSystemService(
            Context.MEDIA_PROJECTION_SERVICE
        ) as MediaProjectionManager

        val captureIntent = mediaProjectionManager.createScreenCaptureIntent()
        // The consent result is handled only when the activity passes its result to
        // onActivityResult here.
        activity.startActivityForResult(captureIntent, REQUEST_CODE)
    }

    fun startRecording(commandID: String, endTime: DateTime, onRecordingFinished: (reason: String) -> Unit) {
        setRecordingInfo(
            commandId = commandID,
            endTime = endTime,
            onFinished = onRecordingFinished
        )

        requestScreenCapture()
    }

    private fun buildVideoChatClient(roomInfo: JanusRoomInfo) {
        // The rtc client makes its own EglBase (EglBase.create()) and has no client-type setting.
        mediaClient = MTKVideoChatClient.ClientBuilder()
            .setContext(MTKApplicationTracker.currentApplication)
            .setVideoRoomId(roomInfo.id)
            .setRoomPassword(roomInfo.pin)
            .setSocketUrl(roomInfo.socketUrl)
            .setRoomUserId("")
            .setTargetServer(SessionManager.sessionId)
            .setSecret(roomInfo.apiToken)
            .setBaseFeature("apptest_sdk")
            .setCoreListener(this)
            .setUserId(KmmIdentityManager.userId)
            .setUserName(KmmIdentityManager.screenName)
            .setRoomType("screenrecording")
            .setUseAudioManager(false)
            .build()

        mediaClient?.connect()
    }

    private fun launchRtcStreaming() {
        launch {
            val handle = { it: JanusRoomInfo?, e: Throwable? ->
                when {
                    e != null -> {
                        // Nothing is streaming yet, so stopRecording only runs the finish
                        // callback.
                        KmmTOYManager.reportSkippedJob(recordingCommandId, "getJanusRoomInfo failed")
                        stopRecording("getJanusRoomInfo failed")
                    }
                    // If both the info and the error are null, nothing happens.
                    it != null -> {
                        buildVideoChatClient(it)
                    }
                }
            }

            KmmRemoteAppTestNetwork.callGetJanusRoomInfoSdk(recordingCommandId, handle)
        }
    }

    fun checkRecordingExpiration() {
        // Expiry only ends a recording that is already streaming. Before the RTC connects, the end
        // time is not enforced.
        if (recordingCommandId.isNotEmpty() && isRecordingExpired() && isStreaming)
            stopRecording("Recording time expiration")
    }

    /**
     * True once the end time is earlier than now.
     */
    private fun isRecordingExpired(): Boolean = recordingEndTime < KmmClock.System.now()

    private fun notifyRecordingFinished(reason: String) {
        // The reset follows the callback, so each recording's callback fires once. Later calls
        // reach only the empty lambda.
        onRecordingFinished(reason)

        // Reset values
        setRecordingInfo("", DateTimeSource.empty()) {}
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Kept until the RTC client connects, where onStateChanged turns it into the
                // capturer.
                mediaProjectionIntent = data

                // The first lambda runs once the service is in the foreground. The second stops
                // capture when the service stops.
                NexonGSMTKService.startStreaming({
                    launchRtcStreaming()
                }, {
                    // The rtc client feeds no capture stream, so the capturer was never started:
                    // it is only released.
                    rtcSession?.dispose()
                })
            } else {
                // Covers a refused dialog or missing data. isStreaming is still false, so only the
                // finish callback runs.
                stopRecording("media projection failed")
            }
        }
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun stopRecording(reason: String) {
        // Runs even when not streaming, so failures before connection are still reported.
        notifyRecordingFinished(reason)

        // If it is not streaming, no processing is required below.
        if (!isStreaming) return
        // Cleared first, so nested calls from onError or the projection's onStop return early.
        isStreaming = false

        mediaClient?.disconnect()
        // Stopping the service runs the stop callback, which stops capture before rtcSession is
        // dropped.
        NexonGSMTKService.stopStreaming()

        rtcSession = null
    }

    /***********************************************************
     ************************* Override ************************
     ***********************************************************/

    override fun onError(e: MTKError?) {
        stopRecording(e?.errorMessage ?: "Unknown error")
    }

    override fun onStateChanged(state: MTKVideoChatClient.MTKVideoChatClientState?) {
        // when rtc connected, start media projection streaming
        if (state == MTKVideoChatClient.MTKVideoChatClientState.connected && rtcSession == null) {
            mediaProjectionIntent?.let {
                rtcSession = ScreenCapturer(it, object: MediaProjection.Callback() {
                    override fun onStop() {
                        stopRecording("media projection stopped")
                        super.onStop()
                    }
                })
                // The screen is this client's publisher in the room; audio stays off (setUseAudioManager(false)).
                mediaClient?.attachVideoPlugin(MediaSettings())

                // Set only once the capturer is attached. The expiry check and the teardown in
                // stopRecording depend on it.
                isStreaming = true
            }
        }
    }
}
