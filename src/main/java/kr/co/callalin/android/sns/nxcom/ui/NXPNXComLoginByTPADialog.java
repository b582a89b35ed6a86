package kr.co.callalin.android.sns.nxcom.ui;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;

import java.util.Map;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.board.NXPWebDialog;

/**
 * Signs in to Nexon.com with a third-party provider (Google, Facebook, ...) on the member site's web
 * page; the page ends with nxp://tpalogin?token=..&state=.. or nxp://tpaloginfailure?message=...
 * Closing the dialog without an answer goes to the close callback.
 */
public class NXPNXComLoginByTPADialog extends NXPWebDialog {
    private WebTPACallback resultListener;
    private CloseCallback closeCallback;
    private boolean answered;

    public interface WebTPACallback {
        void onFailure(@NonNull String errorMsg);

        void onSuccess(@NonNull String token, @NonNull String state);
    }

    public interface CloseCallback {
        void onClose();
    }

    public static NXPNXComLoginByTPADialog newInstance(Activity activity, String serviceName) {
        NXPNXComLoginByTPADialog dialog = new NXPNXComLoginByTPADialog();
        NXPWebInfo webInfo = new NXPWebInfo("https://member.callalin.com/mobile/tpa/mobiletpalogin.aspx?service=" + serviceName + "&pagetype=2");
        webInfo.setTitleBar(false);
        webInfo.addSchemeAction("nxp://tpaloginfailure", (scheme, data) -> {
            Map<String, String> params = NXStringUtil.parseQueryString(data);
            dialog.answer();
            if (dialog.resultListener != null) {
                String message = params.get("message");
                dialog.resultListener.onFailure(message == null ? "" : message);
            }
        });
        webInfo.addSchemeAction("nxp://tpalogin", (scheme, data) -> {
            Map<String, String> params = NXStringUtil.parseQueryString(data);
            dialog.answer();
            if (dialog.resultListener != null) {
                String token = params.get("token");
                String state = params.get("state");
                dialog.resultListener.onSuccess(token == null ? "" : token, state == null ? "" : state);
            }
        });

        Bundle bundle = new Bundle();
        bundle.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        bundle.putString("web_info", NXJsonUtil.toJsonString(webInfo));
        dialog.setArguments(bundle);
        dialog.setSchemeActions(webInfo.getSchemeActions());
        dialog.setCloseListener(result -> {
            if (!dialog.answered && dialog.closeCallback != null) {
                dialog.closeCallback.onClose();
            }
        });
        return dialog;
    }

    private void answer() {
        answered = true;
        dismiss();
    }

    public void setResultListener(WebTPACallback resultListener) {
        this.resultListener = resultListener;
    }

    public void setCloseListener(CloseCallback closeCallback) {
        this.closeCallback = closeCallback;
    }
}
