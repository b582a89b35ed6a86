package com.callalin.platform.ui.community.interfaces

import android.net.Uri
import com.callalin.platform.ui.community.NUICommunityDialog

/**
 * Handles the links of the community pages: another community page (path and query parameters), a
 * tab of the community screen, or an outside address for the browser.
 */
interface NUICommunityLinkHandler {
    fun handlePage(page: String, params: Map<String, Any?>)
    fun changeTab(tab: NUICommunityDialog.NUICommunityTab)
    fun openBrowser(uri: Uri)
}
