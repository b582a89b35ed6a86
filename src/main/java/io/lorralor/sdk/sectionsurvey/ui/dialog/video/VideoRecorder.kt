/*
 * Wraps a GL camera preview and video recorder inside a host FrameLayout. startPreview (or show)
 * adds a fresh SampleGLView to the layout and builds a CameraRecorder bound to it, and
 * startRecording then writes to the path given to setOutputPath. stopPreview and destroy pause the
 * view, stop and release the recorder and detach the view, while hide only stops and pauses,
 * leaving both attached. Every public method except setOutputPath returns early when the recorder
 * class can't be loaded.
 */
package io.lorralor.sdk.sectionsurvey.ui.dialog.video

import android.app.Activity
import android.opengl.GLSurfaceView
import android.view.View
import android.widget.FrameLayout
import com.daasuu.camerarecorder.CameraRecordListener
import com.daasuu.camerarecorder.CameraRecorder
import com.daasuu.camerarecorder.CameraRecorderBuilder
import com.daasuu.camerarecorder.LensFacing
import io.lorralor.sdk.sectionsurvey.widget.SampleGLView

class VideoRecorder(private val activity: Activity,
                    private val isUseFrontCamera: Boolean,
                    private val recNowLayout: FrameLayout) {
    // The camera recorder library may be missing at runtime; all operations are skipped then
    private val isAvailable: Boolean = try {
        // Passing false for initialize only checks that the class can be loaded, without running
        // its static initialisers; any Throwable, such as a linkage error, leaves the flag false.
        Class.forName("com.daasuu.camerarecorder.CameraRecorder", false,
                activity.applicationContext?.classLoader)
        true
    } catch (t : Throwable) { false }
    /**
     * Width 360 and height 480 give portrait 3:4 frames for both the camera and the encoded video.
     */
    private val cameraHeight: Int = 480
    private val cameraWidth: Int = 360
    private var recorder: CameraRecorder? = null
    private val videoHeight: Int = 480
    private val videoWidth: Int = 360
    private var outputPath : String? = null
    private var glPreview: GLSurfaceView? = null

    fun startPreview(willRecord: Boolean = true) {
        if (!isAvailable) {
            return
        }
        recNowLayout.visibility = if (willRecord) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // Tears down any earlier view and recorder first, so a second GL view is not stacked in
        // the layout.
        if (glPreview != null || recorder != null) {
            stopPreview()
        }
        glPreview = SampleGLView(activity.applicationContext)
        recNowLayout.addView(glPreview)

        recorder = CameraRecorderBuilder(activity, glPreview)
                .videoSize(videoWidth, videoHeight)
                .cameraSize(cameraWidth, cameraHeight)
                .lensFacing(
                        if (isUseFrontCamera) {
                            LensFacing.FRONT
                        } else {
                            LensFacing.BACK
                        }
                )
                .cameraRecordListener(listener).build()
    }

    fun stopPreview() {
        if (!isAvailable) {
            return
        }
        glPreview?.onPause()
        recorder?.stop()
        recorder?.release()
        // Nulling the recorder turns later stop, release and start calls into no-ops.
        recorder = null
        recNowLayout.removeView(glPreview)
        glPreview = null
    }

    fun destroy() {
        stopPreview()
    }

    fun show(willRecord: Boolean) {
        startPreview(willRecord)
    }

    fun setOutputPath(path : String) {
        this.outputPath = path
    }

    fun startRecording() {
        if (!isAvailable) {
            return
        }
        // Recording starts only after both setOutputPath and startPreview have run; otherwise
        // nothing happens.
        if (outputPath != null) {
            recorder?.start(outputPath)
        }
    }

    fun hide() {
        if (!isAvailable) {
            return
        }
        // Unlike stopPreview, nothing is released here; the next startPreview cleans the old view
        // and recorder up.
        recorder?.stop()
        glPreview?.onPause()

        recNowLayout.visibility = View.GONE
    }

    /**
     * Property initialisers run during construction, so this is set before any startPreview call
     * hands it to the builder. Its callbacks have empty bodies.
     */
    private val listener: CameraRecordListener
            = object : CameraRecordListener {
        override fun onGetFlashSupport(flashSupport: Boolean) {}
        override fun onRecordComplete() {}

        override fun onRecordStart() {}

        override fun onError(exception: Exception) {}
        override fun onCameraThreadFinish() {}

    }
}
