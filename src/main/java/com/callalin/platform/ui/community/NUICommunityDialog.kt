package com.callalin.platform.ui.community

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.core.os.bundleOf
import com.callalin.core.requestpostman.constants.NXToyRequestTag
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.community.interfaces.NUICommunityLinkHandler
import com.callalin.platform.ui.community.models.NUICommunityBanner
import com.callalin.platform.ui.community.models.NUICommunityHome
import com.callalin.platform.ui.community.models.NUICommunityInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The community screen: the type-4 home (banners and threads) when the community has one, otherwise its web
 * home; community pages open in a web view over it, outside links in the browser.
 */
class NUICommunityDialog : NUIDialogBase(), NUICommunityLinkHandler {
    enum class NUICommunityTab {
        HOME
    }

    internal lateinit var communityInfo: NUICommunityInfo
    internal var meta: Map<String, String> = mapOf()

    /** Gets the link value of a META banner. */
    var bannerClickListener: (String) -> Unit = {}

    /** Gets the screen name and the request tag when the screen closes. */
    var closeListener: (String, Int) -> Unit = { _, _ -> }

    internal var homeView: NUICommunityHomeType4View? = null
    internal var webView: NUICommunityWebView? = null

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        val root = FrameLayout(activity)
        val home = communityInfo.communityHome
        if (home?.communityHomeType == NUICommunityHome.Type.TYPE4) {
            homeView = (inflater.inflate(R.layout.nui_community_home_type4_view_light, root, false) as NUICommunityHomeType4View).apply {
                setCommunityInfo(communityInfo)
                setLinkHandler(this@NUICommunityDialog)
                setBannerListener { onBannerClick(it) }
                setThreadListener { handlePage("thread", mapOf("thread" to it.threadId)) }
                setScreenOrientation(resources.configuration.orientation)
                setProgress(View.GONE)
            }
            root.addView(homeView)
        }
        webView = NUICommunityWebView(activity, communityInfo, this).apply {
            visibility = View.GONE
        }
        root.addView(webView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        root.addView(ImageButton(activity).apply {
            id = R.id.community_close_button
            background = null
            setImageResource(R.drawable.mtk_common_ic_baseline_close_24)
            setOnClickListener(object : NUIClickListener() {
                override fun onSwallowClick(it: View) {
                    dismiss()
                }
            })
        }, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))

        // A thread or board named by the caller opens at once; without a home view the web home does.
        val thread = meta["thread"] ?: meta["threadId"]
        val board = meta["board"] ?: meta["boardId"]
        when {
            !thread.isNullOrEmpty() -> handlePage("thread", mapOf("thread" to thread))
            !board.isNullOrEmpty() -> handlePage("board", mapOf("board" to board))
            homeView == null -> changeTab(NUICommunityTab.HOME)
        }
        return root
    }

    private fun onBannerClick(banner: NUICommunityBanner) {
        val value = banner.linkValue ?: ""
        when (banner.linkType) {
            NUICommunityBanner.LinkType.WEB_LINK -> openBrowser(Uri.parse(value))
            NUICommunityBanner.LinkType.META -> {
                bannerClickListener(value)
                dismiss()
            }
            NUICommunityBanner.LinkType.THREAD -> handlePage("thread", mapOf("thread" to value))
            NUICommunityBanner.LinkType.BOARD -> showBoard(value)
            NUICommunityBanner.LinkType.TAB -> changeTab(NUICommunityTab.HOME)
            else -> ToyLog.dd("community banner link ${banner.linkType} is not handled")
        }
    }

    /** The home lists the board's threads in place of its own; the web board page opens otherwise. */
    private fun showBoard(boardId: String) {
        val home = homeView
        val id = boardId.toLongOrNull()
        if (home == null || id == null) {
            handlePage("board", mapOf("board" to boardId))
            return
        }
        home.setProgress(View.VISIBLE)
        CoroutineScope(Dispatchers.Main).launch {
            NUICommunity.getBoardThreads(id).fold(
                onSuccess = { home.setSubBoardThreads(id.toInt(), it) },
                onFailure = {
                    home.setProgress(View.GONE)
                    handlePage("board", mapOf("board" to boardId))
                }
            )
        }
    }

    override fun handlePage(page: String, params: Map<String, Any?>) {
        val web = webView ?: return
        web.load(NUICommunity.pageUrl(communityInfo.alias, page, params))
        web.visibility = View.VISIBLE
        homeView?.visibility = View.GONE
    }

    override fun changeTab(tab: NUICommunityTab) {
        val home = homeView
        if (home == null) {
            handlePage("", mapOf())
            return
        }
        webView?.visibility = View.GONE
        home.visibility = View.VISIBLE
    }

    override fun openBrowser(uri: Uri) {
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: ActivityNotFoundException) {
            ToyLog.dd("no browser for $uri")
        }
    }

    override fun onBackPressed() {
        // Back from a community page returns to the home; back on the home closes the screen.
        if (homeView != null && webView?.visibility == View.VISIBLE) {
            changeTab(NUICommunityTab.HOME)
        } else {
            super.onBackPressed()
        }
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        closeListener(SCREEN_NAME, NXToyRequestTag.ShowCommunity.value)
    }

    companion object {
        const val SCREEN_NAME = "community"

        fun newInstance(activity: Activity, communityInfo: NUICommunityInfo, meta: Map<String, String>): NUICommunityDialog =
            NUICommunityDialog().apply {
                arguments = bundleOf(KEY_THEME to getToyDefaultTheme(activity))
                this.communityInfo = communityInfo
                this.meta = meta
            }
    }
}
