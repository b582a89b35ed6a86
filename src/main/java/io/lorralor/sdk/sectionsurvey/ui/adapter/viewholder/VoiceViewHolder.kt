/*
 * Shows a voice-recording survey question and runs its record, play, stop and re-record controls.
 * bind first picks one of two layouts: the recorded layout if the question already holds a
 * recording URL, or the ready layout if it does not. Recording is handed to VideoActionListener as
 * a permission request followed by a media dialog. The dialog's callback stores the result on the
 * question, saves it in KmmSurveyDataManager and passes it to submitQuestion. The click handlers
 * share recordingStatus, recordingFile and mediaPlayer, and they only work after bind has set the
 * context and question they capture.
 */
package io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder

import android.Manifest
import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.VoiceViewHolderBinding
import io.lorralor.sdk.sectionsurvey.listener.VideoActionListener
import io.lorralor.sdk.common.util.Util
import io.lorralor.sdk.sectionsurvey.ui.MTKSectionSurveyActivity
import io.lorralor.sharedmodule.R
import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import io.lorralor.sharedmodule.model.KmmLocalRecording
import io.lorralor.sharedmodule.model.KmmSurveyQuestion
import java.io.File

class VoiceViewHolder(
    val binding: VoiceViewHolderBinding
) : BaseScrollSurveyViewHolder(binding.root) {

    companion object {
        /**
         * Public request code sent with the recording-permission request through
         * onPermissionsRequired.
         */
        const val REQUEST_CODE = 9985
        /**
         * Subfolder of the activity's external cache directory where new recordings are written.
         */
        private const val CACHE_DIR_NAME = "VoiceCache"

        fun create(parent: ViewGroup): VoiceViewHolder {
            val binding = VoiceViewHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return VoiceViewHolder(binding)
        }
    }

    /**
     * Set only after permission is granted, then created on disk if it is missing.
     */
    private var cacheDir: File? = null
    /**
     * Either the stored recording path from the question or a new path built for the next
     * recording.
     */
    private var recordingFile: File? = null
    /**
     * Replaced on every play tap, and the earlier instance is released first.
     */
    private var mediaPlayer: MediaPlayer? = null

    /**
     * Recording limit in milliseconds, which also serves as the progress bar's maximum.
     */
    private var maxDurationMillis = 0
    private var language: String? = null

    private var recordingStatus: VoiceRecordingStatus? = null

    private enum class VoiceRecordingStatus {
        ready, readyCount, recording, recorded, playing
    }

    /**
     * A null status clears the label.
     */
    private fun updateStatusText(context: Context, status: VoiceRecordingStatus?) {
        binding.statusText.text = when(status) {
            VoiceRecordingStatus.ready -> context.getString(R.string.common_text_tap_to_audio_record)
            VoiceRecordingStatus.readyCount -> context.getString(R.string.common_text_ready)
            VoiceRecordingStatus.recording -> context.getString(R.string.common_text_audio_recording)
            VoiceRecordingStatus.recorded -> context.getString(R.string.common_text_audio_recorded)
            VoiceRecordingStatus.playing -> context.getString(R.string.common_text_playing)
            else -> ""
        }
    }

    private fun setRecordButtonEnabled(enabled: Boolean) {
        binding.recordButtonVoice.isEnabled = enabled
    }

    private fun getRecordPermissions(): Array<String> {
        return mutableListOf<String>().apply {
            add(Manifest.permission.RECORD_AUDIO)
        }.toTypedArray()
    }

    private fun hideRecordProgressbar() {
        Util.runOnMainThread {
            binding.recordProgress.visibility = View.INVISIBLE
        }
    }

    private fun hideRecordSec() {
        Util.runOnMainThread {
            binding.recordSeconds.visibility = View.GONE
        }
    }

    private fun hideRefreshBtn() {
        Util.runOnMainThread {
            binding.refreshButton.visibility = View.GONE
        }
    }

    private fun hideStartAudioBtn() {
        Util.runOnMainThread {
            binding.startAudioButton.visibility = View.GONE
        }
    }

    private fun hideStopBtn() {
        Util.runOnMainThread {
            binding.stopRecordButton.visibility = View.GONE
        }
    }

    /**
     * Runs on the caller's thread, unlike the other helpers. The bar is scaled in milliseconds, so
     * a stored 12 s recording with the default limit shows 12000 of 30000.
     */
    private fun updateProgress(progress: Int) {
        binding.recordProgress.max = maxDurationMillis
        binding.recordProgress.secondaryProgress = maxDurationMillis
        binding.recordProgress.progress = progress
    }

    private fun setStopRecordBtnEnabled(enabled: Boolean) {
        Util.runOnMainThread {
            binding.stopRecordButton.isEnabled = enabled
        }
    }

    private fun setRefreshBtnEnabled(enabled: Boolean) {
        Util.runOnMainThread {
            binding.refreshButton.isEnabled = enabled
        }
    }

    /**
     * The value becomes the bar's progress as given, in the same millisecond scale as
     * updateProgress.
     */
    private fun setRecordProgressbar(sec: Int) {
        Util.runOnMainThread {
            binding.recordProgress.progress = sec
        }
    }

    private fun setRecordSec(sec: String) {
        Util.runOnMainThread {
            binding.recordSeconds.text = sec
        }
    }

    private fun showRecordBtn() {
        Util.runOnMainThread {
            binding.recordButtonVoice.visibility = View.VISIBLE
        }
    }

    private fun showRecordProgressbar() {
        Util.runOnMainThread {
            binding.recordProgress.visibility = View.VISIBLE
        }
    }

    private fun showRecordSec() {
        Util.runOnMainThread {
            binding.recordSeconds.visibility = View.VISIBLE
        }
    }

    private fun showRefreshBtn() {
        Util.runOnMainThread {
            binding.refreshButton.visibility = View.VISIBLE
        }
    }

    private fun showStartAudioBtn() {
        Util.runOnMainThread {
            binding.startAudioButton.visibility = View.VISIBLE
        }
    }

    private fun showStopBtn() {
        Util.runOnMainThread {
            binding.stopRecordButton.visibility = View.VISIBLE
        }
    }

    /**
     * Binds the question, then sets up the recorded or ready layout and attaches the four click
     * handlers. Every call replaces the earlier listeners.
     */
    fun bind(context: Context, question: KmmSurveyQuestion, actionListener: VideoActionListener?, submitQuestion: (KmmSurveyQuestion) -> Unit) {
        bind(question)
        bindAttachments()
        bindQuestionHeader(context, question)

        // A question with no body stops here, so no limit is set and no click handlers are
        // attached.
        question.question ?: return
        val settings = question.question?.settings

        // A positive maxDuration is treated as seconds, so 45 becomes 45000. A zero, negative or
        // missing value falls back to 30000.
        maxDurationMillis = settings?.maxDuration?.toInt()?.let { if (it > 0) it * 1000 else 30 * 1000 } ?: (30 * 1000)

        // Passed to the media dialog, with "en" when the settings leave it out.
        language = settings?.language ?: "en"
        // A stored URL means a recording exists, so playback and re-record are offered and the
        // record button is disabled.
        question.type?.url?.let {
            recordingFile = File(it)
            val duration = question.type?.duration
            recordingStatus = VoiceRecordingStatus.recorded
            showRefreshBtn()
            setRefreshBtnEnabled(true)
            setStopRecordBtnEnabled(true)
            showStartAudioBtn()
            hideStopBtn()
            showRecordSec()
            // Stored duration is in seconds and is multiplied by 1000 to fit the bar's scale. A
            // null duration leaves the bar's progress as it was.
            if (duration != null) updateProgress(duration * 1000)
            setRecordSec("${duration}s")
            showRecordProgressbar()
            setRecordButtonEnabled(false)
        } ?: kotlin.run {
            recordingStatus = VoiceRecordingStatus.ready
            hideRefreshBtn()
            hideStartAudioBtn()
            hideStopBtn()
            showRecordBtn()
            hideRecordSec()
            updateProgress(0)
            hideRecordProgressbar()
            setRecordButtonEnabled(true)
        }
        updateStatusText(context, recordingStatus)

        // 녹음 시작 버튼
        binding.recordButtonVoice.setOnClickListener {
            // The context is cast to MTKSectionSurveyActivity. Its voiceDialogShowing flag blocks
            // a second dialog from repeated taps, and this handler clears the flag only when
            // permission is denied.
            val thiz = (context as MTKSectionSurveyActivity)
            if (thiz.voiceDialogShowing) return@setOnClickListener

            thiz.voiceDialogShowing = true
            Util.performHaptic(it)
            actionListener?.onPermissionsRequired(
                REQUEST_CODE,
                getRecordPermissions()
            ) { granted ->
                if (granted) {
                    val activity = context as MTKSectionSurveyActivity
                    cacheDir = File(activity.externalCacheDir!!.absolutePath, CACHE_DIR_NAME)
                    if(!cacheDir!!.exists()) cacheDir!!.mkdirs()
                    val now = System.currentTimeMillis()
                    // Each attempt gets a new file named from the question objectId and the
                    // current milliseconds, such as objectId_<millis>.wav.
                    recordingFile = File("$cacheDir/${question.objectId}_$now.wav")

                    // The answer is stored only when all four callback values are non-null. If any
                    // is missing, the question is left unchanged.
                    actionListener.onShowMediaDialog(context, "voice", question.objectId, language, recordingFile, maxDurationMillis) { fileName, fileUrl, duration, playTime ->
                        if (fileName != null && fileUrl != null && duration != null && playTime != null) {
                            question.type = KmmLocalRecording(
                                url = fileUrl,
                                duration = playTime.toInt()
                            )
                            // Order is duration, fileName, playTime. The type keeps playTime as
                            // whole seconds for the next bind.
                            question.answers = listOf(duration, fileName, playTime)
                            KmmSurveyDataManager.replaceQuestion(question)
                            submitQuestion(question)
                        }
                    }
                }
                else (context as MTKSectionSurveyActivity).voiceDialogShowing = false
            }
        }

        // 정지 버튼
        binding.stopRecordButton.setOnClickListener {
            Util.performHaptic(it)
            // 재생 중이면 플레이어를 멈추고 녹음 완료 상태로 전환
            if (recordingStatus == VoiceRecordingStatus.playing) {
                showStartAudioBtn()
                hideStopBtn()
                mediaPlayer?.stop()
            }
            recordingStatus = VoiceRecordingStatus.recorded
            updateStatusText(context, recordingStatus)
        }

        // 다시 녹음 버튼
        binding.refreshButton.setOnClickListener {
            Util.performHaptic(it)
            // Re-record stops any playback, then deletes the file on disk before resetting the
            // layout to the ready state.
            if (recordingStatus == VoiceRecordingStatus.playing) mediaPlayer?.stop()
            recordingFile!!.delete()
            recordingStatus = VoiceRecordingStatus.ready
            updateStatusText(context, recordingStatus)
            setRefreshBtnEnabled(false)
            setStopRecordBtnEnabled(false)
            hideRefreshBtn()
            hideStopBtn()
            hideStartAudioBtn()
            hideRecordProgressbar()
            showRecordBtn()
            hideRecordSec()
            // A background thread waits 10 ms and then resets the bar to 0 through the main-thread
            // helper.
            Thread {
                try { Thread.sleep(10) } catch (e: InterruptedException) { e.printStackTrace() }
                setRecordProgressbar(0)
            }.start()
            // The answer is cleared on the question and in the data manager, and the emptied
            // question is then submitted.
            question.answers = null
            question.type = null
            KmmSurveyDataManager.clearQuestion(question)
            submitQuestion(question)
        }

        // 듣기 시작 버튼
        binding.startAudioButton.setOnClickListener {
            Util.performHaptic(it)
            recordingStatus = VoiceRecordingStatus.playing
            updateStatusText(context, recordingStatus)
            // Releasing the old player keeps repeated play taps from piling up players. If create
            // returns null, the calls after it are skipped while the status still reads playing.
            mediaPlayer?.release()
            mediaPlayer = MediaPlayer.create(context, Uri.parse(recordingFile?.absolutePath))
            mediaPlayer?.isLooping = false
            // Finishing playback reuses the stop handler to swap the buttons back and return to
            // the recorded state.
            mediaPlayer?.setOnCompletionListener {
                binding.stopRecordButton.performClick()
            }
            mediaPlayer?.start()
            showStopBtn()
            hideStartAudioBtn()
        }
    }

}
