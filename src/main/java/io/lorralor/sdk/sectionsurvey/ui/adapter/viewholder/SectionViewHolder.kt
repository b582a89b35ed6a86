/*
 * Binds a section asset item: create inflates its layout without attaching it, and bind passes the
 * possibly null section to the base bind and then loads attachments.
 */
package io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding.AssetViewHolderBinding
import io.lorralor.sharedmodule.model.KmmSectionAsset

class SectionViewHolder(binding: AssetViewHolderBinding) : BaseScrollSurveyViewHolder(binding.root) {

    companion object { fun create(parent: ViewGroup): SectionViewHolder { return SectionViewHolder(AssetViewHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false)) } }

    fun bind(context: Context, section: KmmSectionAsset?) {
        bind(section)
        bindAttachments()
    }
}
