/*
 * Transparent activity that opens the Line login page in a Custom Tab and turns the browser's
 * redirect into an activity result. onResume launches the tab only once; hasOpenedBrowserAlready
 * records that, and the flag survives recreation through the saved state. The redirect comes back
 * through onNewIntent, where dataHandler parses the uri into a bundle. The result is 200 with the
 * bundle, or 400 if a required key is missing. If the activity resumes after the tab and no
 * redirect arrives within 500 ms, it finishes with 0, which NUILineLogin treats as a cancel.
 */
package com.callalin.platform.ui.auth.provider.line

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.browser.customtabs.CustomTabsIntent
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class NUILineWebOAuthCustomTabActivity : Activity() {

    companion object {
        const val KEY_CUSTOM_TAB_OPENED = "keyCustomTabOpened"
        const val KEY_PACKAGE_NAME = "keyBrowserPackageName"
    }

    private lateinit var dataHandler: NUILineWebOAuthDataHandler

    private var browserPackageName: String = ""
    private var hasOpenedBrowserAlready = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without this extra, browserPackageName stays "" and the tab opens in the default
        // handler.
        intent.getStringExtra(KEY_PACKAGE_NAME)?.let {
            browserPackageName = it
        }

        setTheme(R.style.ToyTheme_AppCompat_Translucent_NoActionBar_Fullscreen)
        ToyLog.dd("NUILineWebOAuthCustomTabActivity onCreate(), hashcode: ${this.hashCode()}")

        dataHandler = NUILineWebOAuthDataHandler(applicationContext)
    }

    /**
     * Set in onNewIntent and checked by the delayed cancel in onResume. Android calls onNewIntent
     * before onResume, so a redirect sets this flag before the delay ends.
     */
    private var isCalledOnNewIntent = false

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        isCalledOnNewIntent = true

        ToyLog.dd("NUILineWebOAuthCustomTabActivity onNewIntent(), hashcode: ${this.hashCode()}")
        intent?.data?.let { uri ->
            val bundle = dataHandler.createLoginResult(uri)
            // Both KEY_ACCESSTOKEN and KEY_ID must be present. Lacking either one gives result 400
            // with an empty intent.
            if (!bundle.containsKey("KEY_ACCESSTOKEN") || !bundle.containsKey("KEY_ID")) {
                Intent().also {
                    setResult(400, it)
                    finish()
                }
            } else {
                Intent().also {
                    it.putExtra("bundle", bundle)
                    setResult(200, it)
                    finish()
                }
            }
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        ToyLog.dd("NUILineWebOAuthCustomTabActivity onRestoreInstanceState(), hashcode: ${this.hashCode()}")
        hasOpenedBrowserAlready = savedInstanceState.getBoolean(KEY_CUSTOM_TAB_OPENED, false)
    }

    override fun onResume() {
        super.onResume()

        ToyLog.dd("NUILineWebOAuthCustomTabActivity onResume(), hashcode: ${this.hashCode()}, hasOpenedBrowserAlready: $hasOpenedBrowserAlready, packageName: $browserPackageName")

        // The first resume opens the tab. A later resume means the user has returned from the
        // browser.
        if (hasOpenedBrowserAlready.not()) {
            hasOpenedBrowserAlready = true

            // launch login page
            val builder = CustomTabsIntent.Builder()
            val customTabsIntent = builder.build()
            if (browserPackageName.isNotBlank()) {
                customTabsIntent.intent.setPackage(browserPackageName)
            }
            customTabsIntent.launchUrl(this, dataHandler.createLoginUri())
        } else {
            CoroutineScope(Dispatchers.Main).launch {
                // The wait gives a redirect's onNewIntent a chance to finish the activity with 200
                // or 400 before a plain return is read as a cancel (0).
                delay(500)
                if (!isCalledOnNewIntent) {
                    Intent().also {
                        setResult(0, it)
                        finish()
                    }
                }
            }

        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        ToyLog.dd("NUILineWebOAuthCustomTabActivity onSaveInstanceState(), hashcode: ${this.hashCode()}")
        // Saved so that a recreated activity goes to the cancel check instead of opening the login
        // page again.
        outState.putBoolean(KEY_CUSTOM_TAB_OPENED, hasOpenedBrowserAlready)
    }

}
