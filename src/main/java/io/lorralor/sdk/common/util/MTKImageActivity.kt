/*
 * Shows one image URL full-screen in a WebView that is built at runtime and added to the binding
 * root. Launcher.start passes the URL as an intent extra, and onCreate finishes at once when the
 * extra is missing or empty; otherwise it wraps the URL in generated HTML. A tap closes the
 * screen, either through the view's click listener or through the page script, which calls
 * closeActivity over the JavaScript bridge named "Android". onDestroy detaches the bridge and
 * tears the WebView down.
 */
package io.lorralor.sdk.common.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import app.binding.ImageActivityBinding

class MTKImageActivity : Activity() {

    /**
     * Inflated lazily on first access, which is setContentView in onCreate. Its root must be a
     * ViewGroup, because createWebView adds the WebView to it.
     */
    private val binding: ImageActivityBinding by lazy {
        ImageActivityBinding.inflate(layoutInflater)
    }
    private var webView: WebView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        val url = intent.getStringExtra(INTENT_URL)
        // Returning here skips creating the WebView, so onDestroy finds webView null and only
        // clears the root.
        if (url.isNullOrEmpty()) {
            finish()
            return
        }
        webView = createWebView()
        // With a null base URL and inline HTML, the page holds nothing but the image tag, its
        // styles and the click script.
        webView?.loadDataWithBaseURL(null, buildHtml(url), "text/html", "UTF-8", null)
        webView?.setOnClickListener {
            finish()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun createWebView(): WebView {
        val webView = WebView(applicationContext)
        webView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        binding.root.addView(webView)

        webView.webViewClient = WebViewClient()
        webView.webChromeClient = WebChromeClient()
        // The name "Android" must match the Android.closeActivity call in buildHtml and the
        // removeJavascriptInterface call in onDestroy.
        webView.addJavascriptInterface(this, "Android")

        webView.settings.javaScriptEnabled = true
        webView.settings.setSupportZoom(true)
        webView.settings.builtInZoomControls = true
        webView.settings.displayZoomControls = false

        return webView
    }

    /**
     * The URL goes through TextUtils.htmlEncode, so quotes or angle brackets in it stay inside the
     * src attribute. Flex centring, together with max-width, max-height and object-fit contain,
     * keeps the whole image visible on white, or on black in dark mode.
     */
    private fun buildHtml(url: String): String {
        return """
        <html>
        <head>
            <style>
                body, html {
                    height: 100%;
                    margin: 0;
                    display: flex;
                    justify-content: center;
                    align-items: center;
                    background-color: white;
                }
                @media (prefers-color-scheme: dark) {
                    body, html {
                        background-color: black;
                    }
                }
                img {
                    max-width: 100%;
                    max-height: 100%;
                    object-fit: contain;
                }
            </style>
            <script type="text/javascript">
                document.addEventListener("click", function() {
                    Android.closeActivity();
                });
            </script>
        </head>
        <body>
            <img src="${TextUtils.htmlEncode(url)}" alt="Image" />
        </body>
        </html>
    """
    }

    @JavascriptInterface
    fun closeActivity() {
        finish() // Close the activity when JavaScript triggers this function
    }

    override fun onDestroy() {
        super.onDestroy()
        binding.root.removeAllViews()

        // The bridge is removed and the page cleared before destroy. Any Throwable is printed, and
        // the field is still nulled afterwards.
        webView?.let {
            try {
                it.removeJavascriptInterface("Android")
                it.loadUrl("about:blank") // Clear WebView content
                it.clearHistory()
                it.webChromeClient = null
                it.removeAllViews()
                it.clearCache(true)
                it.removeAllViewsInLayout()
                it.visibility = View.GONE
                it.destroy()
            } catch (t: Throwable) {
                t.printStackTrace()
            }
            webView = null
        }
    }

    companion object Launcher {

        private const val INTENT_URL = "INTENT_URL"

        fun start(context: Context, url: String) {
            val intent = Intent(context, MTKImageActivity::class.java)
            intent.putExtra(INTENT_URL, url)
            context.startActivity(intent)
        }

    }

}
