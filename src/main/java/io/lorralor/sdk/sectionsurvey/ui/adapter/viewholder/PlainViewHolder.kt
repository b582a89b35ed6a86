/*
 * Binds an info item that shows only the question itself, its attachments and its header, running
 * the three base class steps in that order. create inflates the layout without attaching it to the
 * parent.
 */
package io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding.ItemInfoViewHolderBinding
import io.lorralor.sharedmodule.model.KmmSurveyQuestion

class PlainViewHolder(private val binding: ItemInfoViewHolderBinding) : BaseScrollSurveyViewHolder(binding.root) {
    companion object { fun create(parent: ViewGroup): PlainViewHolder { return PlainViewHolder(ItemInfoViewHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false)) } }

    fun bind(context: Context, question: KmmSurveyQuestion) {
        bind(question)
        bindAttachments()
        bindQuestionHeader(context, question)
    }
}
