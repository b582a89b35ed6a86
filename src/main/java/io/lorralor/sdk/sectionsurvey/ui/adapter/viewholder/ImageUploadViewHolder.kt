/*
 * Shows an image-upload survey question whose button opens a media picker, uploads the picked file
 * and appends an image-key-to-bitmap map to the question's options. Answers are rebuilt from the
 * first key of each option, so the two lists stay in step. Each add or remove writes the question
 * back through KmmSurveyDataManager.replaceQuestion, reports it through the callback stored by
 * bind, and redraws the thumbnail row. Each thumbnail and its remove icon carry the option key as
 * their tag, which lets a tap find the row child and filter both lists. bind must run first,
 * because picking and removing return early while question is null.
 */
package io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.appcompat.content.res.AppCompatResources

import app.binding.ItemImageUploadViewHolderBinding

import io.lorralor.sdk.common.util.Util
import io.lorralor.sharedmodule.R
import io.lorralor.sharedmodule.manager.KmmParseCloud
import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import io.lorralor.sharedmodule.media.MediaFile
import io.lorralor.sharedmodule.media.MediaPicker
import io.lorralor.sharedmodule.media.MediaUtil
import io.lorralor.sharedmodule.model.KmmSurveyQuestion
import io.lorralor.sharedmodule.model.UserImageUpload

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class ImageUploadViewHolder(
    val binding: ItemImageUploadViewHolderBinding
) : BaseScrollSurveyViewHolder(binding.root) {
    companion object {
        fun create(parent: ViewGroup): ImageUploadViewHolder {
            val binding: ItemImageUploadViewHolderBinding = ItemImageUploadViewHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return ImageUploadViewHolder(binding)
        }
    }

    private var question: KmmSurveyQuestion? = null
    /**
     * Runs on Main because the launched work touches views. SupervisorJob keeps one failed launch
     * from cancelling later picks.
     */
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * Does nothing until bind stores the caller's callback.
     */
    private var questionCallback: ((KmmSurveyQuestion) -> Unit) = {}

    private fun createThumbnailImage(context: Context, bitmap: Bitmap): ImageView {
        val params: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
        val width: Int = bitmap.width
        val height: Int = bitmap.height
        return ImageView(context).apply {
            layoutParams = params
            scaleType = ImageView.ScaleType.CENTER
            // Fit the longer side into 100 while keeping the aspect ratio
            setImageBitmap(when {
                // Integer math: a 400x200 bitmap gives 100x50 and a 200x400 bitmap gives 50x100,
                // with fractions truncated.
                width == height -> MediaUtil.scaleToSize(context, bitmap, 100, 100)
                width > height -> MediaUtil.scaleToSize(context, bitmap, 100, height * 100 / width)
                else -> MediaUtil.scaleToSize(context, bitmap, width * 100 / height, 100) })
        }
    }

    /**
     * If the upload yields null, the options list is unchanged, yet the question is still written
     * back, reported and redrawn. Answers follow option order, so the first picked image is the
     * first answer.
     */
    private suspend fun handleFileUri(activity: Activity, file: MediaFile) {
        val currentSurveyQuestion: KmmSurveyQuestion = question ?: return
        val storeSnapshot = currentSurveyQuestion.options
        val imageFileMap = storeSnapshot + listOfNotNull(
            uploadAndGetThumbnail(activity, file, currentSurveyQuestion)
        )
        currentSurveyQuestion.options = imageFileMap.toMutableList()
        currentSurveyQuestion.answers = imageFileMap.map { it.keys.first() }.toList().toMutableList()
        KmmSurveyDataManager.replaceQuestion(currentSurveyQuestion)
        questionCallback(currentSurveyQuestion)
        renderThumbnails(activity, currentSurveyQuestion)
    }

    private fun onPickButtonClick(activity: Activity, mediaPicker: MediaPicker, view: View) = showPicker(activity, view, mediaPicker)

    private fun showPicker(activity: Activity, view: View, picker: MediaPicker) {
        Util.performHaptic(view)
        binding.uploadButton.startLoading()
        // The results can be null when nothing is picked; then only the loading state is cleared.
        // A coroutine is needed because handleFileUri suspends during the upload.
        picker.show(MediaPicker.PickType.ALL, true) { results ->
            scope.launch {
                results?.let { fileUri -> handleFileUri(activity, fileUri) }
                binding.uploadButton.stopLoading()
            }
        }
    }

    /**
     * The sequence is one past the current option count, so the first image gets 1, the second 2
     * and so on. Upload progress is hidden on both success and failure. The method returns null
     * when the upload throws, returns null, or has no objectId; otherwise it returns the map built
     * from the id and the file's bitmap.
     */
    private suspend fun uploadAndGetThumbnail(activity: Activity, file: MediaFile, question: KmmSurveyQuestion): Map<String, Bitmap>? {
        return try {
            val userImageUpload: UserImageUpload? = KmmSurveyDataManager.makeUserUploadImage(
                questionId = question.objectId,
                mediaType = file.type.value,
                localPath = file.path,
                size = file.size,
                EXIFData = file.exif,
                sequence = question.options.size + 1,
                useingFile = { byteDone, byteTotal ->
                    with(Util) { activity.updateUploadProgress(byteDone, byteTotal) }
                    println("progress : ${byteDone} / $byteTotal")
                }
            )
            with(Util) { activity.hideUploadProgress() }
            userImageUpload?.objectId
                ?.let { imageId -> KmmParseCloud.fetchThumbnails(imageId to file.loadBitmap()) }
        } catch (_: Throwable) {
            with(Util) { activity.hideUploadProgress() }; null
        }
    }

    /**
     * Clears the row and adds one item per option, in option order. Each option's first value is
     * cast to Bitmap, so a non-Bitmap value throws here.
     */
    private fun renderThumbnails(context: Context, question: KmmSurveyQuestion) {
        binding.llImageList.removeAllViews()
        question.options.forEach { map ->
            (map.values.first() as Bitmap).let { bmp ->
                createThumbnailItem(context, bmp, map.keys.first())
                    .let { view -> binding.llImageList.addView(view) }
            }
        }
    }

    /**
     * Builds a 100dp square cell with 2dp side margins and 1dp padding. The cell is tagged with
     * the option key so onRemoveClick can find it among the row's children.
     */
    private fun createThumbnailItem(context: Context, bitmap: Bitmap, fileName: String): RelativeLayout {
        val params: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            .apply {
                width = Util.dpToPx(context, 100F).toInt()
                height = Util.dpToPx(context, 100F).toInt()
                setMargins(
                    Util.dpToPx(context, 2F).toInt(), 0,
                    Util.dpToPx(context, 2F).toInt(), 0
                )
                addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
            }

        return RelativeLayout(context).apply {
            addView(createThumbnailImage(context, bitmap))
            addView(getRemoveImage(context, fileName))
            background = AppCompatResources.getDrawable(context, R.drawable.bg_stroke_pale_grey_two_radius_4)
            layoutParams = params
            tag = fileName
            setPadding(
                Util.dpToPx(context, 1F).toInt(),
                Util.dpToPx(context, 1F).toInt(),
                Util.dpToPx(context, 1F).toInt(),
                Util.dpToPx(context, 1F).toInt()
            )
        }
    }

    /**
     * Carries the same key as its cell; the click handler compares this tag with both the answers
     * and the cell tags.
     */
    private fun getRemoveImage(context: Context, fileName: String): ImageView {
        return ImageView(context).apply {
            tag = fileName
            setImageResource(R.drawable.btn_image_remove_charcoal_grey_32)
            scaleType = ImageView.ScaleType.CENTER
            setOnClickListener { view: View -> onRemoveClick(view) }
        }
    }

    /**
     * Acts only when the tapped key is among the answers. It removes the first row child with a
     * matching tag, then filters that key out of both answers and options before persisting and
     * notifying. The child index is taken before the removal is posted through runOnMainThread.
     */
    private fun onRemoveClick(view: View) {
        val plainQuestion: KmmSurveyQuestion = question ?: return
        val plainAnswers = plainQuestion.answers ?: return
        if (plainAnswers.contains(view.tag as String)) {
            for (idx in 0 until binding.llImageList.childCount) {
                if (binding.llImageList.getChildAt(idx).tag as String == view.tag) {
                    Util.runOnMainThread {
                        binding.llImageList.removeViewAt(idx)
                    }
                    break
                }
            }
            plainQuestion.answers = plainQuestion.answers?.filter { it != view.tag }?.toMutableList()
            plainQuestion.options = plainQuestion.options.filter { it.keys.first() != view.tag }.toMutableList()
            KmmSurveyDataManager.replaceQuestion(plainQuestion)
            questionCallback(plainQuestion)
        }
    }

    /**
     * The base bind, attachments and header run for every question. When question.question is
     * null, the method returns before storing the question, the callback or the button listener,
     * so any earlier state on this holder stays in place.
     */
    fun bind(activity: Activity, question: KmmSurveyQuestion, mediaPicker: MediaPicker, callback: (KmmSurveyQuestion) -> Unit) {
        bind(question)

        bindAttachments()

        bindQuestionHeader(activity, question)

        question.question ?: return

        this.question = question
        this.questionCallback = callback

        binding.llImageList.removeAllViews()
        renderThumbnails(activity, this.question!!)

        // The activity and picker captured here are used for every later pick until the next bind.
        binding.uploadButton.setOnClickListener { view -> onPickButtonClick(activity, mediaPicker, view) }
    }
}
