package kr.co.callalin.mdev.android.web;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import kr.co.callalin.toy.android.ui.board.NPWebDialogBase;

/**
 * The chrome client of a web dialog's page: a page closing its window closes the dialog's top window.
 * Subclasses show the page's alerts on the activity.
 */
public class NXWebChromeClient extends WebChromeClient {
    protected final Activity activity;
    protected final NPWebDialogBase dialog;

    public NXWebChromeClient(Activity activity, NPWebDialogBase dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onCloseWindow(WebView window) {
        dialog.closeWindow();
    }
}
