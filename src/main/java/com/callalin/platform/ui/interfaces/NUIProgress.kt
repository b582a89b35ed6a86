package com.callalin.platform.ui.interfaces

/**
 * A screen that can show a blocking progress indicator; NUIDialogBase ignores back presses while
 * it shows.
 */
interface NUIProgress {
    val isShowingProgress: Boolean
}
