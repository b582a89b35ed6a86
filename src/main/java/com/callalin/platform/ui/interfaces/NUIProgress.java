package com.callalin.platform.ui.interfaces;

/**
 * A screen that can show a blocking progress indicator. Only what the push settings dialog and
 * NUIDialogBase use so far.
 */
public interface NUIProgress {
    void showProgress();

    void hideProgress();

    boolean isShowingProgress();
}
