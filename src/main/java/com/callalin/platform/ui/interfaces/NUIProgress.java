package com.callalin.platform.ui.interfaces;

/**
 * A screen that can show a progress indicator; NUIDialogBase ignores back presses while it shows.
 */
public interface NUIProgress {
    boolean isShowingProgress();
}
