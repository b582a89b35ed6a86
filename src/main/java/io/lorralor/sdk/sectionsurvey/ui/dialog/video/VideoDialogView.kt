/*
 * Runs a bottom-anchored dialog where the user records a video answer to one question: pick front
 * or rear camera, count down, record, replay, redo and submit. Clicks go to VideoDialogPresenter,
 * which drives this view back through VideoDialogContract to switch buttons, progress, status text
 * and the VideoRecorder. Recording status lives in a companion field that is shared across
 * instances, cleared in onDestroyView and read by onResume to choose the preview mode. Results
 * leave through the constructor callback as message, question id, file path and duration. The
 * presenter must be attached in onViewCreated before any click reaches onClick.
 */
package io.lorralor.sdk.sectionsurvey.ui.dialog.video

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.DialogFragment

import app.binding.VideoDialogBinding

import io.lorralor.sdk.common.util.MTKVideoPlayerActivity
import io.lorralor.sdk.common.util.Util
import io.lorralor.sharedmodule.R

import java.io.File

class VideoDialogView : DialogFragment, View.OnClickListener, VideoDialogContracts.VideoDialogContract {

    companion object {
        val TAG: String = VideoDialogView::class.java.simpleName
        /**
         * Shared by every instance of this dialog. It is written only by updateCurrentStatus, read
         * by onResume and getRecordingStatus, and reset to null when the view is destroyed, so a
         * new dialog starts with no status.
         */
        var currentStatus: RecordingStatus? = null
    }
    /**
     * Non-null only between onCreateView and onDestroyView. Setters that may run after Cancel use
     * safe calls on it, while the others use !! and assume the view is still alive.
     */
    private var binding: VideoDialogBinding? = null
    /**
     * Assigned in onViewCreated. A restored instance dismisses before that, so it stays
     * uninitialized there.
     */
    lateinit var presenter: VideoDialogPresenter

    /**
     * Replaced on each buildRecorder, which destroys the previous instance first.
     */
    private var cameraRecorder: VideoRecorder? = null
    /**
     * Arguments in order are message, question id, file path and duration in seconds.
     */
    private val callback: ((String?, String?, String?, Double?) -> Unit)
    private val questionId: String
    /**
     * May be null. hasVideoFile, getFilePath and deleteVideoFile all check for null before using
     * it.
     */
    private val videoFile: File?
    private var maxRecordSec: Int
    /**
     * True means the front camera. It is set by setRecordButtonEnabled and read when buildRecorder
     * creates the next recorder.
     */
    private var frontCamSelected = true

    constructor(questionId: String, videoFile: File?, maxRecordSec: Int, callback: ((String?, String?, String?, Double?) -> Unit)) : super() {
        this.questionId = questionId
        this.videoFile = videoFile
        // Serves as the circular progress bar's max and as the value that getMaxDuration returns.
        this.maxRecordSec = maxRecordSec
        this.callback = callback
    }

    // For the system to re-create the fragment after rotation or process restore; onViewCreated
    // then closes it, as the question, file and callback are not kept.
    constructor() : this("", null, 0, { _, _, _, _ -> })

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        binding = VideoDialogBinding.inflate(layoutInflater, container, false)

        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding makes the safe-call setters skip late updates from presenter
        // threads.
        binding = null
        currentStatus = null
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.let { window ->
            val context = requireContext()
            // A window feature has to be requested before the dialog's content is set, so it is
            // done here, before the dialog is returned.
            window.requestFeature(Window.FEATURE_NO_TITLE)
            window.setBackgroundDrawable(AppCompatResources.getDrawable(context, R.drawable.layout_round_top_white))
        }
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A restored dialog has no question, file or callback to record for, so it closes.
        if (savedInstanceState != null) return dismiss()
        // Setup Click Listeners
        binding!!.tvCancel.setOnClickListener(this)
        binding!!.tvSubmit.setOnClickListener(this)
        binding!!.llFrontCam.setOnClickListener(this)
        binding!!.llRearCam.setOnClickListener(this)
        binding!!.ivRecordBtn.setOnClickListener(this)
        binding!!.ivStopRecord.setOnClickListener(this)
        binding!!.ivRefreshBtn.setOnClickListener(this)
        binding!!.ivStartVideo.setOnClickListener(this)

        // The initial state matches the front camera being selected. Submit stays off until the
        // presenter calls enableSubmit(true).
        binding!!.ivRearCam.isEnabled = false
        binding!!.tvSubmit.isEnabled = false

        presenter = VideoDialogPresenter()
        // attachView has to come before onSetup, so that setup can already call back into this
        // view.
        presenter.attachView(this)
        presenter.onSetup()
        dialog?.let { dialog ->
            dialog.window?.let { window ->
                window.setWindowAnimations(R.style.QuestionDialogAnimation)
                // The dialog spans the full width, wraps its height and sits at the bottom of the
                // screen.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                window.setGravity(Gravity.BOTTOM)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.show()
    }

    override fun onPause() {
        super.onPause()

        // The preview is stopped while the fragment is paused and restarted in onResume.
        cameraRecorder?.stopPreview()
    }

    override fun onResume() {
        super.onResume()
        // Passes true unless a recording is already finished. For example, status recorded passes
        // false, while ready or null passes true.
        cameraRecorder?.startPreview(currentStatus != RecordingStatus.recorded)
    }

    override fun onClick(v: View) {
        // The haptic feedback fires for every click, before the click is dispatched.
        Util.performHaptic(v)
        when(v.id) {
            R.id.ll_front_cam -> { presenter.onRecordWithCamera(true) }
            R.id.ll_rear_cam -> { presenter.onRecordWithCamera(false) }
            R.id.tv_cancel -> { presenter.onCancel() }
            R.id.iv_record_btn -> { presenter.onStartReadyCount() }
            R.id.iv_stop_record -> { presenter.onStopReadyCount() }
            R.id.iv_refresh_btn -> { presenter.onRefresh() }
            R.id.tv_submit -> { presenter.onSubmit() }
            R.id.iv_start_video -> {
                // Replay only opens when the file exists on disk. The file path is handed to the
                // player under the "uriString" extra.
                if (videoFile!!.exists()) {
                    var intent = Intent(context, MTKVideoPlayerActivity::class.java)
                    intent.putExtra("uriString", videoFile!!.path)
                    context?.startActivity(intent)
                }
            }
        }
    }

    /**
     * Setters wrapped in Util.runOnMainThread may be called from any thread. Setters without it
     * touch the binding directly and must be called on the main thread. The presenter's countdown,
     * recording and camera-switch threads keep calling setRecordSec, setRecordProgressbar,
     * hideCameraProgressbar and setCamDirectionAlpha after Cancel closes the dialog, so those skip
     * the update once the view is gone.
     */
    override fun enableSubmit(enable: Boolean) {
        Util.runOnMainThread {
            binding!!.tvSubmit.isEnabled = enable
        }
    }

    override fun showSaving() {
        binding!!.clSaving.visibility = View.VISIBLE
    }

    override fun hideStopRecordBtn() {
        Util.runOnMainThread {
            binding!!.ivRecordBtn.visibility = View.GONE
        }
    }

    override fun getRecordingStatus(): RecordingStatus? { return currentStatus }

    override fun getViewContext(): Context { return requireContext() }

    /**
     * The field is updated at once on the calling thread, and the label is updated later on the
     * main thread. A null status or one without a case leaves the label as an empty string.
     */
    override fun updateCurrentStatus(status: RecordingStatus?) {
        currentStatus = status
        Util.runOnMainThread {
            var statusMessage: String? = ""
            when(currentStatus) {
                RecordingStatus.ready -> { statusMessage = context?.getString(R.string.common_text_tap_to_video_record) }
                RecordingStatus.readyCount -> { statusMessage = context?.getString(R.string.common_text_ready) }
                RecordingStatus.recording -> { statusMessage = context?.getString(R.string.common_text_video_recording) }
                RecordingStatus.recorded -> { statusMessage = context?.getString(R.string.common_text_video_recorded) }
                else -> { }
            }

            binding!!.tvStatusDesc.text = statusMessage
        }
    }

    // Functionalities
    override fun setRecordSecBackground(drawable: Int) {
        Util.runOnMainThread {
            binding!!.tvReadyText.background = AppCompatResources.getDrawable(requireContext(), drawable)
        }
    }

    override fun setRecordProgressbar(currentMils: Int) {
        Util.runOnMainThread {
            binding?.pbCircularCounter?.setProgress(currentMils)
        }
    }

    override fun hideCameraProgressbar() {
        Util.runOnMainThread { binding?.pbCamera?.visibility = View.GONE }
    }

    override fun resetRecordProgressbar() {
        // Progress goes back to 0, and both max and secondaryProgress become maxRecordSec. With
        // maxRecordSec 30, for example, the bar shows 0 of 30 and the secondary ring is full.
        binding!!.pbCircularCounter.progress = 0
        binding!!.pbCircularCounter.max = maxRecordSec
        binding!!.pbCircularCounter.secondaryProgress = maxRecordSec
    }

    override fun hideRecordSec() { binding!!.tvReadyText.visibility = View.GONE }
    /**
     * Follows the same presenter path as tapping the stop button.
     */
    override fun requestStopRecord() {
        presenter.onStopReadyCount()
    }

    /**
     * The enabled flag selects the camera: true selects front. The selected side's bar gets the
     * primary color and the other side's bar gets the separator color. The selected side's icon is
     * enabled and the other icon disabled, so false leaves ivFrontCam disabled and ivRearCam
     * enabled.
     */
    override fun setRecordButtonEnabled(enabled: Boolean) {
        val context = requireContext()

        frontCamSelected = enabled

        if(enabled) {
            ColorUtils.setBackgroundColorRes(binding!!.viewFrontBar, R.color.mtk_common_primaryColor, context)
            ColorUtils.setBackgroundColorRes(binding!!.viewRearBar, R.color.mtk_common_baseSeperator, context)
        } else {
            ColorUtils.setBackgroundColorRes(binding!!.viewFrontBar, R.color.mtk_common_baseSeperator, context)
            ColorUtils.setBackgroundColorRes(binding!!.viewRearBar, R.color.mtk_common_primaryColor, context)
        }

        binding!!.ivFrontCam.isEnabled = enabled
        binding!!.ivRearCam.isEnabled = !enabled
    }

    override fun dismissDialog() { dismiss() }

    override fun showRecordButton() { binding!!.ivRecordBtn.visibility = View.VISIBLE }

    override fun showStopRecordBtn() { binding!!.ivStopRecord.visibility = View.VISIBLE }

    override fun showCameraProgressbar() { binding!!.pbCamera.visibility = View.VISIBLE }

    override fun showRecordSec() { binding!!.tvReadyText.visibility = View.VISIBLE }

    /**
     * Locks cancel, redo and replay and hides stop, so that nothing interrupts the save that
     * follows.
     */
    override fun finishRecording() {
        binding!!.tvCancel.isEnabled = false
        binding!!.ivRefreshBtn.isEnabled = false
        binding!!.ivStartVideo.isEnabled = false

        binding!!.ivStopRecord.visibility = View.GONE
    }

    override fun buildRecorder() {
        Util.runOnMainThread {
            // The old recorder is destroyed before the new one is attached to flCameraContainer. A
            // new recorder is built only when a context and an Activity can be found.
            cameraRecorder?.destroy()

            context?.let { context ->
                var activity: Activity? = with(Util) { context.findActivity() }
                activity?.let { nonNullActivity ->
                    cameraRecorder = VideoRecorder(nonNullActivity, frontCamSelected, binding!!.flCameraContainer)
                    cameraRecorder?.show(true)
                }
            }
        }
    }

    override fun stopCameraRecorder() {
        Util.runOnMainThread {
            cameraRecorder?.hide()
        }
    }

    override fun hasVideoFile(): Boolean {
        return videoFile != null && videoFile.exists()
    }

    override fun startCameraRecorder(path: String?) {
        // A null path means nothing is started.
        if(path == null) return

        Util.runOnMainThread {
            // The output path has to be set before recording starts.
            cameraRecorder?.setOutputPath(path)
            cameraRecorder?.startRecording()
        }
    }

    override fun getFilePath(): String? { return videoFile?.absolutePath }

    override fun deleteVideoFile() {
        if (videoFile != null && videoFile.exists()) {
            videoFile.delete()
        }
    }

    override fun hideStartVideoBtn() { binding!!.ivStartVideo.visibility = View.GONE }

    override fun resetRecordSec() { binding!!.tvReadyText.visibility = View.GONE }

    override fun resetRecorder() {
        cameraRecorder?.destroy()
    }

    /**
     * MediaPlayer reports milliseconds, so for example 12345 ms becomes 12.345 s. The player is
     * released right after reading the duration.
     */
    override fun getDurationOf(videoFilePath: String): Double {
        val mp: MediaPlayer = MediaPlayer.create(context, Uri.parse(videoFilePath))
        val duration: Double = mp.duration / 1000.0
        mp.release()
        return duration
    }

    override fun getMaxDuration(): Int { return maxRecordSec }

    /**
     * INVISIBLE hides the button but keeps its layout space, so neighbouring views do not move.
     */
    override fun hideSubmitBtn() { binding!!.tvSubmit.visibility = View.INVISIBLE }
    override fun setEnableStopRecordBtn(condition: Boolean) {
        Util.runOnMainThread {
            binding!!.ivStopRecord.isEnabled = condition
        }
    }
    override fun showStartVideoBtn() {
        Util.runOnMainThread {
            binding!!.ivStartVideo.visibility = View.VISIBLE
            binding!!.ivStartVideo.isEnabled = true
        }
    }

    override fun isFrontCamSelected(): Boolean { return frontCamSelected }

    override fun setCamDirectionAlpha(alpha: Float) {
        Util.runOnMainThread {
            binding?.llCamDirection?.alpha = alpha
        }
    }

    override fun setEnabledRefreshRecordBtn(condition: Boolean) {
        Util.runOnMainThread {
            binding!!.ivRefreshBtn.isEnabled = condition
        }
    }

    override fun setRecordSec(sec: String?) {
        Util.runOnMainThread {
            binding?.tvReadyText?.text = sec
        }
    }

    override fun getQuestionId(): String { return questionId }

    override fun sendEmptyResult() {
        // All four values are null, the form of result this view sends when there is no answer.
        callback(null, null, null, null)
    }

    override fun saveVideo(message: String?, questionId: String?, filePath: String?, duration: Double?) {
        callback?.let { callback(message, questionId, filePath, duration) }
    }

    override fun resolveFilePath(filePath: String?): String? {
        var resolvedFilePath: String? = null

        if(filePath != null) {
            // The path goes through Util.fileToBase64. A null path gives null back.
            resolvedFilePath = Util.fileToBase64(filePath)
        }

        return resolvedFilePath
    }
}
