package com.callalin.platform.ui.board

import com.callalin.platform.ui.web.NUIWebSettings
import com.callalin.platform.ui.web.NUIWebURLRequest

/**
 * Sent through a StateFlow, so sending the same action twice before the fragment has handled the first emits once.
 */
internal sealed interface NUIINAppWebScreenAction {
    data object IDLE : NUIINAppWebScreenAction

    data class LOAD(val request: NUIWebURLRequest) : NUIINAppWebScreenAction

    data object REFRESH : NUIINAppWebScreenAction

    data object GO_BACK : NUIINAppWebScreenAction

    data class SETTING(val settings: NUIWebSettings) : NUIINAppWebScreenAction

    data object CLOSE : NUIINAppWebScreenAction
}
