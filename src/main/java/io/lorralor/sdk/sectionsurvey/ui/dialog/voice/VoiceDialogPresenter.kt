/*
 * Drives a voice-recording dialog through the states ready, readyCount, recording, recorded and
 * playing, which are stored in the view and read back through it. onRecordStop accepts only the
 * ready state and starts a background thread. That thread counts down from 3, then runs
 * startRecording, which updates the level and the elapsed label in steps of about one millisecond.
 * The loop ends when getMaxSeconds steps have passed or another call changes the state. onSubmit
 * caps the elapsed time, then creates and saves the recording in a coroutine. onRefresh returns
 * the dialog to ready.
 */
package io.lorralor.sdk.sectionsurvey.ui.dialog.voice

import io.lorralor.sdk.sectionsurvey.ui.dialog.BaseRecordingDialogPresenter
import io.lorralor.sdk.sectionsurvey.ui.dialog.voice.VoiceDialogContracts.VoiceDialogListener
import io.lorralor.sdk.sectionsurvey.ui.dialog.voice.VoiceDialogContracts.VoiceDialogContract
import io.lorralor.sdk.sectionsurvey.ui.dialog.voice.VoiceDialogView.VoiceRecordingStatus
import io.lorralor.sharedmodule.R
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.CoroutineContext
import kotlin.math.floor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class VoiceDialogPresenter(val view: VoiceDialogContract) : BaseRecordingDialogPresenter(), VoiceDialogListener, CoroutineScope {
    /**
     * The Main dispatcher runs launched blocks on the main thread, and SupervisorJob keeps one
     * failed save from cancelling the scope.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + SupervisorJob()

    private fun startRecording() {
        // Screen states
        view.setRecordingState(VoiceRecordingStatus.recording)
        view.setControlsVisible(true)
        view.setSaveEnabled(true)
        view.updateProgress(R.drawable.bg_bluey_grey_two_oval)

        // UI Updates
        view.showWaiting()
        view.setDuration(0)

        // Record
        var i = 0
        // Runs on the countdown thread. i counts loop steps of about 1 ms, and the loop stops
        // early once onRecordCancel or onRetry moves the state away from recording.
        while(i < view.getMaxSeconds() && view.getRecordingState() === VoiceRecordingStatus.recording) {
            try {
                Thread.sleep(1)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
            // Floors steps to whole seconds, e.g. i = 2500 gives "2s".
            var seconds: Int = floor((i.toFloat() / 1000f).toDouble()).toInt()

            view.showFileName("${seconds}s")
            view.showLevel(i++)
        }

        // Only a loop that ran its full length lands here: it shows the final label and calls
        // onRecordCancel, which sets the state to recorded.
        if(i == view.getMaxSeconds()) {
            var seconds: Int = floor((i.toFloat() / 1000f).toDouble()).toInt()

            view.showFileName("${seconds}s")
            onRecordCancel()
        }
    }

    override fun onSubmit() {
        // A null timer text ends the submit before anything is cleared.
        val scoreTitle = view.getTimerText()?: return
        val answeredSeconds = view.getElapsedSeconds()
        // getMaxSeconds()/1000 uses integer division before the cap, e.g. 30500 gives 30.0, so
        // 31.2 answered seconds becomes 30.0.
        val elapsedDuration = minOf(answeredSeconds, (view.getMaxSeconds() / 1000).toDouble())
        val noTranscription = "NO TRANSCRIPTION AVAILABLE"

        view.clearRecording()

        view.pauseRecording()
        view.stopPlayback()

        launch {
            setContext(view.getViewContext())
            // getStatusText must be non-null here, or !! throws inside the coroutine.
            val recordingId = createRecordingObject(view.getStatusText()!!, "voice", scoreTitle, elapsedDuration, noTranscription)
            view.saveRecording(recordingId, scoreTitle, noTranscription, elapsedDuration)
            view.hideProcessing()
        }
    }

    /**
     * With a count of 3 it shows "3", "2" and "1" one second apart. It then calls startRecording
     * on the same background thread.
     */
    private fun runCountdown(count: AtomicInteger, presenter: VoiceDialogPresenter) {
        while(count.get() > 0) {
            presenter.view.showFileName("${count.getAndDecrement()}")
            try {
                Thread.sleep(1000)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }

        this.startRecording()
    }

    private fun resetProgress(presenter: VoiceDialogPresenter) {
        try {
            Thread.sleep(10)
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        presenter.view.showLevel(0)
    }

    private fun awaitRecordingEnd(presenter: VoiceDialogPresenter) {
        // do-while waits at least one 300 ms interval, then keeps polling until the view reports
        // playing, before re-enabling the record button.
        do {
            try {
                Thread.sleep(300)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        } while(!presenter.view.isPlaying())

        presenter.view.setRecordButtonEnabled(true)
    }

    override fun onRecordStop() {
        // Any state other than ready ignores the call, so a repeated press during the countdown or
        // recording does nothing.
        if(view.getRecordingState() !== VoiceRecordingStatus.ready) return

        // State changes
        view.setRecordingState(VoiceRecordingStatus.readyCount)
        view.showRecordingStarted()

        // UI
        view.setControlsVisible(false)
        view.setSaveEnabled(false)

        view.showPermissionRequest()

        // UI
        view.hideRecordingStarted()
        view.hideLoading()

        view.startPlayback()
        view.updateProgress(R.drawable.bg_deep_sky_blue_oval)
        
        // UI Countdown
        val count = AtomicInteger(3)
        val presenter = this

        Thread { runCountdown(count, presenter) }.start()
    }

    override fun onRecordCancel() {
        if(view.getRecordingState() === VoiceRecordingStatus.recording) {
            view.hideCountdown()

            val presenter = this
            // The polling thread starts before the timer is reset and the recorder released.
            Thread { awaitRecordingEnd(presenter) }.start()

            view.resetTimer()
            view.releaseRecorder()

        } else if(view.getRecordingState() === VoiceRecordingStatus.playing) {
            view.releaseRecorder()
            view.resetTimer()

            view.showCountdown()
        }
        // Runs in every branch, so even a state that is neither recording nor playing ends as
        // recorded.
        view.setRecordingState(VoiceRecordingStatus.recorded)
    }

    override fun onRetry() {
        view.setRecordingState(VoiceRecordingStatus.playing)
        view.setStatusText(view.getTimerText())

        // UI Updates
        view.hideRecordingStarted()
        view.showError()
    }

    override fun onCancel() {
        if(view.getRecordingState() === VoiceRecordingStatus.recording) {
            view.hideCountdown()
        }

        if(view.getRecordingState() === VoiceRecordingStatus.playing) {
            view.showCountdown()
        }

        // Unlike onRefresh, this leaves the recording state unchanged.
        view.showLoading()
        view.hideSaveButton()
        view.hideProcessing()
    }

    override fun onRefresh() {
        if(view.getRecordingState() === VoiceRecordingStatus.recording) {
            view.hideCountdown()
        }

        if(view.getRecordingState() === VoiceRecordingStatus.playing) {
            view.showCountdown()
        }

        view.hideSaveButton()

        // Screen states
        view.setRecordingState(VoiceRecordingStatus.ready)
        view.setControlsVisible(false)
        view.setSaveEnabled(false)
        view.setRecordButtonEnabled(false)

        // UI Updates
        view.hideError()
        view.resetTimer()
        view.showError()

        view.showSaveButton()
        view.showProcessing()
        view.resumeRecording()

        view.hidePermissionRequest()

        val presenter = this
        // Clears the level after a 10 ms pause on a separate thread, so this method returns first.
        Thread { resetProgress(presenter) }.start()
    }
}
