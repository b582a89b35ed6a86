/*
 * Callbacks that create and close NUIWebView windows, plus custom-view show and hide hooks that
 * default to doing nothing.
 */
package com.callalin.platform.ui.web.interfaces

import android.view.View
import android.webkit.WebChromeClient
import com.callalin.platform.ui.web.NUIWebView

interface NUIWebChromeClientDelegate {
    fun createWindow(): NUIWebView
    fun closeWindow()
    fun onShowCustomView(view: View, callback: WebChromeClient.CustomViewCallback?) {}
    fun onHideCustomView(view: View, callback: WebChromeClient.CustomViewCallback?) {}
}
