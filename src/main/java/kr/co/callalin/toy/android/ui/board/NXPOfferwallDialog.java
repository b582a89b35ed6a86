package kr.co.callalin.toy.android.ui.board;

import android.app.Activity;
import android.os.Bundle;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.util.NXJsonUtil;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.toy.android.ui.NPDialogBase;

/**
 * The offerwall page in a web dialog whose title bar shows the offerwall's title.
 */
public class NXPOfferwallDialog extends NPWebDialogTitleBar {
    public static final String TAG = "NXPOfferwallDialog";

    public static NXPOfferwallDialog newInstance(Activity activity, NXPWebInfo webInfo, String title) {
        NXPOfferwallDialog dialog = new NXPOfferwallDialog();
        webInfo.setTitle(title);

        Bundle args = new Bundle();
        args.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        args.putString("web_info", NXJsonUtil.toJsonString(webInfo));
        dialog.setArguments(args);
        dialog.setSchemeActions(webInfo.getSchemeActions());
        return dialog;
    }

    @Override
    public String getDialogName() {
        return "offerwall";
    }

    @Override
    public NXToyRequestTag getRequestTag() {
        return NXToyRequestTag.ShowOfferwall;
    }
}
