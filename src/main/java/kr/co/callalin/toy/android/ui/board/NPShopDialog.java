package kr.co.callalin.toy.android.ui.board;

import android.app.Activity;
import android.os.Bundle;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.util.NXJsonUtil;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.listener.NPListener;

/**
 * The web shop page as a full-screen web dialog.
 */
public class NPShopDialog extends NPWebDialogFullScreen {
    public static final String TAG = "NPShopDialog";

    private NPListener resultListener;

    public static NPShopDialog newInstance(Activity activity, NXPWebInfo webInfo) {
        NPShopDialog dialog = new NPShopDialog();

        Bundle args = new Bundle();
        args.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        args.putString("web_info", NXJsonUtil.toJsonString(webInfo));
        dialog.setArguments(args);
        dialog.setSchemeActions(webInfo.getSchemeActions());
        return dialog;
    }

    public void setResultListener(NPListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public String getDialogName() {
        return "webshop";
    }

    @Override
    public NXToyRequestTag getRequestTag() {
        return NXToyRequestTag.CloseWeb;
    }
}
