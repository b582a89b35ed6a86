package kr.co.callalin.toy.android.ui.auth.otp;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.util.NXStringUtil;

import java.util.Map;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.toy.android.ui.board.NXPWebDialog;

/**
 * The Nexon OTP check a member web page asks for (nxp://nexonotppopup): the OTP page (openUrl) in a
 * web dialog, which ends with nexonotp://success?callback=..&token=..&reqType=.. or
 * nexonotp://failure?code=..; closing it is a cancel.
 */
public class NXPNexonOtp {
    private static final String SCHEME_SUCCESS = "nexonotp://success";
    private static final String SCHEME_FAILURE = "nexonotp://failure";

    public interface OtpCallback {
        void onComplete(@NonNull NXPNexonOtpAuthenticationResult authResult);

        void onFailure(int errorCode);
    }

    public void authenticateWithOtp(@NonNull Activity activity, @NonNull String openUrl, @NonNull OtpCallback callback) {
        NXPWebInfo webInfo = new NXPWebInfo(openUrl);
        webInfo.setTitleBar(false);
        boolean[] answered = {false};
        NXPWebDialog[] dialog = new NXPWebDialog[1];
        webInfo.addSchemeAction(SCHEME_SUCCESS, (scheme, data) -> {
            Map<String, String> params = NXStringUtil.parseQueryString(data);
            answered[0] = true;
            dialog[0].dismiss();
            callback.onComplete(new NXPNexonOtpAuthenticationResult(params.get("callback"), params.get("token"), params.get("reqType")));
        });
        webInfo.addSchemeAction(SCHEME_FAILURE, (scheme, data) -> {
            int code;
            try {
                code = Integer.parseInt(NXStringUtil.parseQueryString(data).get("code"));
            } catch (NumberFormatException e) {
                code = NXToyErrorCode.NEXON_OTP_SCHEME_PARSING_FAILED.getCode();
            }
            answered[0] = true;
            dialog[0].dismiss();
            callback.onFailure(code);
        });
        dialog[0] = NXPWebDialog.newInstance(activity, webInfo);
        dialog[0].setCloseListener(result -> {
            if (!answered[0]) {
                callback.onFailure(NXToyErrorCode.LOGIN_USER_CANCELED.getCode());
            }
        });
        dialog[0].showDialog(activity, NXPWebDialog.TAG);
    }
}
