package com.callalin.platform.ui.web

import android.widget.FrameLayout

/**
 * Returns the last-added child, the topmost web view. An empty container makes the cast throw.
 */
private fun FrameLayout.getChild(): NUIWebView = getChildAt(childCount - 1) as NUIWebView
