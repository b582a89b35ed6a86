/*
 * Shows a community home screen by binding itself to a data-binding layout and filling a
 * RecyclerView whose adapter reads everything from one private view model. The public setters
 * forward listeners, link handler, community data, orientation and sub-board threads into that
 * view model; null arguments are ignored, so earlier values stay in place. initView must run
 * before the other setters touch the binding, because it attaches the adapter and layout manager.
 */
package com.callalin.platform.ui.community

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import com.callalin.platform.ui.community.interfaces.NUICommunityContentView
import com.callalin.platform.ui.community.interfaces.NUICommunityHomeViewBase
import com.callalin.platform.ui.community.interfaces.NUICommunityLinkHandler
import com.callalin.platform.ui.community.models.NUICommunityBanner
import com.callalin.platform.ui.community.models.NUICommunityHome
import com.callalin.platform.ui.community.models.NUICommunityInfo
import com.callalin.platform.ui.community.models.NUICommunityThread
import com.callalin.platform.ui.community.models.NUICommunityThreadsInfo
import com.callalin.platform.ui.databinding.NuiCommunityHomeType4ViewLightBinding

/**
 * 메인 배너, 하위 배너, 스레드 목록을 표시하는 커뮤니티 홈 화면.
 */
class NUICommunityHomeType4View @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NUICommunityHomeViewBase(context, attrs, defStyleAttr),
    NUICommunityContentView {
    /**
     * Binds lazily to views already inflated into this view, so the first access must come after
     * the layout is in place; initView is the first method here to touch it.
     */
    private val binding: NuiCommunityHomeType4ViewLightBinding by lazy {
        NuiCommunityHomeType4ViewLightBinding.bind(this)
    }

    /**
     * One view model per view, shared with the adapter created in initView so both read the same
     * state.
     */
    private val viewModel = NUICommunityHomeType4ViewModel()

    override fun initView() {
        binding.homeRecyclerView.setHasFixedSize(true)
        binding.homeRecyclerView.adapter = NUICommunityHomeType4Adapter(viewModel)
        binding.homeRecyclerView.layoutManager = LinearLayoutManager(binding.homeRecyclerView.context)
    }

    override fun setBannerListener(
        onBannerClickListener: ((NUICommunityBanner) -> Unit)?
    ) {
        onBannerClickListener?.let { viewModel.onBannerClickListener = it }
    }

    override fun setCommunityInfo(info: NUICommunityInfo?) {
        // Until this runs with a non-null communityHome, the view model's lateinit home is unset
        // and any of its accessors that read it would throw.
        info?.communityHome?.let { viewModel.setListWithCommunityHome(it) }
    }

    fun setLinkHandler(handler: NUICommunityLinkHandler?) {
        handler?.let { viewModel.linkHandler = it }
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE and applies it unchanged.
     */
    fun setProgress(progressVisibility: Int) {
        binding.progress.visibility = progressVisibility
    }

    override fun setScreenOrientation(orientation: Int) {
        viewModel.orientation.set(orientation)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setSubBoardThreads(boardId: Int, threadsResponse: NUICommunityThreadsInfo) {
        viewModel.subBoardTitle = threadsResponse.boardTitle
        // A positive id makes the view model's count, page and empty checks use the sub-board list
        // instead of the paged home threads.
        viewModel.subBoardId.set(boardId)
        // Clearing before adding replaces the list rather than appending to the previous board's
        // threads.
        viewModel.subBoardThreads.clear()
        viewModel.subBoardThreads.addAll(threadsResponse.threads)
        setProgress(GONE)
    }

    override fun setThreadListener(onThreadClickListener: ((NUICommunityThread) -> Unit)?) {
        onThreadClickListener?.let { viewModel.onThreadClickListener = it }
    }
}
