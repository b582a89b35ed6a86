/*
 * Describes one URL load with optional headers, a POST body, scheme listeners and two lists of
 * link URLs. The add and put methods fill the collections, and outside code cannot replace those
 * collection references.
 */
package com.callalin.platform.ui.web

import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.ui.web.interfaces.NUIWebSchemeActionListener

/**
 * Only url is in the primary constructor, so equals, hashCode and copy ignore every other
 * property.
 */
data class NUIWebURLRequest(
    var url: String,
) {
    var requestHeader: Map<String, String>? = emptyMap()

    /**
     * A non-empty body makes the load a POST of its UTF-8 bytes.
     */
    var postData: String? = null

    var schemeActions: MutableMap<String, NUISchemeAction> = mutableMapOf()
        private set
    var webLinkURLs: MutableList<String> = mutableListOf()
        private set
    var inAppWebLinkURLs: MutableList<String> = mutableListOf()
        private set

    fun addInAppWebLinkURL(url: String) {
        inAppWebLinkURLs.add(url)
    }

    fun addWebLinkURL(url: String) {
        webLinkURLs.add(url)
    }

    fun putSchemeAction(scheme: String, schemeActionListener: NUIWebSchemeActionListener) {
        schemeActions[scheme] = NUISchemeAction(scheme, schemeActionListener)
    }

    /**
     * Serializes this request to JSON, and returns {} when the util yields null.
     */
    override fun toString() = NXPJsonUtil.toJsonString(this) ?: "{}"
}
