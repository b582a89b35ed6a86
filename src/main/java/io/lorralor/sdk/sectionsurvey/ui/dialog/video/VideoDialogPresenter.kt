/*
 * Drives the video dialog by moving the view's RecordingStatus through ready, readyCount,
 * recording and recorded, then submits the clip as a recording object. A three-second countdown
 * runs on a plain thread and then calls onSave on that same thread. onSave blocks while it polls
 * the elapsed time, and it calls onStopReadyCount by itself once the maximum duration is reached.
 * Further threads poll until the video file exists, or reset the UI after a delay. The view and
 * the busy flag are shared across these threads. attachView must run first, or most calls do
 * nothing.
 */
package io.lorralor.sdk.sectionsurvey.ui.dialog.video

import io.lorralor.sdk.sectionsurvey.ui.dialog.BaseRecordingDialogPresenter
import io.lorralor.sharedmodule.R
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class VideoDialogPresenter: BaseRecordingDialogPresenter(), VideoDialogContracts.VideoDialogListener {

    /**
     * The launches in onSubmit run on IO under this presenter's own Job, not the one held by the
     * base class.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.IO + Job()

    private var view: VideoDialogContracts.VideoDialogContract? = null
    private var busy: Boolean = false

    override fun onSubmit() {
        view?.run {
            getFilePath()?.run {
                val duration = getDurationOf(this)
                // maximum duration is given in milliseconds; clamp the clip length to it in seconds
                val maxDuration = (getMaxDuration()?.toDouble() ?: 0.0) / 1000.00
                // If no maximum is set, maxDuration is 0.0, so any positive clip length is clamped
                // to 0. With a 30000 ms maximum, a 31.2 s clip is reported as 30.0 s.
                val clampedDuration = if(duration > maxDuration) maxDuration
                    else duration

                view!!.hideStartVideoBtn()
                view!!.stopCameraRecorder()
                view!!.finishRecording()
                launch {
                    setContext(view?.getViewContext())

                    val objectId = createRecordingObject(view?.getQuestionId()!!,
                            "video",
                            this@run,
                            clampedDuration,
                            "NO TRANSCRIPTION AVAILABLE")

                    // saveVideo is still called when objectId is null, for example after a failed
                    // upload.
                    view?.saveVideo(objectId, this@run, "NO TRANSCRIPTION AVAILABLE", clampedDuration)
                    view?.dismissDialog()
                }
            }
        }
    }

    override fun onStartReadyCount() {
        // Runs only from ready, so repeated taps during the countdown or during recording are
        // ignored.
        if(view?.getRecordingStatus() != RecordingStatus.ready) return

        view?.updateCurrentStatus(RecordingStatus.readyCount)
        view?.setCamDirectionAlpha(0.5f)
        view?.hideStopRecordBtn()
        view?.resetRecordProgressbar()
        view?.setRecordSecBackground(R.drawable.bg_deep_sky_blue_oval)

        // The countdown shows 3, 2, 1 one second apart and ends after about three seconds.
        val count: AtomicInteger = AtomicInteger(3)
        Thread { runCountdown(count, this) }.start()
    }

    override fun onStopReadyCount() {
        // Setting recorded ends the polling loop in onSave, because that loop continues only while
        // the status is recording.
        view?.updateCurrentStatus(RecordingStatus.recorded)
        view?.setCamDirectionAlpha(0.5f)
        Thread { waitForReady(this) }.start()
        view?.stopCameraRecorder()
        view?.setEnableStopRecordBtn(false)
        view?.showStartVideoBtn()
    }

    /**
     * This blocks the calling thread, which is the countdown thread when started from
     * runCountdown. It updates the seconds label and the progress bar about every 100 ms.
     */
    override fun onSave() {
        view?.run {
            updateCurrentStatus(RecordingStatus.recording)
            setCamDirectionAlpha(0.5f)
            setEnableStopRecordBtn(true)
            showStopRecordBtn()
            setRecordSecBackground(R.drawable.bluey_grey_two_circle_button)
            startCameraRecorder(view?.getFilePath())
            hideCameraProgressbar()

            // i counts elapsed recording time in milliseconds
            var i = 0
            val startTime = System.currentTimeMillis()
            while(i < (getMaxDuration() ?: 0) && getRecordingStatus() == RecordingStatus.recording) {

                try {
                    Thread.sleep(100)
                } catch(e: InterruptedException) {
                    e.printStackTrace()
                }
                // The time is measured from the clock, not counted in steps, and capped at the
                // maximum. With a maximum of 10000, i becomes exactly 10000 once 10 s have passed.
                i = minOf((System.currentTimeMillis() - startTime).toInt(), getMaxDuration() ?: 0)

                // The label shows whole seconds, rounded down, so 2499 ms shows as "2s".
                val progress = Math.floor((i / (1000.toFloat())).toDouble())
                setRecordSec("${progress.toInt()}s")
                setRecordProgressbar(i)
            }
            // Only a run that hit the maximum stops itself here. A manual stop leaves i below the
            // maximum and does not trigger a second onStopReadyCount.
            if(i == getMaxDuration()) {
                val progress = Math.floor((i / (1000.toFloat())).toDouble())
                setRecordSec("${progress.toInt()}s")
                onStopReadyCount()
            }
        }
    }

    override fun onRecordWithCamera(hasError: Boolean) {
        // This continues only when the front-camera state differs from the flag passed in.
        if(view?.isFrontCamSelected() == hasError) return

        if(view?.getRecordingStatus() != RecordingStatus.ready) return

        // busy blocks a new camera switch until resetAfterDelay clears it about 2.5 s later.
        if(busy) return

        view?.showCameraProgressbar()
        view?.setRecordButtonEnabled(hasError)
        view?.resetRecorder()

        busy = true
        view?.setCamDirectionAlpha(0.5f)
        Thread { resetAfterDelay(this) }.start()
    }

    fun attachView(view: VideoDialogContracts.VideoDialogContract?) {
        this.view = view
    }

    override fun onCancel() {
        if(view?.getRecordingStatus() == RecordingStatus.recording) {
            view?.stopCameraRecorder()
        }
        view?.updateCurrentStatus(RecordingStatus.ready)
        view?.deleteVideoFile()
        view?.sendEmptyResult()
        view?.dismissDialog()
    }

    /**
     * Returns the dialog to a fresh ready state and discards the recorded file. The progress bar
     * is zeroed a second time 100 ms later on a separate thread.
     */
    override fun onRefresh() {
        view?.hideStartVideoBtn()
        view?.deleteVideoFile()
        view?.updateCurrentStatus(RecordingStatus.ready)
        view?.setCamDirectionAlpha(1.0f)
        view?.enableSubmit(false)
        view?.setEnabledRefreshRecordBtn(false)
        view?.setEnableStopRecordBtn(false)
        view?.resetRecordSec()
        view?.showRecordButton()
        view?.showCameraProgressbar()
        view?.resetRecordProgressbar()
        view?.buildRecorder()
        view?.hideCameraProgressbar()
        Thread { resetProgress(this) }.start()
    }

    fun onSetup() {
        view?.updateCurrentStatus(RecordingStatus.ready)
        view?.hideCameraProgressbar()
        view?.enableSubmit(false)
        view?.setEnableStopRecordBtn(false)
        view?.buildRecorder()
    }

    companion object {

        private fun resetAfterDelay(presenter: VideoDialogPresenter) {
            try {
                Thread.sleep(2500)
            } catch(e: InterruptedException) {
                e.printStackTrace()
            }

            presenter.view!!.hideCameraProgressbar()
            presenter.view!!.buildRecorder()
            presenter.busy = false
            presenter.view!!.setCamDirectionAlpha(1.0f)
        }

        private fun runCountdown(count: AtomicInteger, presenter: VideoDialogPresenter) {
            while(count.get() > 0) {
                presenter.view?.setRecordSec("${count.getAndDecrement()}")
                try {
                    Thread.sleep(1000)
                } catch(e: InterruptedException) {
                    e.printStackTrace()
                }
            }

            // The recording starts only if the status is still readyCount, so a cancel or refresh
            // during the countdown prevents it.
            if(presenter.view?.getRecordingStatus() == RecordingStatus.readyCount) presenter.onSave()
        }

        private fun resetProgress(presenter: VideoDialogPresenter) {
            try {
                Thread.sleep(100)
            } catch(e: InterruptedException) {
                e.printStackTrace()
            }
            presenter.view?.setRecordProgressbar(0)
        }

        private fun waitForReady(presenter: VideoDialogPresenter) {
            // Waits at least 300 ms, then keeps polling until the file appears or the status
            // leaves recorded.
            do {
                try {
                    Thread.sleep(300)
                } catch(e: InterruptedException) {
                    e.printStackTrace()
                }

            } while(presenter.view?.getRecordingStatus() == RecordingStatus.recorded &&
                    presenter.view?.hasVideoFile() != true)

            // Submit is enabled only when a file exists. Leaving recorded without a file, for
            // example through a refresh, keeps it disabled.
            if(presenter.view?.hasVideoFile() == true) presenter.view?.enableSubmit(true)
        }
    }
}
