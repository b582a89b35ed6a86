/*
 * Renders a fixed list of consent entries, each row showing a title, an optional description and
 * one control chosen by the entry's button type: nothing, a toggle switch or an underlined
 * external link. Each row gets one data-bound holder. Every bind first restores all views to their
 * visible defaults, then hides or configures parts for that entry. Clicks go back out through two
 * callbacks: one opens a link URL, the other reports a switch change with the entry's placement
 * code and list position.
 */
package com.callalin.platform.ui.board.adapter

import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.callalin.core_ktx.core.extensions.dpToPx
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.model.NXPUserConsentAgreementStatus
import com.callalin.platform.ui.board.NUIUserConsentListDialog
import com.callalin.platform.ui.databinding.NuiUserConsentListViewItemBinding

internal class NUIUserConsentListAdapter(
    val items: List<NUIUserConsentListDialog.UserConsentInfo>,
    val openExternalLinkCallback: (String) -> Unit,
    val setDataConsentStateCallback: (placementCode: String, isAgreed: Boolean, position: Int) -> Unit
) : RecyclerView.Adapter<NUIUserConsentListAdapter.ConsentItemViewHolderBase>() {
    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ConsentItemViewHolderBase, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConsentItemViewHolderBase {
        val binding = NuiUserConsentListViewItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ConsentItemViewHolderBase(binding)
    }

    inner class ConsentItemViewHolderBase(var binding: NuiUserConsentListViewItemBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Set on every bind and read by the click listener, so clicks depend on bind having run
         * for this holder.
         */
        lateinit var item: NUIUserConsentListDialog.UserConsentInfo

        init {
            // The listener receives the clicked view and dispatches by identity. The link opens
            // buttonUrl, the switch reports its current checked state, and any other view does
            // nothing.
            binding.setOnClickListener {
                if (it == binding.tvExternalLink)
                    openExternalLinkCallback(item.buttonUrl)
                else if (it == binding.switchUserAgreement)
                    setDataConsentStateCallback(
                        item.placementCode,
                        binding.switchUserAgreement.isChecked,
                        this@NUIUserConsentListAdapter.items.indexOf(item)
                    )
            }
        }

        /**
         * Holders are recycled, so this undoes what an earlier bind may have hidden or resized.
         * All three optional views become visible and the subtitle margins return to 16dp.
         */
        private fun initView() {
            binding.switchUserAgreement.visibility = View.VISIBLE
            binding.tvExternalLink.visibility = View.VISIBLE
            binding.tvDescription.visibility = View.VISIBLE
            val constraintLayoutParams = binding.subTitleView.layoutParams as ConstraintLayout.LayoutParams
            constraintLayoutParams.topMargin = 16f.dpToPx().toInt()
            constraintLayoutParams.bottomMargin = 16f.dpToPx().toInt()
            binding.subTitleView.layoutParams = constraintLayoutParams
        }

        fun bind(item: NUIUserConsentListDialog.UserConsentInfo) {
            this.item = item
            initView()
            binding.userConsentInfo = item

            // description
            if (item.description.isEmpty()) {
                binding.tvDescription.visibility = View.GONE
                val constraintLayoutParams = binding.subTitleView.layoutParams as ConstraintLayout.LayoutParams
                constraintLayoutParams.topMargin = 18f.dpToPx().toInt()
                constraintLayoutParams.bottomMargin = 18f.dpToPx().toInt()
                binding.subTitleView.layoutParams = constraintLayoutParams
            }

            // buttonType
            when (item.buttonType) {
                NUIUserConsentListAdapter.BUTTON_TYPE_NONE -> {
                    binding.switchUserAgreement.visibility = View.GONE
                    binding.tvExternalLink.visibility = View.GONE
                }

                NUIUserConsentListAdapter.BUTTON_TYPE_SWITCH -> {
                    binding.tvExternalLink.visibility = View.GONE

                    // Unknown agreement disables the switch, and only Agree checks it. For
                    // example, an Unknown entry shows a disabled, unchecked switch.
                    val isSwitchEnabled = item.agreement != NXPUserConsentAgreementStatus.Unknown.value
                    binding.isSwitchEnabled = isSwitchEnabled
                    val isUserAgreement = item.agreement == NXPUserConsentAgreementStatus.Agree.value
                    binding.isUserAgreement = isUserAgreement
                }

                NUIUserConsentListAdapter.BUTTON_TYPE_LINK -> {
                    binding.switchUserAgreement.visibility = View.GONE
                    val linkTitle = item.buttonName
                    val spannableString = SpannableString(linkTitle)
                    // The underline spans the whole title, from 0 to its length; an empty
                    // buttonName gives an empty span.
                    spannableString.setSpan(UnderlineSpan(), 0, linkTitle.length, 0)
                    binding.linkTitle = spannableString
                }
            }
        }
    }

    companion object {
        const val BUTTON_TYPE_NONE = "NO_BUTTON"
        const val BUTTON_TYPE_SWITCH = "TOGGLE_SWITCH_BUTTON"
        const val BUTTON_TYPE_LINK = "EXTERNAL_LINK"
    }
}
