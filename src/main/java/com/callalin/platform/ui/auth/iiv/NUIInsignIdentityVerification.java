/*
 * Shows an identity-verification web page in a dialog and delivers one outcome to the caller.
 * showPage stores the callbacks and request values, then builds the page URL from app config, the
 * saved country, the locale and the authentication environment. showWeb then opens an NUIWebDialog
 * with a JavaScript bridge attached. Bridge success, bridge failure and closing the dialog all end
 * in dispatchSuccessResult or dispatchCloseResult, which on the UI thread take the waiting
 * callback, clear both callbacks, dismiss the dialog and then report. While the callbacks are
 * non-null a run is in progress, and showPage ignores new requests.
 */
package com.callalin.platform.ui.auth.iiv;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.webkit.CookieManager;

import androidx.annotation.NonNull;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.util.NXActivityUtil;
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment;
import com.callalin.core_ktx.service.NXPService;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIDialogBase;
import com.callalin.platform.ui.model.NUIError;
import com.callalin.platform.ui.util.NUILocaleManager;
import com.callalin.platform.ui.web.NUIWebDialog;
import com.callalin.platform.ui.web.NUIWebInfo;

/**
 * 본인인증을 수행하는 클래스 입니다.
 *
 */
public class NUIInsignIdentityVerification {
    @FunctionalInterface
    public interface SuccessCallback {
        void onSuccess(@NonNull String iivKey);
    }

    @FunctionalInterface
    public interface FailCallback {
        void onClose(NUIError error);
    }

    /**
     * A bridge failure carrying this code is reported to the caller as AuthErrorCode.UserCancel,
     * with the localized cancel text as its detail.
     */
    private static final int NUI_INSIGN_IIV_USER_CANCEL_ERROR = 113824;

    private SuccessCallback successCallback;

    private FailCallback failCallback;

    /**
     * state, webToken and target are set by showPage and read only when the URL is built, so they
     * must be set before createInsignIdentityVerificationURL runs.
     */
    private String state;

    private String webToken;

    private Target target;

    private NUIWebDialog insignIdentityVerificationDialog;

    /**
     * Read by showWeb and dispatchCloseResult for the cancel string; it stays null until the first
     * showPage.
     */
    private Context localizedContext;

    public enum Target {
        SELF("self"),
        PARENT("parent");
        private final String target;

        Target(String target){
            this.target = target;
        };

        public String getValue(){
            return target;
        }
    }

    /**
     * Receives results from the JavaScript bridge, whose methods run off the UI thread, and hands
     * them to the dispatch methods that switch to the UI thread.
     */
    private final NUIInsignIdentityVerificationInterface.InsignIdentityVerificationInterfaceCallback interfaceCallback =
            new NUIInsignIdentityVerificationInterface.InsignIdentityVerificationInterfaceCallback() {
        @Override
        public void onSuccess(String iivKey) {
            dispatchSuccessResult(iivKey);
        }

        @Override
        public void onFail(int errorCode, String errorText, String errorDetail) {
            dispatchCloseResult(errorCode, errorText, errorDetail);
        }
    };

    /**
     * For example, target PARENT yields target=parent. appendQueryParameter encodes each value,
     * and an environment other than ARENA, KRPC or JPPC leaves platform empty.
     */
    private Uri createInsignIdentityVerificationURL(@NonNull Context context) {
        String gameID = NXPApplicationConfigManager.getInstance().getServiceId();
        String country = NXToyCommonPreferenceController.getInstance().getCountry();
        String locale = NUILocaleManager.getLocale().getLocaleCode();
        String platform = getPlatformCode();

        return Uri.parse(NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.InSign))
                .buildUpon()
                .appendPath("verification")
                .appendPath("identity")
                .appendQueryParameter("gid", gameID)
                .appendQueryParameter("type", "ingame-mobile")
                .appendQueryParameter("country", country)
                .appendQueryParameter("locale", locale)
                .appendQueryParameter("target", target.getValue())
                .appendQueryParameter("platform", platform)
                .appendQueryParameter("state", state)
                .appendQueryParameter("web_token", webToken)
                .build();
    }

    /**
     * The field is cleared before dismissing, so a call made during dismissal finds null and does
     * not dismiss again.
     */
    private void dismissDialog() {
        NUIDialogBase targetDialog = insignIdentityVerificationDialog;
        insignIdentityVerificationDialog = null;
        if(targetDialog != null) {
            targetDialog.dismiss();
        }
    }

    /**
     * On the UI thread, captures the fail callback and clears both callbacks, so any later result
     * delivers nothing and showPage can start again; it then dismisses the dialog and reports.
     */
    private void dispatchCloseResult(int errorCode, String errorText, String errorDetail) {
        NXActivityUtil.runOnUiThread(() -> {
            final FailCallback linkCopy = failCallback;
            releaseCallback();
            dismissDialog();
            if (linkCopy != null) {
               int convertedErrorCode = errorCode;
                String convertedErrorDetail = errorDetail;

                // Only this code is remapped; any other code and its detail pass through
                // unchanged, and errorText is always kept.
                if(errorCode == NUI_INSIGN_IIV_USER_CANCEL_ERROR) {
                    convertedErrorCode = AuthErrorCode.UserCancel.value;
                    convertedErrorDetail = localizedContext.getString(R.string.npres_logincancel);
                }

                linkCopy.onClose(new NUIError(convertedErrorCode, errorText, convertedErrorDetail));
            }
        });
    }

    private void dispatchSuccessResult(@NonNull String iivKey) {
        NXActivityUtil.runOnUiThread(() -> {
            final SuccessCallback linkCopy = successCallback;
            releaseCallback();
            dismissDialog();
            if (linkCopy != null) {
                linkCopy.onSuccess(iivKey);
            }
        });
    }

    private String getPlatformCode() {
        NXPAuthenticationEnvironment environment = NXPService.INSTANCE.getAuthenticationEnvironment();
        switch(environment) {
            case ARENA:
                return "arena";
                
            case KRPC:
                return "krpc";
                
            case JPPC:
                return "jppc";
            
            default:
                return "";
        }
    }

    /**
     * A non-null callback means a run has started and its result has not been dispatched yet.
     */
    private boolean isInsignIdentityVerificationRunning() {
        return (successCallback != null) || (failCallback != null);
    }

    private void releaseCallback() {
        successCallback = null;
        failCallback = null;
    }

    private void showWeb(@NonNull Activity activity, @NonNull Uri uri) {
        NUIWebInfo insignIdentityVerificationWebInfo = new NUIWebInfo(uri.toString());
        insignIdentityVerificationWebInfo.setHasTitleBar(false);
        insignIdentityVerificationWebInfo.setBackButtonHidden(true);
        insignIdentityVerificationDialog = NUIWebDialog.newInstance(activity, insignIdentityVerificationWebInfo, true);
        
        String cancelText = localizedContext.getString(R.string.npres_logincancel);
        // Closing the dialog reports a user cancel, with the localized cancel text as both text
        // and detail; if a result was already dispatched, both callbacks are null and nothing more
        // is delivered.
        insignIdentityVerificationDialog.setCloseListener((errorMessage, errorCode) -> {
            dispatchCloseResult(AuthErrorCode.UserCancel.value, cancelText, cancelText);
            return null;
        });

        // The bridge is attached before showDialog runs, so it is in place when the page is shown.
        insignIdentityVerificationDialog.addJavascriptInterface(new NUIInsignIdentityVerificationInterface(
                activity,
                insignIdentityVerificationDialog,
                interfaceCallback)
        );

        // 세션 쿠키를 삭제한 뒤 다이얼로그를 표시합니다.
        CookieManager.getInstance().removeSessionCookies(aBoolean -> insignIdentityVerificationDialog.showDialog(activity, "NUIWebDialog"));

    }

    /**
     * Returns at once while a previous run is pending. Otherwise it stores the callbacks and
     * request values first, because building the URL reads those fields, and then opens the
     * dialog.
     */
    public void showPage(
            @NonNull Activity activity,
            @NonNull Target target,
            @NonNull String state,
            @NonNull String webToken,
            @NonNull SuccessCallback successCallback,
            @NonNull FailCallback failCallback) {

        if(isInsignIdentityVerificationRunning()) {
            return;
        }

        // 본인인증을 시작할 때마다 현재 언어 설정이 반영된 Context를 새로 가져옵니다.
        localizedContext = NUILocaleManager.localizedContext(activity.getApplicationContext());

        this.successCallback = successCallback;
        this.failCallback = failCallback;

        this.target = target;
        this.state = state;
        this.webToken = webToken;

        Uri targetUrl = createInsignIdentityVerificationURL(activity);
        showWeb(activity, targetUrl);
    }
}
