/*
 * Carries the settings for opening one web page: URL, title bar and back button flags, optional
 * POST body, headers, media gesture rule and completion URL. Scheme listeners go into
 * schemeActions through addSchemeAction, and that field is transient, so Java serialization skips
 * it.
 */
package com.callalin.platform.ui.web

import com.callalin.platform.ui.web.interfaces.NUIWebSchemeActionListener

/**
 * Because this is a data class, equals and hashCode cover every constructor property,
 * schemeActions included, while copy shares the same map instances.
 */
data class NUIWebInfo(
    var url: String,
    var hasTitleBar: Boolean = true,
    var backButtonHidden: Boolean = false,
    var title: String? = null,
    var postData: String? = null,
    var isEventWeb: Boolean = false,
    var headers: MutableMap<String, String>? = mutableMapOf(),
     var mediaPlaybackRequiresUserGesture: Boolean = true,

    @Transient
    var schemeActions: MutableMap<String, NUISchemeAction> = mutableMapOf(),
     var completionUrl: String? = null,
     var inSignSSO: Boolean = false
) {
    constructor(targetUrl: String) : this(url = targetUrl)

    /**
     * Registering a scheme a second time replaces the earlier listener.
     */
    fun addSchemeAction(scheme: String, schemeActionListener: NUIWebSchemeActionListener) {
        schemeActions[scheme] = NUISchemeAction(scheme, schemeActionListener)
    }

    override fun toString(): String {
        // backButtonHidden and completionUrl are not part of this string.
        return  "url:$url" +
                " titleBar:$hasTitleBar"+
                " title:$title"+
                " eventWeb:$isEventWeb"+
                " postData:$postData"+
                " headers:$headers"+
                " schemeActions:${schemeActions}"+
                " inSignSSO:${inSignSSO}"+
                " mediaPlaybackRequiresUserGesture:${mediaPlaybackRequiresUserGesture}"
    }
}
