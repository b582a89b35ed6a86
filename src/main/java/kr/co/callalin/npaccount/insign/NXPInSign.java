package kr.co.callalin.npaccount.insign;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.util.NXStringUtil;

import java.util.Map;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.toy.android.ui.board.NXPWebDialog;

/**
 * InSign's simple Nexon.com sign-up page (the InSign server from settings) in a web dialog. The page
 * ends with insign://simple-signup/success?id=..&password=.. (the id Base64, the password as the page
 * encoded it) or insign://simple-signup/failure?code=..&message=..; closing the dialog is onClose.
 */
public class NXPInSign {
    private static final String SCHEME_SUCCESS = "insign://simple-signup/success";
    private static final String SCHEME_FAILURE = "insign://simple-signup/failure";

    public interface SimpleSignUpCallback {
        default void onClose() {
        }

        void onFailure(int nxcomServerResponseCode, String errorMessage);

        void onSuccess(@NonNull String nexonId, @NonNull String encodedPassword);
    }

    public void showSimpleSignUpPage(@NonNull Activity activity, @NonNull SimpleSignUpCallback callback) {
        String url = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.InSign)
                + "/simple-signup?serviceId=" + NXPApplicationConfigManager.getInstance().getServiceId();
        NXPWebInfo webInfo = new NXPWebInfo(url);
        webInfo.setTitleBar(false);
        boolean[] answered = {false};
        NXPWebDialog[] dialog = new NXPWebDialog[1];
        webInfo.addSchemeAction(SCHEME_SUCCESS, (scheme, data) -> {
            Map<String, String> params = NXStringUtil.parseQueryString(data);
            answered[0] = true;
            dialog[0].dismiss();
            callback.onSuccess(valueOf(params.get("id")), valueOf(params.get("password")));
        });
        webInfo.addSchemeAction(SCHEME_FAILURE, (scheme, data) -> {
            Map<String, String> params = NXStringUtil.parseQueryString(data);
            int code;
            try {
                code = Integer.parseInt(valueOf(params.get("code")));
            } catch (NumberFormatException e) {
                code = -1;
            }
            answered[0] = true;
            dialog[0].dismiss();
            callback.onFailure(code, valueOf(params.get("message")));
        });
        dialog[0] = NXPWebDialog.newInstance(activity, webInfo);
        dialog[0].setCloseListener(result -> {
            if (!answered[0]) {
                callback.onClose();
            }
        });
        dialog[0].showDialog(activity, NXPWebDialog.TAG);
    }

    private static String valueOf(String value) {
        return value == null ? "" : value;
    }
}
