package kr.co.callalin.toy.android.ui.board;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.util.NXJsonUtil;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.toy.android.ui.NPDialogBase;

/**
 * The customer center's in-game reception page in a web dialog with a title bar. The caller's
 * parameters (JSON) are posted to the page; reaching the completion URL closes the dialog.
 */
public class NPNCSDialog extends NPWebDialogTitleBar {
    public static final String TAG = "NPNCSDialog";

    public static NPNCSDialog newInstance(Activity activity, NXPWebInfo webInfo, String params) {
        NPNCSDialog dialog = new NPNCSDialog();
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
        return "ncs";
    }

    @Override
    public NXToyRequestTag getRequestTag() {
        return NXToyRequestTag.NotUsedRequestTag;
    }

    @Override
    protected WebViewClient getWebViewClient() {
        return new NPWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String completionUrl = webInfo.getCompletionUrl();
                if (url != null && completionUrl != null && !completionUrl.isEmpty() && url.startsWith(completionUrl)) {
                    dismiss();
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        };
    }
}
