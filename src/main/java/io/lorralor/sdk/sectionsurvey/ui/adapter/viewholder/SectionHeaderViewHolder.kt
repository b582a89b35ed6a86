package io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding.ItemInfoViewHolderBinding
import io.lorralor.sharedmodule.model.KmmSurveySection

/**
 * The header row of a section: its title, description and attachments, with no answer.
 */
class SectionHeaderViewHolder(private val binding: ItemInfoViewHolderBinding) : BaseScrollSurveyViewHolder(binding.root) {
    companion object { fun create(parent: ViewGroup): SectionHeaderViewHolder { return SectionHeaderViewHolder(ItemInfoViewHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false)) } }

    fun bind(activity: Activity, section: KmmSurveySection) {
        bind(section)
        bindAttachments()
    }
}
