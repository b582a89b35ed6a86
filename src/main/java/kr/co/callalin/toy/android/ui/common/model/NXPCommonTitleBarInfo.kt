/*
 * Mutable title-bar settings: title text, back and close button visibility, both defaulting to 0,
 * and an optional click listener.
 */
package kr.co.callalin.toy.android.ui.common.model

import com.callalin.platform.ui.base.NUIClickListener

data class NXPCommonTitleBarInfo(
    var title: String = "",
    var backButtonVisibility: Int = 0,
    var closeButtonVisibility: Int = 0,
    var clickListener: NUIClickListener? = null
)
