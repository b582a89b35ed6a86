/*
 * Opens a URL in a Custom Tab of a given browser package and returns a redirect URI to the caller
 * as an activity result. onCreate stores the package and URL extras, and the first onResume runs
 * the single queued task that launches the tab. If a URI comes back through onNewIntent, handleUri
 * finishes with RESULT_OK and the URI string under KEY_RESULT_URI. Any later resume finds the
 * queue empty. It then finishes with RESULT_CANCELED after 500 ms, unless onNewIntent has been
 * called by then.
 */
package com.callalin.platform.ui.auth.loginselector.web

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import androidx.browser.customtabs.CustomTabsIntent

import com.callalin.core_ktx.core.log.ToyLog

import java.util.LinkedList
import java.util.Queue

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class NUIConsoleLoginActivity : Activity() {
    companion object {
        const val KEY_PACKAGE_NAME = "CustomTabsPackageName"
        const val KEY_URL = "TargetURL"
        const val KEY_RESULT_URI = "ResultUri"
    }

    private var customTabsPackageName: String? = null
    private var targetUrlString: String? = null
    private var isCalledOnNewIntent: Boolean = false
    /**
     * Holds one task, so the tab launches only on the first resume; later resumes mean the user
     * came back from the tab.
     */
    private val taskQueue: Queue<() -> Unit> = LinkedList<() -> Unit>().apply {
        add {
            launchCustomTabs()
        }
    }

    private fun handleUri(uri: Uri) {
        ToyLog.dd("NUIConsoleLoginActivity, return uri:$uri")
        val returnIntent = Intent().apply {
            putExtra(KEY_RESULT_URI, uri.toString())
        }
        this.setResult(Activity.RESULT_OK, returnIntent)
        this.finish()
    }

    private fun launchCustomTabs() {
        val builder = CustomTabsIntent.Builder()
        val customTabs = builder.build()
        customTabs.intent.setPackage(customTabsPackageName)
        // A missing URL extra is parsed as an empty string.
        customTabs.launchUrl(this, Uri.parse(targetUrlString ?: ""))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent.also { baseIntent ->
            customTabsPackageName = baseIntent.getStringExtra(KEY_PACKAGE_NAME)
            targetUrlString = baseIntent.getStringExtra(KEY_URL)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Set even when the intent carries no data, which still stops the delayed cancel in
        // onResume.
        isCalledOnNewIntent = true
        ToyLog.dd("NUIConsoleLoginActivity.onNewIntent intent:${intent?.data}")

        intent?.data?.let { uri ->
            handleUri(uri)
        }
    }

    override fun onResume() {
        super.onResume()

        val task = taskQueue.poll()
        if (null != task) {
            task.invoke()
        } else {
            // Returned from the custom tab: cancel unless a result URI arrives shortly
            MainScope().launch {
                // The 500 ms wait lets a redirect arriving around this resume set
                // isCalledOnNewIntent before the cancel check.
                delay(500)

                if (!(isCalledOnNewIntent)) {
                    this@NUIConsoleLoginActivity.setResult(Activity.RESULT_CANCELED, Intent())
                    this@NUIConsoleLoginActivity.finish()
                }
            }
        }
    }
}
