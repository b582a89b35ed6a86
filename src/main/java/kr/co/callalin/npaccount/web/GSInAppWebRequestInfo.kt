/*
 * Holds a url plus optional headers, post data, scheme handlers and link lists, which GSInAppWeb
 * converts into a platform web request; toString renders it as JSON.
 */
package kr.co.callalin.npaccount.web

import com.callalin.core_ktx.core.extensions.orEmptyJsonString
import com.callalin.core_ktx.core.utils.NXPJsonUtil

data class GSInAppWebRequestInfo(var url: String = "") {

    var requestHeader : Map<String, String>? = mutableMapOf()

    var postData : String? = null

    val schemeActions : Map<String, (String, String) -> Unit> = mutableMapOf()

    val webLinkURLs : List<String> = mutableListOf()

    val inAppWebLinkURLs : List<String> = mutableListOf()

    override fun toString(): String {
        return NXPJsonUtil.toJsonString(this).orEmptyJsonString()
    }
}
