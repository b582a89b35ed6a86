/*
 * Declares an abstract layout for a community home screen: subclasses decide how banner and thread
 * listeners and community info are applied, and callers may attach an insign web view through a
 * nullable field.
 */
package com.callalin.platform.ui.community.interfaces

import android.content.Context
import android.util.AttributeSet

import com.callalin.platform.ui.base.NUIConstraintLayout
import com.callalin.platform.ui.community.NUICommunityWebView
import com.callalin.platform.ui.community.models.NUICommunityBanner
import com.callalin.platform.ui.community.models.NUICommunityInfo
import com.callalin.platform.ui.community.models.NUICommunityThread

abstract class NUICommunityHomeViewBase @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NUIConstraintLayout(context, attrs, defStyleAttr) {
    var insignWebView: NUICommunityWebView.NUICommunityInsignWebView? = null
    /**
     * Both listener setters accept null, so implementations must cope with a cleared listener.
     */
    abstract fun setBannerListener(listener: ((NUICommunityBanner) -> Unit)?)
    abstract fun setThreadListener(listener: ((NUICommunityThread) -> Unit)?)
    abstract fun setCommunityInfo(info: NUICommunityInfo?)
}
