package com.callalin.platform.ui.interfaces;

public interface NUIProgress {
    void showProgress();

    void hideProgress();

    boolean isShowingProgress();
}
