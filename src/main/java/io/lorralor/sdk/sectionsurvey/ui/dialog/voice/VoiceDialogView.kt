/*
 * Shows a bottom-anchored, non-cancelable dialog that records audio into the given file, plays it
 * back and hands a result to the caller through a four-value callback. A VoiceDialogPresenter
 * created in onCreate drives the dialog through the contract methods, and each button click is
 * forwarded to that presenter. The recorder, player, current status and last recorded duration are
 * kept in fields shared by those methods. Both binding and presenter are lateinit and set only in
 * onCreate, so any method touching either must run after the dialog has been created.
 */
package io.lorralor.sdk.sectionsurvey.ui.dialog.voice

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.content.res.AppCompatResources
import app.binding.VoiceBinding
import io.lorralor.sdk.common.util.Util
import io.lorralor.sdk.speech.VoicePlayer
import io.lorralor.sdk.speech.VoiceRecorder
import io.lorralor.sharedmodule.R
import java.io.File

/**
 * The callback receives file name, extension, language and duration; showLoading invokes it with
 * all four null.
 */
class VoiceDialogView(context: Context, val questionId: String, private val locale: String, private val file: File?, val maxDuration:Int, callback:(String?, String?, String?, Double?)->(Unit)):Dialog(context), VoiceDialogContracts.VoiceDialogContract, View.OnClickListener
{
	// Each value maps to one status string and text color in setRecordingState.
	enum class VoiceRecordingStatus
	{
		ready, readyCount, recording, recorded, playing
	}

	private var recordCount = 0
	private var items:MutableList<String>? = null
	private var recorder:VoiceRecorder? = null
	private var audioPlayer: VoicePlayer? = null
	private var currentStatus: VoiceRecordingStatus? = null
	private var callback:((String?, String?, String?, Double?)->(Unit))? = callback
	
	// Holds 0.0 until stopRecorder first runs, then keeps the last recorder's duration after the
	// recorder itself is dropped.
	private var recordedDuration:Double = 0.0

	init
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE)
	}

	// Any running recorder is stopped first; when there is no file the path is null and no new
	// recorder is created.
	private fun startRecording()
	{
		recorder?.stop()

		this.getTimerText()?.let {
			recorder = VoiceRecorder(it)
			recorder?.start()
		}
	}

	// Clears the item list and count before starting, so each waiting phase begins fresh.
	override fun showWaiting()
	{
		items = mutableListOf()
		recordCount = 0

		this.startRecording()
	}

	override fun getStatusText(): String
	{
		return this.questionId
	}

	// The string is used as a playback path; when the player reports back it calls
	// presenter.onRecordCancel, which needs onCreate to have run first.
	override fun setStatusText(s: String?)
	{
		audioPlayer?.stop()

		s?.let {
			audioPlayer = VoicePlayer(it) {
				presenter.onRecordCancel()
			}
			audioPlayer?.start()
		}
	}

	override fun getTimerText(): String?
	{
		return file?.absolutePath
	}

	override fun resetTimer()
	{
		// Posts to the main thread so the presenter may call this from a worker thread; methods
		// without this wrapper touch views directly and must be called on the main thread.
		Util.runOnMainThread {
			binding.ivStopRecord.visibility = View.GONE
		}
	}

	override fun setRecordingState(status: VoiceRecordingStatus)
	{
		// Stored before posting, so getRecordingState sees the new value even before the label
		// updates.
		this.currentStatus = status

		Util.runOnMainThread {
			// Every status starts from the secondary color; only ready overrides it with the base
			// color.
			binding.tvRecordStatus.setTextColor(context.getColor(io.lorralor.sharedmodule.R.color.mtk_common_base2TextColor))
			when(status)
			{
				VoiceRecordingStatus.ready -> {
					binding.tvRecordStatus.text = context.getString(io.lorralor.sharedmodule.R.string.common_text_tap_to_audio_record)
					binding.tvRecordStatus.setTextColor(context.getColor(io.lorralor.sharedmodule.R.color.mtk_common_baseTextColor))
				}
				VoiceRecordingStatus.readyCount -> {
					binding.tvRecordStatus.text = context.getString(io.lorralor.sharedmodule.R.string.common_text_ready)
				}
				VoiceRecordingStatus.recording -> {
					binding.tvRecordStatus.text = context.getString(io.lorralor.sharedmodule.R.string.common_text_audio_recording)
				}
				VoiceRecordingStatus.recorded -> {
					binding.tvRecordStatus.text = context.getString(io.lorralor.sharedmodule.R.string.common_text_audio_recorded)
				}
				VoiceRecordingStatus.playing -> {
					binding.tvRecordStatus.text = context.getString(io.lorralor.sharedmodule.R.string.common_text_playing)
				}
			}
		}
	}

	override fun getRecordingState(): VoiceRecordingStatus
	{
		// Before any status is set, this reports ready.
		return this.currentStatus ?: VoiceRecordingStatus.ready
	}

	override fun showRecordingStarted()
	{
		Util.runOnMainThread {
			binding.recordProgressBar.visibility = View.VISIBLE
		}
	}

	override fun hideRecordingStarted()
	{
		binding.ivStopRecord.visibility = View.VISIBLE
	}

	override fun showCountdown()
	{
		audioPlayer?.stop()
		audioPlayer = null
	}

	private fun stopRecorder()
	{
		recorder?.stop()
		// The duration is read after stop and before the reference is cleared, so it outlives the
		// recorder.
		recorder?.let { recordedDuration = it.duration }
		recorder = null
	}

	override fun hideCountdown()
	{
		stopRecorder()
	}

	override fun showSaveButton()
	{
		binding.recordProgressBar.visibility = View.INVISIBLE
	}

	override fun hideSaveButton()
	{
		// Deletes the recording on disk, after which isPlaying returns false.
		file?.let {
			if(it.exists())
			{
				it.delete()
			}
		}
	}

	override fun getMaxSeconds(): Int
	{
		return this.maxDuration
	}

	override fun setRecordButtonEnabled(condition: Boolean)
	{
		Util.runOnMainThread {
			binding.tvSubmit.isEnabled = condition
		}
	}

	override fun showProcessing()
	{
		binding.ivRecordBtn.visibility = View.VISIBLE
	}

	override fun showLevel(currentMils: Int)
	{
		Util.runOnMainThread {
			binding.recordProgressBar.progress = currentMils
		}
	}

	override fun hideProcessing()
	{
		// Closes the dialog.
		dismiss()
	}

	override fun updateProgress(drawable: Int)
	{
		Util.runOnMainThread {
			binding.tvRecordSec.background = AppCompatResources.getDrawable(context, drawable)
		}
	}

	override fun stopPlayback()
	{
		binding.tvCancel.isEnabled = false
		binding.ivRefreshBtn.isEnabled = false
		binding.ivStartAudio.isEnabled = false
	}

	override fun startPlayback()
	{
		binding.tvRecordSec.visibility = View.VISIBLE
	}

	override fun hideLoading()
	{
		binding.ivRecordBtn.visibility = View.GONE
	}

	override fun showLoading()
	{
		this.callback?.invoke(null, null, null, null)
	}

	override fun saveRecording(fileName: String?, fileExt: String?, language: String?, duration: Double?)
	{
		this.callback?.invoke(fileName, fileExt, language, duration)
	}

	override fun setSaveEnabled(condition: Boolean)
	{
		Util.runOnMainThread {
			binding.ivStopRecord.isEnabled = condition
		}
	}

	override fun clearRecording()
	{
		binding.loadingView.visibility = View.VISIBLE
	}

	override fun showFileName(sec: String?)
	{
		Util.runOnMainThread {
			binding.tvRecordSec.text = sec
		}
	}

	override fun getViewContext(): Context
	{
		return this.context
	}

	override fun setControlsVisible(condition: Boolean)
	{
		Util.runOnMainThread {
			binding.ivRefreshBtn.isEnabled = condition
		}
	}

	override fun getElapsedSeconds(): Double
	{
		return this.recordedDuration
	}

	override fun isPlaying(): Boolean
	{
		// True only while the recording file exists on disk; a null file gives false.
		return file != null && file.exists()
	}

	override fun releaseRecorder()
	{
		Util.runOnMainThread {
			binding.ivStartAudio.visibility = View.VISIBLE
		}
	}

	override fun showError()
	{
		binding.ivStartAudio.visibility = View.GONE
	}

	override fun hideError()
	{
		binding.ivRefreshBtn.visibility = View.GONE
	}

	override fun showPermissionRequest()
	{
		binding.ivRefreshBtn.visibility = View.VISIBLE
	}

	override fun hidePermissionRequest()
	{
		items = mutableListOf()
	}

	override fun setDuration(progress:Int)
	{
		// Max and secondary progress are both maxDuration, so the secondary track is always full;
		// with maxDuration 60 and progress 30 the bar is half filled.
		binding.recordProgressBar.progress = progress
		binding.recordProgressBar.max = maxDuration
		binding.recordProgressBar.secondaryProgress = maxDuration
	}

	override fun pauseRecording()
	{
		binding.tvSubmit.visibility = View.INVISIBLE
	}

	override fun resumeRecording()
	{
		binding.tvRecordSec.visibility = View.GONE
	}

	// Assigned in onCreate; reading it earlier throws.
	lateinit var presenter: VoiceDialogPresenter

	lateinit var binding: VoiceBinding

	override fun onCreate(savedInstanceState: Bundle?)
	{
		super.onCreate(savedInstanceState)
		binding = VoiceBinding.inflate(layoutInflater)
		setContentView(binding.root)
		binding.tvCancel.setOnClickListener(this)
		binding.tvSubmit.setOnClickListener(this)
		binding.ivRecordBtn.setOnClickListener(this)
		binding.ivStopRecord.setOnClickListener(this)
		binding.ivRefreshBtn.setOnClickListener(this)
		binding.ivStartAudio.setOnClickListener(this)
		// Submit stays disabled until the presenter enables it through setRecordButtonEnabled.
		binding.tvSubmit.isEnabled = false

		// Back presses and outside taps do not close the dialog; closing goes through the
		// presenter.
		this.setCancelable(false)

		window?.let {
			it.setBackgroundDrawable(AppCompatResources.getDrawable(context, R.drawable.layout_round_top_white))
			val params: WindowManager.LayoutParams = it.attributes

			// Full width and content height, pinned to the bottom by the gravity below.
			params.width = WindowManager.LayoutParams.MATCH_PARENT
			params.height = WindowManager.LayoutParams.WRAP_CONTENT

			params.windowAnimations = R.style.QuestionDialogAnimation
			it.attributes = params
			it.setGravity(Gravity.BOTTOM)
		}

		// Created after binding and listeners exist, so the presenter can update views right away.
		presenter = VoiceDialogPresenter(this)

		// Shows the tap-to-record prompt as the first state.
		this.setRecordingState(VoiceRecordingStatus.ready)
	}

	override fun onClick(v: View)
	{
		// Haptic feedback fires for every click, including ids that match no branch below.
		Util.performHaptic(v)

		// Each known button id maps to one presenter call; any other id does nothing.
		when (v.id)
		{
			R.id.tv_cancel -> presenter.onCancel()
			R.id.tv_submit -> presenter.onSubmit()
			R.id.iv_record_btn -> presenter.onRecordStop()
			R.id.iv_stop_record -> presenter.onRecordCancel()
			R.id.iv_refresh_btn -> presenter.onRefresh()
			R.id.iv_start_audio -> presenter.onRetry()
		}
	}

}
