package com.callalin.platform.ui.interfaces

import android.view.View

/**
 * A progress controller backed by one view: showing progress makes the view visible.
 */
interface NUIProgressView<T : View> : NUIProgress {
    val progressView: T

    override fun showProgress() {
        progressView.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        progressView.visibility = View.GONE
    }

    override fun isShowingProgress(): Boolean = progressView.visibility == View.VISIBLE
}
