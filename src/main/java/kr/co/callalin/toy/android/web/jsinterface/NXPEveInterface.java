package kr.co.callalin.toy.android.web.jsinterface;

import android.webkit.JavascriptInterface;

import com.callalin.core.util.NXActivityUtil;
import com.callalin.core.util.NXJsonUtil;

import kr.co.callalin.npaccount.eve.NXPEveInfo;
import kr.co.callalin.npaccount.eve.NXPEveLinkInfo;
import kr.co.callalin.npaccount.eve.result.NXPEveResult;
import kr.co.callalin.toy.android.ui.board.NXPEveDialog;

/**
 * What an Eve page calls as window.Eve: it reads the game's Eve info and the screen's cutout, opens links,
 * shows alerts and ends with a result. Page calls arrive on the WebView's bridge thread; the dialog is driven
 * on the main thread.
 */
public class NXPEveInterface {
    private final NXPEveDialog dialog;
    private final NXPEveInfo eveInfo;

    public NXPEveInterface(NXPEveDialog dialog, NXPEveInfo eveInfo) {
        this.dialog = dialog;
        this.eveInfo = eveInfo;
    }

    @JavascriptInterface
    public String getEveInfo() {
        return eveInfo == null ? "{}" : NXJsonUtil.toJsonString(eveInfo);
    }

    @JavascriptInterface
    public String getDisplayCutOut() {
        return NXJsonUtil.toJsonString(dialog.getDisplayCutOut());
    }

    /** linkInfo: an NXPEveLinkInfo in JSON form; its linkType picks the way it opens. */
    @JavascriptInterface
    public void openLink(String linkInfo) {
        NXPEveLinkInfo info = NXJsonUtil.fromObject(linkInfo, NXPEveLinkInfo.class);
        if (info == null) {
            return;
        }
        NXActivityUtil.runOnUiThread(() -> dialog.openLink(NXPEveLinkInfo.NXPEveLinkType.valueOf(info.linkType), info));
    }

    @JavascriptInterface
    public void showAlert(String message, int errorCode, String errorText, boolean needDismiss) {
        NXPEveResult result = new NXPEveResult(errorCode, errorText, "");
        NXActivityUtil.runOnUiThread(() -> dialog.showAlertDialog(message, result, needDismiss));
    }

    /** The page is done: the dialog closes and the game gets the page's result. */
    @JavascriptInterface
    public void close(int errorCode, String errorText, String errorDetail) {
        NXActivityUtil.runOnUiThread(() -> {
            dialog.dismiss();
            dialog.invokeEveResult(errorCode, errorText, errorDetail, NXPEveLinkInfo.NXPEveLinkType.NONE.getValue());
        });
    }
}
