/*
 * Shows a video-answer survey question as either a record button or a thumbnail of an existing
 * clip. Which one it shows depends on whether the question already holds a recording URL. onBind
 * sets the duration limit and language, picks the visible container, and wires four click handlers
 * from the companion object. Those handlers go through VideoActionListener to ask for permissions,
 * open the recording dialog, or play the file. Recording and deleting change the question, sync it
 * with KmmSurveyDataManager and pass it to the callback, while videoFile and cacheDir carry state
 * from binding to the clicks.
 */
package io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder

import android.Manifest
import android.content.Context
import android.media.ThumbnailUtils
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.VideoViewHolderBinding
import io.lorralor.sdk.common.util.Util
import io.lorralor.sdk.sectionsurvey.ui.MTKSectionSurveyActivity
import io.lorralor.sdk.sectionsurvey.ui.dialog.video.VideoDialogView
import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import io.lorralor.sharedmodule.model.KmmLocalRecording
import io.lorralor.sharedmodule.model.KmmSurveyQuestion
import io.lorralor.sdk.sectionsurvey.listener.VideoActionListener
import java.io.File

class VideoViewHolder(val binding: VideoViewHolderBinding): BaseScrollSurveyViewHolder(binding.root) {
    companion object Factory {
        private const val CACHE_DIR_NAME = "VideoCache"
        /**
         * Passed to onPermissionsRequired with the camera and audio permissions when recording
         * starts.
         */
        const val VIDEO_REQUEST_CODE = 9984
        fun create(parent: ViewGroup): VideoViewHolder {
            val binding =  VideoViewHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return VideoViewHolder(binding)
        }

        private fun onFileClick(holder: VideoViewHolder, listener: VideoActionListener?, v: View) {
            Util.performHaptic(v)
            // Opens nothing when no file has been set or the file is gone from disk.
            if(holder.videoFile?.exists() == true) {
                listener?.onOpenVideo(holder.videoFile!!)
            }
        }

        private fun onPreviewClick(
            holder: VideoViewHolder, listener: VideoActionListener?, v: View) {
            Util.performHaptic(v)
            if(holder.videoFile?.exists() == true) {
                listener?.onOpenVideo(holder.videoFile!!)
            }
        }

        private fun onDeleteClick(
            holder: VideoViewHolder, question: KmmSurveyQuestion, callback: (KmmSurveyQuestion) -> Unit, view: View) {
            Util.performHaptic(view)
            // Switches back to the record button and deletes the clip, then empties type and
            // answers before clearQuestion and the callback, so both receive the already-cleared
            // question.
            holder.binding.beforeRecordContainer.visibility = View.VISIBLE
            holder.binding.recordedContainer.visibility = View.GONE
            holder.videoFile?.delete()
            question.type = null
            question.answers = null
            KmmSurveyDataManager.clearQuestion(question)
            callback(question)
        }

        private fun onRecordClick(
            context: Context,
            listener: VideoActionListener?,
            holder: VideoViewHolder,
            question: KmmSurveyQuestion,
            callback: (KmmSurveyQuestion) -> Unit,
            v: View
        ) {
            // Ignore the click while the recording dialog is already shown
            if((context as MTKSectionSurveyActivity).supportFragmentManager.findFragmentByTag(VideoDialogView.TAG) != null) return
            Util.performHaptic(v)

            // The permission callback gets a boolean, and the cache folder, file path and dialog
            // are only set up when it is true.
            listener?.onPermissionsRequired(VIDEO_REQUEST_CODE, holder.requiredPermissions()) {
                if(it) {
                    holder.cacheDir = File(context.externalCacheDir!!.absolutePath, CACHE_DIR_NAME)
                    if(holder.cacheDir?.exists() != true) {
                        holder.cacheDir?.mkdirs()
                    }

                    val timeStamp = System.currentTimeMillis()
                    val questionId = question.objectId!!
                    // For question id q1 at time 1234 this gives <cacheDir>/q1_1234.mp4, so each
                    // recording gets a new file name.
                    val filePath = "${holder.cacheDir}/${questionId}_${timeStamp}.mp4"
                    holder.videoFile = File(filePath)
                    listener.onShowMediaDialog(context,
                        "video",
                        questionId,
                        holder.language,
                        holder.videoFile,
                        holder.maxDuration, fun (url: String?, urlValue: String?, mediaServerName: String?, duration: Double?) {
                            // The answer is stored only when all four values arrive; otherwise the
                            // question stays as it was, even though videoFile already points at
                            // the new path.
                            if(url != null && duration != null && mediaServerName != null && urlValue != null) {
                                // The duration is truncated for the local recording, so 12.7
                                // becomes 12, while answers keep the full Double.
                                question.type = KmmLocalRecording(duration.toInt(), urlValue)
                                // Answers are ordered as media server name, URL, then duration.
                                question.answers = listOf(mediaServerName, url, duration)
                                KmmSurveyDataManager.replaceQuestion(question)
                                callback(question)
                            }
                        })
                }
            }
        }
    }

    private fun requiredPermissions(): Array<String> {
        return arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
    }

    /**
     * Set from question.type.url on bind, or to a fresh path when recording starts.
     */
    private var videoFile: File? = null
    private var cacheDir: File? = null
    private var maxDuration = 0
    private var language: String? = null

    fun onBind(context: Context, question: KmmSurveyQuestion, listener: VideoActionListener?, callback: (KmmSurveyQuestion) -> Unit) {
        super.bind(question)
        super.bindAttachments()
        super.bindQuestionHeader(context, question)

        // Positive settings values are multiplied by 1000, so 45 becomes 45000; null, zero or
        // negative values fall back to 30000.
        maxDuration = question.question?.settings?.maxDuration?.takeIf { it > 0 }?.let { it * 1000 } ?: 30000
        language = question.question?.settings?.language ?: "en"

        val url = question.type?.url
        if(url != null) {
            binding.beforeRecordContainer.visibility = View.GONE
            binding.recordedContainer.visibility = View.VISIBLE

            // The stored URL is treated as a local file path, and the thumbnail is built
            // synchronously from it on this thread.
            videoFile = File(url)
            val thumbnail = ThumbnailUtils.createVideoThumbnail(videoFile!!.absolutePath, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND)
            binding.thumbnail.setImageBitmap(thumbnail)

        } else {
            binding.beforeRecordContainer.visibility = View.VISIBLE
            binding.recordedContainer.visibility = View.GONE
        }

        // The listeners are replaced on every bind, so a reused holder acts on the question it was
        // last bound to.
        binding.recordButtonVideo.setOnClickListener {
            onRecordClick(context, listener,this, question, callback, it)
        }
        binding.thumbnail.setOnClickListener {
            onPreviewClick(this, listener, it)
        }
        binding.startVideoButton.setOnClickListener {
            onFileClick(this, listener, it)
        }
        binding.refreshButton.setOnClickListener {
            onDeleteClick(this, question, callback, it)
        }
    }
}
