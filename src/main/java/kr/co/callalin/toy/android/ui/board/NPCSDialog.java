package kr.co.callalin.toy.android.ui.board;

import android.app.Activity;
import android.os.Bundle;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.util.NXJsonUtil;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.toy.android.ui.NPDialogBase;

/**
 * The toy customer center: the page server's /cc page in a web dialog with a title bar. The
 * caller's parameters (JSON) are posted to the page.
 */
public class NPCSDialog extends NPWebDialogTitleBar {
    public static final String TAG = "NPCSDialog";

    public static NPCSDialog newInstance(Activity activity, NXPWebInfo webInfo, String params) {
        NPCSDialog dialog = new NPCSDialog();
        if (params != null) {
            webInfo.setPostData(params);
        }

        Bundle args = new Bundle();
        args.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        args.putString("web_info", NXJsonUtil.toJsonString(webInfo));
        dialog.setArguments(args);
        dialog.setSchemeActions(webInfo.getSchemeActions());
        return dialog;
    }

    @Override
    public String getDialogName() {
        return "toy_cs";
    }

    @Override
    public NXToyRequestTag getRequestTag() {
        return NXToyRequestTag.NotUsedRequestTag;
    }
}
