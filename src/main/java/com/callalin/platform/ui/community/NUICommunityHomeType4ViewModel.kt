/*
 * Holds the state behind the type-4 community home: the home data, an optional sub-board thread
 * list, the current page, the orientation and the click callbacks. Thread accessors choose their
 * source by subBoardId: above 0 the sub-board list is one page, otherwise place3 threads are split
 * into pages of THREAD_COUNT_PER_PAGE using currentPage. setListWithCommunityHome must be called
 * before any method that reads communityHome.
 */
package com.callalin.platform.ui.community

import android.content.res.Configuration
import androidx.databinding.ObservableArrayList
import androidx.databinding.ObservableInt
import androidx.databinding.ObservableList
import com.callalin.core_ktx.core.extensions.dpToPx
import com.callalin.platform.ui.community.interfaces.NUICommunityLinkHandler
import com.callalin.platform.ui.community.models.NUICommunityBanner
import com.callalin.platform.ui.community.models.NUICommunityHome
import com.callalin.platform.ui.community.models.NUICommunityThread
import kotlin.math.roundToInt

class NUICommunityHomeType4ViewModel {
    lateinit var communityHome: NUICommunityHome

    var linkHandler: NUICommunityLinkHandler? = null
    var onBannerClickListener: ((NUICommunityBanner) -> Unit)? = null
    var onThreadClickListener: ((NUICommunityThread) -> Unit)? = null

    /**
     * The getter turns a stored null into an empty string, so readers never get null.
     */
    var subBoardTitle: String? = null
        get() = field ?: ""
    /**
     * 0 means no sub-board is selected.
     */
    val subBoardId = ObservableInt(0)
    val subBoardThreads: ObservableList<NUICommunityThread> = ObservableArrayList<NUICommunityThread>()
    val orientation = ObservableInt(Configuration.ORIENTATION_UNDEFINED)
    val mainBannerWidth = ObservableInt(330f.dpToPx().roundToInt())
    /**
     * Pages are numbered from 1.
     */
    val currentPage = ObservableInt(1)

    /**
     * Home threads on the last page may be fewer: 10 threads on page 3 give min(4, 10 - 8) = 2,
     * while page 1 gives min(4, 10) = 4.
     */
    fun getCurrentPageThreadSize(): Int {
        return if (subBoardId.get() > 0) {
            subBoardThreads.size
        } else {
            (minOf(THREAD_COUNT_PER_PAGE, (communityHome.place3?.threads?.size ?: 0) - ((currentPage.get() - 1) * THREAD_COUNT_PER_PAGE)))
        }
    }

    /**
     * Rounds up: 10 threads give 2 + 1 = 3 pages, 8 give 2, none give 0.
     */
    fun getLastPage(): Int {
        return if (subBoardId.get() > 0) {
            1
        } else {
            val threadSize = communityHome.place3?.threads?.size ?: 0
            (threadSize / THREAD_COUNT_PER_PAGE) + if (threadSize % THREAD_COUNT_PER_PAGE > 0) 1 else 0
        }
    }

    fun getMainBanner(position: Int): NUICommunityBanner? {
        val banners = communityHome.place1?.banners

        return if (banners?.isEmpty() == true) {
            null
        } else {
            // The position wraps around the banner count, so position 5 with 3 banners returns
            // index 2; null when place1 or its banners are missing or empty.
            banners?.get(position % (banners?.size ?: 1))
        }
    }

    fun getMainBannerCount(): Int {
        // Only portrait shows 1 banner; landscape and undefined orientation show 2.
        return if (orientation.get() == Configuration.ORIENTATION_PORTRAIT) MAIN_BANNER_PORTRAIT_COUNT else MAIN_BANNER_LANDSCAPE_COUNT
    }

    fun getSubBanner(position: Int): NUICommunityBanner? {
        return communityHome.place2?.banners?.getOrNull(position)
    }

    fun getSubBannerCount(): Int {
        return SUB_BANNER_COUNT
    }

    fun getSubBannerSpanCount(): Int {
        // Landscape puts all 4 sub-banners in one row; other orientations use 4 / 2 = 2 columns.
        return if (orientation.get() == Configuration.ORIENTATION_LANDSCAPE) getSubBannerCount() else getSubBannerCount() / 2
    }

    fun getThread(position: Int): NUICommunityThread {
        // Chooses by whether the sub-board list has items, not by subBoardId, and needs place3 to
        // be non-null on the home path.
        return if (subBoardThreads.size > 0) {
            subBoardThreads[position]
        } else {
            // Converts a page-relative position into a list index: page 2, position 1 gives 1 + 4
            // = 5.
            communityHome.place3!!.threads[(position + ((currentPage.get() - 1) * THREAD_COUNT_PER_PAGE))]
        }
    }

    fun goBoard() {
        // Sends the selected sub-board id as the "board" parameter.
        linkHandler?.handlePage("/sdk/board_list?", hashMapOf("board" to subBoardId.get()))
    }

    fun isMainBannerEmpty(): Boolean {
        return communityHome.place1?.banners?.isEmpty() == true
    }

    fun isThreadEmpty(): Boolean {
        return if (subBoardId.get() > 0) {
            subBoardThreads?.isEmpty() == true
        } else {
            communityHome.place3?.threads?.isEmpty() == true
        }
    }

    fun onBannerClick(banner: NUICommunityBanner) {
        onBannerClickListener?.let { it(banner) }
    }

    fun onNextPageButtonClick() {
        // Keeps the page from moving past getLastPage.
        if (currentPage.get() < getLastPage()) {
            currentPage.set(currentPage.get() + 1)
        }
    }

    fun onPreviousPageButtonClick() {
        if (currentPage.get() != 1) {
            currentPage.set(currentPage.get() - 1)
        }
    }

    fun onThreadClick(thread: NUICommunityThread) {
        onThreadClickListener?.let { it(thread) }
    }

    /**
     * Returns to page 1 and to the paged home threads by clearing every sub-board field.
     */
    fun resetSubBoard() {
        currentPage.set(1)
        subBoardTitle = ""
        subBoardId.set(0)
        subBoardThreads.clear()
    }

    fun setListWithCommunityHome(communityHome: NUICommunityHome) {
        this.communityHome = communityHome
    }

    companion object {
        const val MAIN_BANNER_LANDSCAPE_COUNT = 2
        const val MAIN_BANNER_PORTRAIT_COUNT = 1
        const val SUB_BANNER_COUNT = 4
        const val THREAD_COUNT_PER_PAGE = 4
    }
}
