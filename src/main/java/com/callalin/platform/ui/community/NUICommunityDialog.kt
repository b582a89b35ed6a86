package com.callalin.platform.ui.community

/**
 * The community screen; so far only its tabs are named here (a link to the community main opens HOME).
 */
class NUICommunityDialog {
    enum class NUICommunityTab {
        HOME
    }
}
