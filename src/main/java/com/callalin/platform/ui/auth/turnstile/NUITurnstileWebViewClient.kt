/*
 * Routes Turnstile page navigations. Links under one fixed host prefix go to an external browser,
 * blank URLs are declined, and all other URLs use the base client's handling.
 */
package com.callalin.platform.ui.auth.turnstile

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Web
import com.callalin.platform.ui.web.NUIWebViewClient

class NUITurnstileWebViewClient(context: Context) : NUIWebViewClient(context) {

    private fun openExternalBrowser(url: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                // NEW_TASK is needed when the context is not an Activity. Failures, such as no app
                // matching the intent, are logged and swallowed.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            ToyLog.e(Web.WEB_VIEW, "Exception while opening browser: $e")
        }
    }

    override fun handleUrl(url: String, action: BrowserAction): Boolean {
        ToyLog.dd("handleUrl: $url")
        return when {
            url.isBlank() -> false
            url.startsWith("https://www.cloudflare.com") -> openExternalBrowser(url).let { true }
            else -> super.handleUrl(url, action)
        }
    }
}
