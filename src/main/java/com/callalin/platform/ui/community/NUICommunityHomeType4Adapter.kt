/*
 * Builds the type-4 community home screen as a fixed list of four rows: main banner, sub banner,
 * thread title and thread list. Each row's view type comes from its position. onCreateViewHolder
 * picks the matching binding and holder, and gives it the shared view model and context. Every
 * holder is handed its data at creation, so binding by position does nothing.
 */
package com.callalin.platform.ui.community

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.callalin.platform.ui.databinding.NuiCommunityMainBannerViewLightBinding
import com.callalin.platform.ui.databinding.NuiCommunitySubBannerViewLightBinding
import com.callalin.platform.ui.databinding.NuiCommunityThreadListViewType4LightBinding
import com.callalin.platform.ui.databinding.NuiCommunityThreadTitleViewLightBinding

class NUICommunityHomeType4Adapter constructor(
    private val viewModel: NUICommunityHomeType4ViewModel
) : RecyclerView.Adapter<NUIHomeType4ViewHolder>() {

    /**
     * Each code is used directly as the RecyclerView view type.
     */
    private enum class NUIType constructor(val code: Int){
        MAIN_BANNER(0),
        SUB_BANNER(1),
        THREAD_TITLE(2),
        THREAD_LIST(3);

        companion object {
            /**
             * Returns null for a code that no constant has.
             */
            fun valueOrNullOf(code: Int): NUIType? =
                NUIType.values().find { type -> type.code == code }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Any position of 3 or above maps to the thread list. With getItemCount at 4, only
        // position 3 does.
        return when(position) {
            0-> NUIType.MAIN_BANNER.code
            1-> NUIType.SUB_BANNER.code
            2-> NUIType.THREAD_TITLE.code
            else -> NUIType.THREAD_LIST.code
        }
    }

    /**
     * Left empty because each holder gets the view model when it is created. Nothing here
     * refreshes a holder after that.
     */
    override fun onBindViewHolder(holder: NUIHomeType4ViewHolder, position: Int) {}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NUIHomeType4ViewHolder {
        val context = parent.context
        val layoutInflater = LayoutInflater.from(context)

        // An unknown view type falls back to the thread list holder.
        return when(NUIType.valueOrNullOf(viewType) ?: NUIType.THREAD_LIST) {
            NUIType.MAIN_BANNER -> NUIMainBannerViewHolder(
                context, viewModel,
                NuiCommunityMainBannerViewLightBinding.inflate(
                    layoutInflater,
                    parent,
                    false
                )
            )
            NUIType.SUB_BANNER -> NUISubBannerViewHolder(
                context, viewModel,
                NuiCommunitySubBannerViewLightBinding.inflate(
                    layoutInflater,
                    parent,
                    false
                )
            )
            NUIType.THREAD_TITLE -> NUIThreadTitleViewHolder(
                context, viewModel,
                NuiCommunityThreadTitleViewLightBinding.inflate(
                    layoutInflater,
                    parent,
                    false
                )
            )
            NUIType.THREAD_LIST -> NUIThreadListViewHolder(
                context, viewModel,
                NuiCommunityThreadListViewType4LightBinding.inflate(
                    layoutInflater,
                    parent,
                    false
                )
            )
        }
    }

    /**
     * One row per enum constant, so four rows.
     */
    override fun getItemCount(): Int = NUIType.values().size
}
