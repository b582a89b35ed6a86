package com.callalin.platform.ui.community.interfaces

/**
 * Handles a link to a community page, given by its path and query parameters.
 */
interface NUICommunityLinkHandler {
    fun handlePage(page: String, params: Map<String, Any?>)
}
