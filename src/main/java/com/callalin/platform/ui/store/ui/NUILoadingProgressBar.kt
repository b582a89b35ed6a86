/*
 * Shows and hides a full-screen, centred spinner over an activity. Every view change is posted to
 * the main handler, so callers need not be on the UI thread. show builds the bar lazily through
 * createProgressBar, which wraps it in a match-parent layout added to the activity's content and
 * keeps the activity's window. hide takes the layout down, lets touches through again and clears
 * all three fields, so the next show builds everything afresh.
 */
package com.callalin.platform.ui.store.ui

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.view.Window
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.RelativeLayout
import com.callalin.core.util.NXActivityUtil

internal class NUILoadingProgressBar {

	private var progressbar: ProgressBar? = null
	private var progressLayout: RelativeLayout? = null
	private var window: Window? = null

	fun show(activity: Activity?) {
		NXActivityUtil.getMainHandler().post(Runnable {
			// A repeated show while the bar exists only reapplies the flag and visibility; it
			// never adds a second layout.
			if (progressbar == null) {
				// With a null activity nothing is built and the runnable returns before touching
				// the window, so show does nothing.
				progressbar = createProgressBar(activity) ?: return@Runnable
			}
			// block touches on the window while loading
			window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
			progressbar?.visibility = View.VISIBLE
		})
	}

	@Suppress("DEPRECATION")
	private fun createProgressBar(activity: Activity?): ProgressBar? {
		if (activity == null) {
			return null
		}

		progressbar = ProgressBar(activity, null, android.R.attr.progressBarStyleLarge).apply {
			isIndeterminate = false
		}

		progressLayout = RelativeLayout(activity).apply {
			gravity = Gravity.CENTER
			addView(progressbar)
		}

		activity.apply {
			addContentView(
				progressLayout,
				ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
			)
			// The qualified this is required: inside activity.apply a bare window resolves to the
			// activity's own window property.
			this@NUILoadingProgressBar.window = getWindow()
		}
		return progressbar;
	}

	fun hide() {
		NXActivityUtil.getMainHandler().post(Runnable {
			progressbar?.let {
				it.visibility = View.GONE
				val layout = progressLayout
				layout?.removeView(it)
				// the layout was added to the activity's content view
				val decorView = layout?.parent as ViewManager
				decorView.removeView(layout)
				window?.apply {
					clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
				}
				// Nulling the fields makes a second hide a no-op through the let on progressbar.
				window = null
				progressbar = null
				progressLayout = null
			}
		})
	}
}
