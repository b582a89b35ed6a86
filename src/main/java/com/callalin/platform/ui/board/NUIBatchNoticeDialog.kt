/*
 * Shows a full-screen dialog that loads the batch notice page in a web view and fits its shape to
 * the screen orientation. When the activity is created, the notice URI is adapted to the current
 * color system, stored as webInfo and loaded. A custom client keeps only that exact URL inside the
 * dialog and sends other links to a separate web screen. Layout ratio and side margins are set at
 * creation and again on each configuration change.
 */
package com.callalin.platform.ui.board

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import com.callalin.core_ktx.core.extensions.dpToPx
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.R
import com.callalin.platform.ui.databinding.NuiBatchNoticeBinding
import com.callalin.platform.ui.util.toCurrentColorSystemUri
import com.callalin.platform.ui.web.NUIWebDialogBase
import com.callalin.platform.ui.web.NUIWebInfo
import com.callalin.platform.ui.web.NUIWebViewClient

@SuppressLint("ValidFragment")
internal class NUIBatchNoticeDialog : NUIWebDialogBase() {

    override fun getScreenName(): String {
        return "batch_notice"
    }

    /**
     * The first read of binding also assigns currentWebView, so the base class's web view field is
     * filled by whichever comes first: createView or any other use of binding.
     */
    private val binding by lazy { NuiBatchNoticeBinding.inflate(activity.layoutInflater, null, false).also { currentWebView = it.webView } }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View = binding.root

    @Deprecated("Deprecated in Java")
    @Suppress("DEPRECATION")
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Reapplies the ratio and margins for the new orientation; without this the dialog keeps
        // the shape chosen at creation.
        updateLayoutParams(newConfig.orientation)
    }

    private fun updateLayoutParams(orientation: Int) {
        ToyLog.dd("${NUIBatchNoticeDialog::class.java.simpleName} : updateLayoutParams(orientation: $orientation)")

        val landscape = orientation == Configuration.ORIENTATION_LANDSCAPE
        // Ratios are width to height: landscape gives a wide 600 by 320 box with 80 dp side
        // margins, and portrait a tall 324 by 553 box with 18 dp margins.
        val ratio = if (landscape) "600 : 320" else "324 : 553"
        val margin = if (landscape) 80F.dpToPx() else 18F.dpToPx()
        binding.rootView.layoutParams = (binding.rootView.layoutParams as ConstraintLayout.LayoutParams).apply {
            dimensionRatio = ratio
            leftMargin = margin.toInt()
            rightMargin = margin.toInt()
        }
    }

    override fun activityCreated() {
        super.activityCreated()

        val uri = NUIOperate.getBatchNoticeUri()
        val urlString = uri.toCurrentColorSystemUri(activity).toString()

        webInfo = NUIWebInfo(urlString)
        currentWebView.webViewClient = batchNoticeWebViewClient(urlString)
        currentWebView.webView.settings.setSupportMultipleWindows(false)
        loadURL(urlString)

        // Reads the orientation from the system configuration, since no configuration change
        // arrives for the state the dialog opens in.
        updateLayoutParams(Resources.getSystem().configuration.orientation)

        val btnClose = binding.btnClose
        btnClose.setOnClickListener { dismissAllowingStateLoss() }
        closeButton = btnClose
    }

    private fun batchNoticeWebViewClient(url: String): NUIWebViewClient {
        return object : NUIWebViewClient(activity!!) {
            /**
             * Returns false for an empty URL and for the notice URL itself. Any other URL opens as
             * a new NUIWeb screen and returns true, or returns false if the dialog has no
             * activity.
             */
            override fun handleUrl(requestUrl: String, action: BrowserAction): Boolean {
                if (requestUrl.isEmpty()) {
                    return false
                }

                // The notice page itself stays in this dialog
                if (requestUrl == url) {
                    return false
                }

                return this@NUIBatchNoticeDialog.activity?.let {
                    val webInfo = NUIWebInfo(requestUrl)
                    NUIWeb.showWeb(it, webInfo, showProgress = false)
                    true
                } ?: false
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): NUIBatchNoticeDialog {
            return NUIBatchNoticeDialog().apply {
                val b = Bundle()
                b.putInt("android:theme", R.style.ToyDialogThemeFullScreen)
                arguments = b
            }
        }
    }
}
