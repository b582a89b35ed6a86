/*
 * Fills the shared top part of a survey list item and its attachment area for three kinds of item:
 * a section, a notice asset and a survey question. `bind` picks a branch by runtime type. Each
 * branch sets which of the title, number, description and guide views show, and stores normalized
 * image, video and thumbnail URLs in fields. `bindAttachments` later reads those fields, so it
 * must run after `bind`. `bindQuestionHeader` adds the number and hint line for questions, and
 * `ConstantSumViewHolder` calls `bind`, `bindAttachments` and `bindQuestionHeader` in that order.
 */
package io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder

import android.content.Context
import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.lorralor.sdk.common.custom.widget.MTKAttachedImageView
import io.lorralor.sdk.common.custom.widget.MTKRoundCornerLayout
import io.lorralor.sdk.common.custom.widget.MTKVideoThumbnailView
import io.lorralor.sdk.common.util.HtmlUtil
import io.lorralor.sdk.common.util.Util
import io.lorralor.sharedmodule.R
import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import io.lorralor.sharedmodule.manager.KmmSurveyValidationManager
import io.lorralor.sharedmodule.model.KmmSection
import io.lorralor.sharedmodule.model.KmmSectionAsset
import io.lorralor.sharedmodule.model.KmmSurveyQuestion
import io.lorralor.sharedmodule.utils.KmmCommonUtil
import io.lorralor.sharedmodule.utils.QuestionHints

open class BaseScrollSurveyViewHolder(view: View): RecyclerView.ViewHolder(view) {

    /**
     * The view lookups below run against this view at construction, so every id must exist in the
     * item layout or requireViewById throws.
     */
    var rootView: View = view
    protected val questionNumberView: TextView = rootView.requireViewById(R.id.tv_question_num)
    private val questionTitleView: TextView = rootView.requireViewById(R.id.tv_question_title)
    private val descriptionView: TextView = rootView.requireViewById(R.id.tv_description)
    protected val guideDescriptionView: TextView = rootView.requireViewById(R.id.tv_question_guide_description)
    private val attachedImageView: MTKAttachedImageView = rootView.requireViewById(R.id.attached_image_view)
    private val videoThumbnailView: MTKVideoThumbnailView = rootView.requireViewById(R.id.attached_video_thumbnail)

    val scrollView: ScrollView? = rootView.requireViewById(R.id.scroll_view)
    val mainContainer: MTKRoundCornerLayout? = rootView.requireViewById(R.id.main_container)

    /**
     * Written by whichever bind branch ran last and read by bindAttachments, so a recycled holder
     * keeps these until the next bind replaces them.
     */
    private var imageUrl: String? = null
    private var videoUrl: String? = null
    private var thumbnailUrl: String? = null
    /**
     * When true, the notice, section, header, guide colour and attachment methods return at once
     * and leave the views as they were.
     */
    var disabled: Boolean = false

    private fun bindSurveyQuestion(question: KmmSurveyQuestion?) {
        // Grid questions take their title and attachments from the first grid row; otherwise they
        // come from the question's own body.
        question?.gridQuestions?.let { gridQuestions ->
            HtmlUtil.setHtmlText(questionTitleView, gridQuestions.get(0).title)
            imageUrl = KmmCommonUtil.normalizeUrl(gridQuestions.get(0).attachedImageLink)
            videoUrl = KmmCommonUtil.normalizeUrl(gridQuestions.get(0).attachedVideoLink)
            thumbnailUrl = KmmCommonUtil.normalizeUrl(gridQuestions.get(0).attachedVideoThumbnailLink)
        } ?: run {
            HtmlUtil.setHtmlText(questionTitleView, question?.question?.title)
            imageUrl = KmmCommonUtil.normalizeUrl(question?.question?.attachedImageLink)
            videoUrl = KmmCommonUtil.normalizeUrl(question?.question?.attachedVideoLink)
            thumbnailUrl = KmmCommonUtil.normalizeUrl(question?.question?.attachedVideoThumbnailLink)
        }
        // Questions show only the title here; the number and guide lines are left for
        // bindQuestionHeader.
        descriptionView.visibility = View.GONE
        questionTitleView.visibility = View.VISIBLE
    }

    private fun bindNotice(notice: KmmSectionAsset?) {
        if(disabled) return
        // A notice shows only its HTML description, so the title, number and guide lines are
        // hidden.
        questionTitleView.visibility = View.GONE
        questionNumberView.visibility = View.GONE
        guideDescriptionView.visibility = View.GONE

        HtmlUtil.setHtmlText(descriptionView, notice?.description)
        descriptionView.visibility = View.VISIBLE

        imageUrl = KmmCommonUtil.normalizeUrl(notice?.attachedImageLink)
        videoUrl = KmmCommonUtil.normalizeUrl(notice?.attachedVideoLink)
        thumbnailUrl = KmmCommonUtil.normalizeUrl(notice?.attachedVideoThumbnailLink)
    }

    private fun bindQuestionText(section: KmmSection?) {
        if(disabled) return
        // The section title is set as plain text, while the description below goes through the
        // HTML helper.
        questionTitleView.text = section?.title
        questionTitleView.visibility = View.VISIBLE
        HtmlUtil.setHtmlText(descriptionView, section?.description)
        descriptionView.visibility = View.VISIBLE

        questionNumberView.visibility = View.GONE
        guideDescriptionView.visibility = View.GONE

        imageUrl = KmmCommonUtil.normalizeUrl(section?.attachedImageLink)
        videoUrl = KmmCommonUtil.normalizeUrl(section?.attachedVideoLink)
        thumbnailUrl = KmmCommonUtil.normalizeUrl(section?.attachedVideoThumbnailLink)
    }

    fun bindQuestionHeader(context: Context, question: KmmSurveyQuestion?) {
        if(disabled) return
        // The suffix is empty for a null or required question. For an optional question with label
        // 3, the text becomes the question string, " 3 ", then the optional string in parentheses.
        val required = if(question == null || question.required) "" else "(${context.resources.getString(R.string.common_text_optional)})"
        val text: String = context.resources.getString(R.string.common_text_question) + " ${KmmSurveyDataManager.getLabel(question)} $required"
        questionNumberView.text = text

        // A title of exactly "info" replaces the whole numbered line with the information string.
        if(question?.title == "info") {
            questionNumberView.text = context.getString(R.string.common_text_information)
        }
        questionNumberView.visibility = View.VISIBLE
        guideDescriptionView.visibility = View.VISIBLE
        this.applyGuideColor(context, question)
        guideDescriptionView.text = QuestionHints.getHintText(context, question)
    }

    fun applyGuideColor(context: Context, question: KmmSurveyQuestion?) {
        if(disabled) return
        // The hint is red only once survey data is loaded and the question has no answer; before
        // loading it always uses the primary colour.
        val color = if(KmmSurveyDataManager.isLoaded() && !KmmSurveyValidationManager.isQuestionAnswered(question)) R.color.mtk_common_baseRedColor else R.color.mtk_common_primaryColor
        guideDescriptionView.setTextColor(context.getColor(color))
    }

    fun bindAttachments() {
        if(disabled) return

        // A local copy lets the null checks below smart-cast the property.
        val imageUrl = imageUrl
        // With neither URL set, both views hide and the thumbnail URL is ignored.
        if(imageUrl == null && videoUrl == null) {
            attachedImageView.visibility = View.GONE
            videoThumbnailView.visibility = View.GONE
            return
        }
        // A URL that is blank but not null still hides its view.
        attachedImageView.visibility = if(imageUrl.isNullOrBlank()) View.GONE else View.VISIBLE
        videoThumbnailView.visibility = if(videoUrl.isNullOrBlank()) View.GONE else View.VISIBLE
        if(imageUrl != null) {
            Util.ifNotBlank(imageUrl) { url -> attachedImageView.loadImageFrom(url, true) }
        }
        // A video with a non-blank thumbnail shows that thumbnail; otherwise only the video URL is
        // passed on.
        videoUrl?.takeUnless { it.isBlank() }?.let { url ->
            thumbnailUrl?.takeUnless { it.isBlank() }?.let { thumbUrl ->
                videoThumbnailView.showThumbnail(thumbUrl, url)
            } ?: videoThumbnailView.setVideoUrl(url)
        }
    }

    /**
     * Anything that is not a section or a notice asset is cast to a survey question.
     */
    fun bind(question: Any?) {
        when(question) {
            is KmmSection -> bindQuestionText(question as? KmmSection)
            is KmmSectionAsset -> bindNotice(question as? KmmSectionAsset)
            else -> bindSurveyQuestion(question as KmmSurveyQuestion)
        }
        // The scroll bar is turned off on every bind, whichever branch ran.
        scrollView?.isVerticalScrollBarEnabled = false
    }
}
