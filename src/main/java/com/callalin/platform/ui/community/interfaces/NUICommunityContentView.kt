package com.callalin.platform.ui.community.interfaces

interface NUICommunityContentView {
    fun setScreenOrientation(orientation: Int)
}
