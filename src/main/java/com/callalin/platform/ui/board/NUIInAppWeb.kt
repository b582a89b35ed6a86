/*
 * Controls an in-app web fragment by posting actions into a state flow that the fragment, created
 * with this object, consumes. Setting request or webSettings publishes a LOAD or SETTING action,
 * and goBack and close publish GO_BACK and CLOSE. show adds the fragment over the activity's
 * content view on the main thread and then loads the given request.
 */
package com.callalin.platform.ui.board

import android.app.Activity

import androidx.annotation.UiThread

import com.callalin.platform.ui.web.NUIInAppWebFragment
import com.callalin.platform.ui.web.NUIWebSettings
import com.callalin.platform.ui.web.NUIWebURLRequest
import com.callalin.platform.ui.web.interfaces.NUIWebViewListener

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class NUIInAppWeb {
    /**
     * Keeps only the latest action; the fragment sets it back to IDLE once handled, so an equal action sent
     * later (another back, the same URL) runs again.
     */
    internal val screenActionFlow = MutableStateFlow<NUIINAppWebScreenAction>(NUIINAppWebScreenAction.IDLE)

    /**
     * Every assignment, including one made through load, publishes a LOAD action with the new
     * request.
     */
    var request: NUIWebURLRequest = NUIWebURLRequest(url = "about:blank")
        set(value) {
            field = value
            screenActionFlow.value = NUIINAppWebScreenAction.LOAD(value)
        }
    var webSettings: NUIWebSettings = NUIWebSettings()
        set(value) {
            field = value
            screenActionFlow.value = NUIINAppWebScreenAction.SETTING(value)
        }
    var webViewListener: NUIWebViewListener? = null
    var closeListener: (() -> Unit)? = null
    var canGoBack: Boolean = false

    fun canGoBack(): Boolean {
        return canGoBack
    }

    @UiThread
    fun show(activity: Activity, url: String) {
        show(activity, NUIWebURLRequest(url = url))
    }

    @UiThread
    fun show(activity: Activity, request: NUIWebURLRequest) {
        MainScope().launch {
            val webFragment = NUIInAppWebFragment.newInstance(this@NUIInAppWeb)
            // The fragment is tagged with webSettings.tag, so settings must be assigned before
            // show for that tag to apply.
            activity.fragmentManager
                .beginTransaction()
                .add(android.R.id.content, webFragment, webSettings.tag)
                .commit()

            this@NUIInAppWeb.request = request
            screenActionFlow.value = NUIINAppWebScreenAction.LOAD(request)
        }
    }

    fun load(url: String) {
        // Changes the url on the current request object in place rather than copying it, then
        // reassigns that object to trigger LOAD.
        val newRequest = request.also { it.url = url }
        load(newRequest)
    }

    fun load(request: NUIWebURLRequest) {
        this.request = request
    }

    fun goBack() {
        screenActionFlow.value = NUIINAppWebScreenAction.GO_BACK
    }

    fun close() {
        screenActionFlow.value = NUIINAppWebScreenAction.CLOSE
    }
}
