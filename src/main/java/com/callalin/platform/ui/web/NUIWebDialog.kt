/*
 * Concrete web dialog that builds one of three layouts from its arguments: a title bar, a legacy
 * layout, or a toolbar that shows and hides with scrolling and dragging. newInstance puts the
 * theme, the JSON form of NUIWebInfo and the legacy flag into the arguments. initContent decodes
 * them, builds the chosen layout, adds currentWebView to its container, and then lets the base
 * class load the URL. Windows the page opens later get the same scroll and touch toolbar wiring
 * when neither a title bar nor the legacy UI is used.
 */
package com.callalin.platform.ui.web

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.common.model.NUICommonTitleBarInfo
import com.callalin.platform.ui.databinding.NuiCommonWebBinding
import kotlin.jvm.JvmStatic

@SuppressLint("ValidFragment")
class NUIWebDialog : NUIWebDialogBase() {
    private var isLegacyUi = false

    override fun getScreenName() = "webview"

    @SuppressLint("ClickableViewAccessibility")
    override fun createWindow(): NUIWebView {
        val window = super.createWindow()
        if (isWebInfoInitialized() && !webInfo.hasTitleBar && !isLegacyUi) {
            setToolbarVisibleControlListener(window.webView)
        }
        return window
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initContent(dialog: Dialog) {
        // A missing argument falls back to "{}"; the !! throws if parsing returns null.
        webInfo = NXPJsonUtil.fromObject(arguments.getString(KEY_WEB_INFO, "{}"), NUIWebInfo::class.java)!!

        isLegacyUi = arguments.getBoolean(KEY_IS_LEGACY_UI, false)
        // currentWebView already exists here because createView calls createWindow before
        // initContent.
        currentWebView.webView.settings.mediaPlaybackRequiresUserGesture = webInfo.mediaPlaybackRequiresUserGesture
        val binding = dialog.binding()

        // A title bar takes precedence: when hasTitleBar is true, isLegacyUi is ignored.
        if (webInfo.hasTitleBar) {
            initWithTitle(binding)
        } else if (isLegacyUi) {
            initLegacyWebView(dialog)
        } else {
            initWithoutTitle(binding)
        }
        // super runs last so the URL load and the header button listeners use the views assigned
        // above.
        super.initContent(dialog)
    }

    private fun initWithTitle(binding: NuiCommonWebBinding) {
        binding.hasTitleBar = true
        val actionBar = binding.headerToolbar
        actionBar.commonTitleBarInfo =
            NUICommonTitleBarInfo(
                webInfo.title ?: "",
                4,
                0,
                object : NUIClickListener() {
                    // The back button navigates through onBackPressed; every other view id closes
                    // the dialog.
                    override fun onSwallowClick(v: View) {
                        if (v.id == R.id.backBtn) {
                            onBackPressed()
                        } else {
                            dismissAllowingStateLoss()
                        }
                    }
                },
            )
        backButton = actionBar.backBtn
        titleView = actionBar.title
        closeButton = actionBar.closeBtn
        val webViewContainer = binding.webViewContainer
        webViewContainer.addView(currentWebView)
        this.webViewContainer = webViewContainer
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initWithoutTitle(binding: NuiCommonWebBinding) {
        binding.hasTitleBar = false
        val webViewContainer = binding.webViewContainer
        webViewContainer.addView(currentWebView)
        this.webViewContainer = webViewContainer
        val toolbar = binding.toolbar.root as LinearLayout
        // Toolbar touches are consumed and turned into clicks, so they do not reach views
        // underneath.
        toolbar.setOnTouchListener(toolbarTouchListener)
        this.toolbar = toolbar
        binding.toolbar.backBtn.run {
            // Back starts hidden; checkCanGoBack shows it once there is history or a second
            // window.
            visibility = View.INVISIBLE
            backButton = this
        }
        closeButton = binding.toolbar.closeBtn
        setToolbarVisibleControlListener(currentWebView.webView)
    }

    private fun initLegacyWebView(dialog: Dialog) {
        // The legacy layout replaces the content view and has no toolbar, so no scroll or touch
        // wiring is added.
        dialog.setContentView(R.layout.nui_common_web_legacy)
        webViewContainer = dialog.findViewById<FrameLayout>(R.id.webViewContainer)
        webViewContainer?.addView(
            currentWebView,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT),
        )
        backButton =
            (dialog.findViewById<View>(R.id.backBtn) as Button).apply {
                visibility = View.INVISIBLE
            }
        closeButton = dialog.findViewById(R.id.closeBtn)
    }

    /**
     * Scroll state is reset and any pending toolbar check cancelled before the new view gets its
     * listeners. The touch listener goes on the given view, and the scroll listener goes on
     * currentWebView's inner WebView.
     */
    private fun setToolbarVisibleControlListener(view: View) {
        view.setOnTouchListener(touchListener)
        lastScrollY = 0
        job?.cancel()
        job = null
        currentWebView.webView.setOnScrollChangeListener { _, _, scrollY, _, _ ->
            onToolbarVisibleChange(scrollY)
        }
    }

    companion object {
        const val TAG = "NUIWebDialog"
        private const val KEY_IS_LEGACY_UI = "isLegacyUi"

        @JvmStatic
        fun newInstance(
            activity: Activity,
            webInfo: NUIWebInfo,
            isUseLegacy: Boolean,
        ): NUIWebDialog =
            NUIWebDialog().apply {
                arguments =
                    Bundle().apply {
                        putInt(
                            "android:theme",
                            NUIDialogBase.getToyDefaultTheme(activity),
                        )
                        putString(KEY_WEB_INFO, NXPJsonUtil.toJsonString(webInfo))
                        putBoolean(KEY_IS_LEGACY_UI, isUseLegacy)
                    }
                // Set on the instance rather than in the arguments; createWindow later hands it to
                // the web view client.
                schemeActions = webInfo.schemeActions
            }
    }
}

/**
 * Uses the owner activity's inflater, so setOwnerActivity must run first, which createView does;
 * otherwise the !! throws.
 */
private fun Dialog.binding(): NuiCommonWebBinding {
    val inflater: LayoutInflater = ownerActivity!!.layoutInflater
    val binding = NuiCommonWebBinding.inflate(inflater)
    setContentView(binding.root)
    return binding
}
