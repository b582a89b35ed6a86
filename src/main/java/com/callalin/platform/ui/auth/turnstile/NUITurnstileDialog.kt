/*
 * Hosts the Turnstile page in a full-screen web dialog. newInstance carries the web info as JSON
 * in the arguments bundle and hands its scheme actions to the instance directly. initContent reads
 * the info back and places the web view built by createWindow in the layout container, and
 * activityCreated loads the URL.
 */
package com.callalin.platform.ui.auth.turnstile

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.widget.FrameLayout
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.databinding.NuiTurnstileWebviewContainerBinding
import com.callalin.platform.ui.web.NUIWebDialogBase
import com.callalin.platform.ui.web.NUIWebInfo
import com.callalin.platform.ui.web.NUIWebView
import kotlin.jvm.JvmStatic

@SuppressLint("ValidFragment")
class NUITurnstileDialog : NUIWebDialogBase() {

    /**
     * The binding is inflated on first use from the activity's layout inflater.
     */
    private val binding by lazy { NuiTurnstileWebviewContainerBinding.inflate(activity.layoutInflater) }

    override fun activityCreated() {
        super.activityCreated()
        loadURL(webInfo.url)
    }

    override fun createWindow(): NUIWebView {
        // The custom client shares the dialog's scheme actions, so the response scheme registered
        // by the caller reaches its listener.
        currentWebView = NUIWebView(activity).apply {
            webViewClient = NUITurnstileWebViewClient(activity).apply {
                this.schemeActions = this@NUITurnstileDialog.schemeActions
                webViewListener = this@NUITurnstileDialog
            }
            chromeClient.delegate = this@NUITurnstileDialog
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            // A transparent background lets the dialog layout show through the page.
            webView.setBackgroundColor(Color.TRANSPARENT)
        }
        return currentWebView
    }

    override fun getScreenName(): String = TAG

    override fun initContent(dialog: Dialog) {
        // A missing argument falls back to an empty JSON object. A null parse result throws.
        webInfo =
            NXPJsonUtil.fromObject(arguments.getString(KEY_WEB_INFO, "{}"), NUIWebInfo::class.java)!!
        dialog.setContentView(binding.root)

        webViewContainer = binding.container
        webViewContainer?.addView(
            currentWebView,
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        )
    }

    companion object {
        const val TAG = "NUITurnstileDialog"

        @JvmStatic
        fun newInstance(activity: Activity, webInfo: NUIWebInfo): NUITurnstileDialog {
            val dialog = NUITurnstileDialog()
            val args = Bundle().apply {
                // The theme is passed through the arguments under the android:theme key.
                putInt("android:theme", NUIDialogBase.getToyDefaultTheme(activity))
                putString(KEY_WEB_INFO, NXPJsonUtil.toJsonString(webInfo))
            }

            dialog.arguments = args
            // Scheme actions are set on the instance rather than read back from the JSON.
            dialog.schemeActions = webInfo.schemeActions

            return dialog
        }
    }
}
