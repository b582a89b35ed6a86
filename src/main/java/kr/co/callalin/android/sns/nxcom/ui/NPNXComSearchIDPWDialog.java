package kr.co.callalin.android.sns.nxcom.ui;

import android.app.Activity;
import android.os.Bundle;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.board.NXPWebDialog;

/**
 * The Nexon.com member site's ID search (mode 0) or password search (mode 1) page in a web dialog;
 * closing it (or the page's close scheme) reports 0 to the result listener.
 */
public class NPNXComSearchIDPWDialog extends NXPWebDialog {
    private NPAuthListener resultListener;

    public static NPNXComSearchIDPWDialog newInstance(Activity activity, String extraData, int mode) {
        String url = "https://member.callalin.com/mobile/search/" + (mode == 0 ? "mobilesearchid" : "mobilesearchpw")
                + ".aspx?accesscode=" + NXToyCommonPreferenceController.getInstance().getNkMemberAccessCode() + "&pagetype=2";
        if (NXStringUtil.isNotNull(extraData)) {
            url += "&extradata=" + extraData;
        }
        NPNXComSearchIDPWDialog dialog = new NPNXComSearchIDPWDialog();
        NXPWebInfo webInfo = new NXPWebInfo(url);
        webInfo.setTitleBar(false);
        webInfo.addSchemeAction("nxp://webviewclose", (scheme, data) -> dialog.dismiss());

        Bundle bundle = new Bundle();
        bundle.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        bundle.putString("web_info", NXJsonUtil.toJsonString(webInfo));
        dialog.setArguments(bundle);
        dialog.setSchemeActions(webInfo.getSchemeActions());
        dialog.setCloseListener(result -> {
            if (dialog.resultListener != null) {
                dialog.resultListener.onResult(0, "", Bundle.EMPTY);
            }
        });
        return dialog;
    }

    public void setResultListener(NPAuthListener resultListener) {
        this.resultListener = resultListener;
    }
}
