/*
 * Shows community banners in a RecyclerView, reading the items from NUICommunityHomeType4ViewModel
 * and choosing the main or sub banner list by the bannerType passed in. onCreateViewHolder
 * inflates one binding per holder, and each holder's init block sets the values that stay fixed:
 * orientation, type, error text, main banner width and the click handler. onBindViewHolder then
 * only swaps in the banner for the given position. A click hands the bound banner back to the view
 * model's onBannerClick.
 */
package com.callalin.platform.ui.community

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.callalin.platform.ui.R
import com.callalin.platform.ui.community.models.NUICommunityBanner
import com.callalin.platform.ui.databinding.NuiCommunityBannerItemLightBinding
import com.callalin.platform.ui.util.NUILocaleManager

class NUICommunityBannerAdapter constructor(
    private val context: Context,
    private val viewModel: NUICommunityHomeType4ViewModel,
    private val bannerType: NUIBannerType
) : RecyclerView.Adapter<NUICommunityBannerAdapter.NUIBannerItemViewHolder>() {

    override fun getItemCount(): Int {
        return when (bannerType) {
            // When isMainBannerEmpty is true, the real count is reported; otherwise a fixed 1000
            // items is reported, so getMainBanner receives positions 0 to 999 unchanged.
            NUIBannerType.MAIN_BANNER -> if (viewModel.isMainBannerEmpty()) viewModel.getMainBannerCount() else 1000
            NUIBannerType.SUB_BANNER -> viewModel.getSubBannerCount()
        }
    }

    override fun onBindViewHolder(holder: NUIBannerItemViewHolder, position: Int) {
        val banner: NUICommunityBanner? = when (bannerType) {
            // The lookup may return null, and that null is passed straight to bind.
            NUIBannerType.MAIN_BANNER -> viewModel.getMainBanner(position)
            NUIBannerType.SUB_BANNER -> viewModel.getSubBanner(position)
        }
        holder.bind(banner)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NUIBannerItemViewHolder {

        return NUIBannerItemViewHolder(
            NuiCommunityBannerItemLightBinding.inflate(
                LayoutInflater.from(context),
                parent,
                false
            ),
            viewModel,
            bannerType
        )
    }

    inner class NUIBannerItemViewHolder(
        private val binding: NuiCommunityBannerItemLightBinding,
        viewModel: NUICommunityHomeType4ViewModel,
        bannerType: NUIBannerType,
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Runs once per holder, not per bind. The error text is localized with the adapter's
         * context.
         */
        init {
            binding.orientation = viewModel.orientation
            binding.type = bannerType
            binding.errorText.text =
                NUILocaleManager.getString(context, R.string.npres_community_no_event_type4)
            binding.mainBannerWidth = viewModel.mainBannerWidth
            // The click handler reads binding.banner when the click happens, so it acts on
            // whatever bind set last. It does nothing while the banner is null.
            binding.root.setOnClickListener {
                binding.banner?.let { banner ->
                    viewModel.onBannerClick(banner)
                }
            }
        }

        fun bind(banner: NUICommunityBanner?) {
            binding.apply {
                this.banner = banner
                // Applies the new banner right away, so a recycled view does not keep drawing its
                // previous banner until the next frame.
                executePendingBindings()
            }
        }
    }
}
