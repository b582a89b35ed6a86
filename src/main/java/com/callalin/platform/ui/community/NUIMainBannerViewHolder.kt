/*
 * Binds the main banner row: a horizontal list of banners whose width is derived from the row's
 * width, plus left and right scroll indicators.
 */
package com.callalin.platform.ui.community

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.callalin.platform.ui.databinding.NuiCommunityMainBannerViewLightBinding
import kotlin.math.roundToInt

class NUIMainBannerViewHolder(context: Context, viewModel: NUICommunityHomeType4ViewModel, binding: NuiCommunityMainBannerViewLightBinding) :
    NUIHomeType4ViewHolder(context, viewModel, binding.root) {

    init {
        binding.orientation = viewModel.orientation
        // Runs on every layout change and gives each banner an equal share of the row width, e.g.
        // 1080 px over 3 banners sets 360.
        binding.root.addOnLayoutChangeListener { view, _, _, _, _, _, _, _, _ ->
            val width = view.width
            val div = width.toDouble() / viewModel.getMainBannerCount()
            viewModel.mainBannerWidth.set(div.roundToInt())
        }
        val mainBaseRv = binding.mainBannerRecyclerview.apply {
            val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            setHasFixedSize(true)
            adapter = NUICommunityBannerAdapter(context, viewModel, NUIBannerType.MAIN_BANNER)
            layoutManager = linearLayoutManager
        }
        // Indicators are chosen once here: with no banners both stay hidden; otherwise the right
        // one shows and the left one appears only while the list is scrolled away from its start
        // (offset not 0).
        if (viewModel.isMainBannerEmpty()) {
            binding.leftIndicator.visibility = View.GONE
            binding.rightIndicator.visibility = View.GONE
        } else {
            binding.rightIndicator.visibility = View.VISIBLE
            mainBaseRv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    binding.leftIndicator.visibility =
                        if (recyclerView.computeHorizontalScrollOffset() != 0) View.VISIBLE else View.GONE
                }
            })
        }
    }
}
