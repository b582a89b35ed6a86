/*
 * Passes every screen-capture frame on to the base capturer unchanged and writes a debug log line
 * at most once per ten seconds of wall-clock time.
 */
package io.lorralor.sdk.rtc

import android.content.Intent
import android.media.projection.MediaProjection
import io.lorralor.sdk.rtc.util.MTKRTCDebugLogger
import org.webrtc.ScreenCapturerAndroid
import org.webrtc.VideoFrame

class FrameLogCapturer(mediaProjectionPermissionResultData: Intent?, callback: MediaProjection.Callback) :
    ScreenCapturerAndroid(mediaProjectionPermissionResultData, callback) {

    private var lastLogTime = 0L

    override fun onFrame(frame: VideoFrame?) {
        super.onFrame(frame)

        val now = System.currentTimeMillis()
        // Starting at 0 makes the first frame log.
        if (now > lastLogTime + 10000) {
            MTKRTCDebugLogger.log("frame")
            lastLogTime = now
        }
    }
}
