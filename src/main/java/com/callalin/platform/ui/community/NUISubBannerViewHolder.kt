package com.callalin.platform.ui.community

import android.content.Context
import androidx.databinding.Observable
import androidx.recyclerview.widget.GridLayoutManager
import com.callalin.platform.ui.databinding.NuiCommunitySubBannerViewLightBinding

class NUISubBannerViewHolder(
    context: Context,
    viewModel: NUICommunityHomeType4ViewModel,
    binding: NuiCommunitySubBannerViewLightBinding
) : NUIHomeType4ViewHolder(context, viewModel, binding.root) {

    init {
        binding.subBannerView.apply {
            // The initial span count is read once here. The orientation callback below keeps it
            // current.
            val layoutManager = GridLayoutManager(context, viewModel.getSubBannerSpanCount())
            setHasFixedSize(true)
            this.layoutManager = layoutManager
            val adapter = NUICommunityBannerAdapter(context, viewModel, NUIBannerType.SUB_BANNER)
            this.adapter = adapter
            // Rotation can change subBannerSpanCount, so the grid is re-spanned to match.
            viewModel.orientation.addOnPropertyChangedCallback(object: Observable.OnPropertyChangedCallback() {
                override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                    layoutManager.spanCount = viewModel.getSubBannerSpanCount()
                }
            })
        }
    }
}
