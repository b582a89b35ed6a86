package com.callalin.platform.ui.web;

/**
 * Selects how the web dialog is laid out.
 */
public enum NUIWebDialogUIMode {
    DEFAULT,
    FLOATING,
    //Bottom Toolbar 을 포함한 구조로 Web Dialog가 구성
    BOTTOM_TOOL_BAR
}
