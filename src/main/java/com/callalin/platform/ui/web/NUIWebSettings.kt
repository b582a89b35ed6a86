/*
 * Web view layout options: margins, an empty Rect by default, and a tag.
 */
package com.callalin.platform.ui.web

import android.graphics.Rect

data class NUIWebSettings(
    var margins: Rect = Rect(),
    var tag: String = "DefaultWeb",
)
