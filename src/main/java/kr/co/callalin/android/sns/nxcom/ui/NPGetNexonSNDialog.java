/*
 * Shows a login-provider picker and turns the user's choice into a serial-number lookup, which is
 * reported once through resultListener. A chosen provider signs in in one of three ways: natively
 * through its plugin, through an OAuth provider, or through a web TPA dialog. Each route ends in
 * requestNexonSNWithAuthInfo or requestNexonSNWithToken, and both post a request and dismiss this
 * dialog on success. Inactive-account and Turnstile errors are handled by asking the user, then
 * retrying the same request. The arguments bundle (useNative, current login type) and
 * resultListener are the shared state. Every asynchronous step calls showProgressDialog first and
 * dismissProgressDialog in its callback.
 */
package kr.co.callalin.android.sns.nxcom.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.toylog.constant.NXToyIntegrationTestCode;
import com.callalin.core.util.NXCharUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core.util.NXToastUtil;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.NXPSignIn;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.callalin.platform.auth.model.NXPTurnstileProviderAuthenticationInfo;
import com.callalin.platform.auth.model.NXPTurnstileVerificationInfo;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.loginselector.view.NUILoginSelectView;
import com.callalin.platform.ui.auth.turnstile.NUITurnstile;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.common.NUIAlertDialog;
import com.callalin.platform.ui.util.NUILocaleManager;

import java.util.Arrays;
import java.util.List;

import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.NXPOAuthManager;
import kr.co.callalin.android.sns.NXPOAuthProvider;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.NXPProviderManager;
import kr.co.callalin.npaccount.auth.request.NXPReactivateAccountRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetNexonSNByMembershipIdRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetNexonSNByNXKLoginRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetNexonSNByTPARequest;
import kr.co.callalin.npaccount.auth.result.NXToyGetNexonSNByMembershipIdResult;
import kr.co.callalin.npaccount.auth.result.NXToyNexonSNResult;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryAlertType;
import kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryDialog;

/**
 * Nexon SN 획득을 위해 로그인 provider를 선택하는 Dialog.
 */
public class NPGetNexonSNDialog extends NPDialogBase implements NUILoginSelectView.NUILoginButtonClickListener {
    /**
     * Log tag for this dialog.
     */
    public static final String TAG = "NPGetNexonSNDialog";

    /**
     * Keys for the title and description read in createView; a null or empty value there falls
     * back to a localized default.
     */
    public static final String KEY_TITLE = "title";
    public static final String KEY_DESCRIPTION = "description";

    public static final String KEY_TPATOKEN = "token";
    public static final String KEY_TPASTATE = "state";

    public static final String KEY_SESSION = "session";
    public static final String KEY_TOY_RESULT = "toyresult";
    /**
     * Read by useNative and getCurrentLoginType; both are written by newInstance.
     */
    public static final String KEY_USE_NATIVE_TPA = "use_native_tpa";
    public static final String KEY_CURRENT_LOGIN_TYPE = "current_login_type";

    //리절트 리스너.
    private NXPGetNexonSNListener resultListener;

    /**
     * NXPGetNexonSNDialog의 getNexonSN 결과를 전달받기 위한 Listener Interface 입니다.
     */
    public interface NXPGetNexonSNListener {
        /**
         * getNexonSN 호출이 성공했을 경우 Nexon Serial Number와 계정 정보를 응답으로 전달합니다.
         * 파라미터로 전달되는 `result` 정보들을 통해 Nexon Serial Number와 계정 정보를 확인할 수 있습니다.
         * @param result: getNexonSN으로 획득한 Nexon Serial Number와 계정 정보
         * @param authenticationInfo: 인증 계정 정보. 네이티브 TPA를 사용한 경우에만 전달되며, 그 외에는 null.
         */
        void onSuccess(@NonNull NXToyNexonSNResult result, @Nullable NXPProviderAuthenticationInfo authenticationInfo);

        /**
         * getNexonSN 호출이 실패했을 경우 errorCode와 errorText를 전달합니다.
         * 사용자가 Dialog를 직접 닫은 경우에는 `NXToyErrorCode.LOGIN_USER_CANCELED`가 전달됩니다.
         * @param errorCode: errorCode
         * @param errorText: errorText
         */
        void onFailure(int errorCode, @NonNull String errorText);
    }

    /**
     * Nexon Serial Number와 Nexon계정 정보를 획득하기 위해 사용하는 팩토리 메소드.
     * @param activity: Activity 객체
     * @param title: Dialog 상단에 표시할 타이틀.
     * @param description: Dialog 내용 상단에 표시할 설명문구.
     * @param useNativeTPA: Native Provider를 이용하여 구글 로그인 등을 할 때 true, WebView를 이용하여 구글 로그인을 할 때 false
     * @param currentLoginType: 현재 로그인 타입.
     * @return NXPGetNexonSNDialog
     */
    public static NPGetNexonSNDialog newInstance(@NonNull Activity activity, @Nullable String title, @Nullable String description, boolean useNativeTPA, int currentLoginType) {
        // Every option goes into the arguments bundle rather than fields, so the getters read it
        // back later through getArguments.
        NPGetNexonSNDialog dialog = new NPGetNexonSNDialog();

        Bundle args = new Bundle();
        // The theme is resolved from the given activity at creation time and stored with the other
        // options.
        args.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        args.putBoolean(KEY_USE_NATIVE_TPA, useNativeTPA);
        args.putInt(KEY_CURRENT_LOGIN_TYPE, currentLoginType);
        args.putString(KEY_TITLE, title);
        args.putString(KEY_DESCRIPTION, description);
        dialog.setArguments(args);
        return dialog;
    }

    private int getCurrentLoginType() {
        // When the key is missing, this defaults to LoginTypeNotLogined, so any selected type
        // differs from it and getNexonSNFromNative will log out first.
        return getArguments().getInt(KEY_CURRENT_LOGIN_TYPE, NXToyLoginType.LoginTypeNotLogined.getValue());
    }

    private boolean useNative() {
        // Defaults to true, so a bundle without the key takes the native path for every provider.
        return getArguments().getBoolean(KEY_USE_NATIVE_TPA, true);
    }

    /**
     * UI 표시문구를 넣어줍니다.
     * @return NXToyLocaleManager Instance
     */
    @NonNull
    private NXToyLocaleManager getLocaleManager() {
        return NXToyLocaleManager.getInstance(this.applicationContext);
    }

    @NonNull
    private List<Integer> getMembershipList() {
        // Fixed order of the five selectable login types; the values become the button tags that
        // onClick parses back into integers.
        return Arrays.asList(
                NXToyLoginType.LoginTypeNXCom.getValue(),
                NXToyLoginType.LoginTypeFaceBook.getValue(),
                NXToyLoginType.LoginTypeGoogle.getValue(),
                NXToyLoginType.LoginTypeNaver.getValue(),
                NXToyLoginType.LoginTypeApple.getValue()
        );
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        // The cast requires the root of nui_login_select_view_light to be a NUILoginSelectView.
        NUILoginSelectView nuiLoginSelectView = (NUILoginSelectView) inflater.inflate(R.layout.nui_login_select_view_light, container, false);
        ToyLog.it(NXToyIntegrationTestCode.UseTPA, "CreateView with TPA.");

        NXToyLocaleManager localeManager = getLocaleManager();
        Bundle arguments = getArguments();

        String title = arguments.getString(KEY_TITLE, null);
        if (NXStringUtil.isNullOrEmpty(title)) {
            // A null or empty title is replaced with the localized login string; the description
            // below follows the same rule.
            title = NUILocaleManager.Companion.getString(this.applicationContext, R.string.nplogin_login);
        }
        nuiLoginSelectView.setTitleText(title);

        String description = arguments.getString(KEY_DESCRIPTION, null);
        if (NXStringUtil.isNullOrEmpty(description)) {
            description = NUILocaleManager.Companion.getString(this.applicationContext, R.string.np_login_guide_msg);
        }
        nuiLoginSelectView.setDescriptionText(description);

        List<Integer> membershipList = getMembershipList();
        nuiLoginSelectView.setMembershipList(membershipList);
        nuiLoginSelectView.updateMembershipUI(this.getActivity());
        nuiLoginSelectView.setOnLoginButtonClickListener(this);

        // The close button goes through onBackPressed, so closing the dialog reports
        // LOGIN_USER_CANCELED to the listener just like the back key.
        nuiLoginSelectView.setOnCloseButtonClickListener(view -> NPGetNexonSNDialog.this.onBackPressed());

        if (NXPApplicationConfigManager.getInstance().getLoginHistoryButtonRightAlignEnabled()) {
            nuiLoginSelectView.setLoginHistoryButtonToRight();
        }

        // Opens the login history dialog; see onClickLoginHistoryButton.
        nuiLoginSelectView.setOnHistoryRequestClickListener(view -> onClickLoginHistoryButton(view));

        return nuiLoginSelectView;
    }

    @Override
    public void onBackPressed() {
        // While a progress dialog is showing, back is swallowed, so the listener cannot receive a
        // cancel while a sign-in or request is still in flight.
        if (isShowingProgressDialog()) {
            return;
        }

        if (resultListener != null) {
            // Cancellation is reported before super.onBackPressed, while the listener is still
            // reachable from this instance.
            resultListener.onFailure(NXToyErrorCode.LOGIN_USER_CANCELED.getCode(), "user canceled");
        }

        super.onBackPressed();
    }

    @Override
    public void onClick(@NonNull String loginTypeStr) {
        int loginType;
        try {
            // The click arrives as the button tag string; a non-numeric tag is logged and the
            // click is ignored without notifying the listener.
            loginType = Integer.parseInt(loginTypeStr);
        } catch (NumberFormatException e) {
            ToyLog.e("parse failed. tag:" + loginTypeStr + ", exception:" + e);
            return;
        }

        // LoginTypeNXCom always takes the native path, even when useNative is false. For example,
        // with useNative false, LoginTypeGoogle goes to getNexonSNFromWeb while LoginTypeNXCom
        // still goes to getNexonSNFromNative.
        if (useNative() || loginType == NXToyLoginType.LoginTypeNXCom.getValue()) {
            getNexonSNFromNative(loginType);
        } else {
            getNexonSNFromWeb(loginType);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // getView can be null after the view is destroyed, and isAdded guards against passing a
        // null activity to updateMembershipUI.
        final NUILoginSelectView selectView = (NUILoginSelectView) getView();
        if (selectView != null && isAdded()) {
            selectView.updateMembershipUI(this.getActivity());
        }
    }

    private void getNexonSNFromNative(int loginType) {
        //AuthPlugin을 준비한다.
        NXPProviderManager providerManager = NXPProviderManager.getInstance();
        // An unknown login type yields no plugin; the click is only logged and the listener is not
        // told.
        NPAuthPlugin authPlugin = providerManager.getProvider(loginType);
        if (authPlugin == null) {
            ToyLog.d("authPlugin is null!! loginType:" + loginType);
            return;
        }

        //현재 로그인 타입과 다른 타입을 선택한 경우 로그아웃을 선행한다.
        if (getCurrentLoginType() != loginType) {
            //로그아웃 선행
            authPlugin.logout(getActivity(), (result, errorCode, errorText) -> {
                // The logout result is ignored, so sign-in proceeds even if logout failed. For
                // example, if the current type is LoginTypeNXCom and the user picks
                // LoginTypeGoogle, the Google plugin logs out and then signs in.
                this.getNexonSNWithProvider(authPlugin);
            });
        } else {
            // Selecting the type already in use skips logout and signs in directly.
            this.getNexonSNWithProvider(authPlugin);
        }
    }

    private void getNexonSNFromWeb(int loginType) {
        //AuthPlugin을 준비한다.
        NXPProviderManager providerManager = NXPProviderManager.getInstance();
        NPAuthPlugin authPlugin = providerManager.getProvider(loginType);
        if (authPlugin == null) {
            ToyLog.e("authPlugin is null. loginType:" + loginType);
            return;
        }

        // The plugin's service name is used only when falling back to the web TPA dialog.
        String serviceName = authPlugin.getServiceName();
        ToyLog.dd("Login TPA : " + serviceName);

        NXPOAuthManager oAuthManager = NXPOAuthManager.getInstance();

        NXPOAuthProvider provider = oAuthManager.getProvider(loginType);
        // When no OAuth provider exists for this type, the code falls back to the WebView-based
        // NXPNXComLoginByTPADialog.
        if(provider != null){ //oauth sdk에서 지원 가능한 serviceName 인 경우 oauth 네이티브호출
            // The progress dialog is dismissed in both OAuth callbacks before any alert or
            // follow-up request appears.
            showProgressDialog();
            provider.performAuthorizationRequest(getActivity(), new NXPOAuthProvider.OAuthResultListener() {
                @Override
                public void onFailure(@NonNull String errorText) {
                    dismissProgressDialog();
                    showAlertMessage(errorText);
                }

                @Override
                public void onSuccess(@NonNull NXPProviderAuthenticationInfo providerAuthenticationInfo) {
                    dismissProgressDialog();
                    // OAuth success joins the native path, so the lookup, reactivation and
                    // Turnstile handling are shared.
                    requestNexonSNWithAuthInfo(providerAuthenticationInfo);
                }
            });
        }else {
            //oauth sdk에서 지원 가능한 serviceName 아닌 경우 기존 webview 호출

            //TPA 로그인 다이얼로그 생성.
            NXPNXComLoginByTPADialog dialog = NXPNXComLoginByTPADialog.newInstance(getActivity(), serviceName);
            // The web dialog yields a token and state instead of authentication info, so its
            // success goes to requestNexonSNWithToken.
            dialog.setResultListener(new NXPNXComLoginByTPADialog.WebTPACallback() {
                @Override
                public void onFailure(@NonNull String errorMsg) {
                    showAlertMessage(errorMsg);
                }

                @Override
                public void onSuccess(@NonNull String token, @NonNull String state) {
                    requestNexonSNWithToken(token, state);
                }
            });
            // Closing the web dialog only shows a cancel alert with LOGIN_USER_CANCELED appended
            // in parentheses; the listener is not notified and this picker stays open for another
            // choice.
            dialog.setCloseListener(() -> {
                int errorCode = NXToyErrorCode.LOGIN_USER_CANCELED.getCode();
                showAlertMessage(getLocaleManager().getString(R.string.npres_logincancel) + "(" + errorCode + ")");
            });

            dialog.showDialog(getActivity(), "NPDialogBase");
        }
    }

    /**
     * 일반 SDK Native 인증 방식, nxcom, Facebook, google, naver 인증 방식에 대해 getNexonSN을 요청합니다.
     * @param authPlugin
     */
    private void getNexonSNWithProvider(@NonNull NPAuthPlugin authPlugin) {
        // Only plugins that implement NXPSignIn can sign in here; any other plugin is logged and
        // dropped with no listener callback.
        if (!(authPlugin instanceof NXPSignIn)) {
            ToyLog.e("Can not support type. serviceName:" + authPlugin.getServiceName());
            return;
        }

        // Shown before signIn; each branch of the listener below dismisses it first.
        showProgressDialog();

        //로그인 절차 진행
        NXPProviderAuthenticationListener listener = new NXPProviderAuthenticationListener() {
            @Override
            public void onFailure(@NonNull NXPAuthError error) {
                dismissProgressDialog();

                // INACTIVE_ACCOUNT leads to the reactivation prompt and NeedTurnstileVerification
                // to the challenge; any other error becomes an alert with cancel codes normalized.
                if (error.getErrorCode() == NXToyErrorCode.INACTIVE_ACCOUNT.getCode()) {
                    handleInactiveAccountError(error);
                } else if (error.getErrorCode() == AuthErrorCode.NeedTurnstileVerification.value) {
                    handleTurnstileVerification(error);
                } else {
                    showSignInErrorMessageUsingAlertDialog(error.getErrorCode(), error.getErrorDetail());
                }
            }

            @Override
            public void onSuccess(@NonNull NXPProviderAuthenticationInfo authenticationInfo) {
                dismissProgressDialog();

                requestNexonSNWithAuthInfo(authenticationInfo);
            }
        };

        //로그인 호출 시 해당 플래그를 activity 에서 읽을수 있도록 호출한다.
        Activity activity = this.getActivity();
        // Only for LoginTypeNXCom, the "featureGetNexonSN" flag is put on the activity's intent
        // before signIn so it can be read from the activity during sign-in.
        if(authPlugin.getProviderCode() == NXToyLoginType.LoginTypeNXCom.getValue()){
            Intent intent = activity.getIntent();
            // The activity may have no intent, so a fresh one is created and then set back on the
            // activity.
            if(intent == null) {
                intent = new Intent();
            }
            intent.putExtra("featureGetNexonSN", true);
            activity.setIntent(intent);
        }

        ((NXPSignIn) authPlugin).signIn(activity, listener);
    }

    private void handleInactiveAccountError(NXPAuthError error) {
        try {
            // Every dataSet entry is cast directly. A missing memberType makes the Integer
            // unboxing throw, and a wrong type throws ClassCastException; both are caught below
            // and reported as TOY_SDK_INTERNAL_LOGIC_ERROR.
            String userId = (String) error.getDataSet().get("userID");
            String memberId = (String) error.getDataSet().get("memberId");
            int memberType = (Integer) error.getDataSet().get("memberType");
            NXPProviderAuthenticationInfo pendingAuthenticationInfo = (NXPProviderAuthenticationInfo) error.getDataSet().get("NXPProviderAuthenticationInfo");

            // After a successful reactivation, the lookup is retried with the authentication info
            // carried in the error, without signing in again. onFailure is empty because
            // reactivateAccount itself alerts on cancel and on request failure.
            reactivateAccount(memberId, userId, memberType, new ReactivateAccountCallback() {
                @Override
                public void onComplete() {
                    requestNexonSNWithAuthInfo(pendingAuthenticationInfo);
                }

                @Override
                public void onFailure() {
                }
            });
        } catch (Exception e) {
            showSignInErrorMessageUsingAlertDialog(NXToyErrorCode.TOY_SDK_INTERNAL_LOGIC_ERROR.getCode(), "Exception occurred while creating NXPPendingAuthenticationInfo instance(errorCode: 1205), message is: " + e.getMessage());
        }
    }

    private void handleTurnstileVerification(NXPAuthError error) {
        try {
            // The challenge needs the pending info from the error's dataSet; a failed cast is
            // caught below.
            NXPProviderAuthenticationInfo pendingAuthenticationInfo = (NXPProviderAuthenticationInfo) error.getDataSet().get("NXPProviderAuthenticationInfo");

            NUITurnstile.SuccessCallback successCallback = token -> {
                // Wraps the pending info with the Turnstile token, then retries the lookup with
                // it. getNexonSNByNexonAuthInfo picks up the token only when the info is an
                // NXPTurnstileVerificationInfo.
                NXPTurnstileProviderAuthenticationInfo authenticationInfo = new NXPTurnstileProviderAuthenticationInfo(pendingAuthenticationInfo, token, null);
                requestNexonSNWithAuthInfo(authenticationInfo);
            };

            NUITurnstile.FailureCallback failureCallback = (errorCode, errorMsg) -> {
                // Challenge failures go through the same alert path as sign-in errors, so cancel
                // codes are normalized there too.
                showSignInErrorMessageUsingAlertDialog(errorCode, errorMsg);
            };

            (new NUITurnstile()).showTurnstileDialog(getActivity(), successCallback, failureCallback);
        } catch (Exception e) {
            showSignInErrorMessageUsingAlertDialog(NXToyErrorCode.TOY_SDK_INTERNAL_LOGIC_ERROR.getCode(), "Exception occurred while creating NXPPendingAuthenticationInfo instance(errorCode: 2701), message is: " + e.getMessage());
        }
    }

    private void requestNexonSNWithAuthInfo(@NonNull NXPProviderAuthenticationInfo authenticationInfo) {
        // Dismissed at the start of the callback below, before the result is examined.
        showProgressDialog();

        //getNexonSN방식 구분을 위한 콜백 생성
        GetNexonSNCallback nexonSNCallback = result -> {
            dismissProgressDialog();

            // Reactivation is attempted with the ids from the result, and on completion this
            // method calls itself with the same info. Another inactive result would prompt the
            // user again.
            if (result.errorCode == NXToyErrorCode.INACTIVE_ACCOUNT.getCode()) {
                reactivateAccount(result.result.memberId, result.result.guid, result.result.memberType, new ReactivateAccountCallback() {
                    @Override
                    public void onComplete() {
                        requestNexonSNWithAuthInfo(authenticationInfo);
                    }

                    @Override
                    public void onFailure() {
                    }
                });
            } else if (result.errorCode == AuthErrorCode.NeedTurnstileVerification.value) {
                // The current info is passed in the error, so a successful challenge retries this
                // lookup with the token added.
                handleTurnstileVerification(new NXPAuthError(result.errorCode, result.errorText, result.errorDetail, authenticationInfo));
            } else if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                if (resultListener != null) {
                    NXPProviderAuthenticationInfo returnAuthenticationInfo =
                            (useNative()) ? authenticationInfo : null;
                    resultListener.onSuccess(result, returnAuthenticationInfo);
                }

                // This dialog is dismissed on success even when no listener is set.
                NPGetNexonSNDialog.this.dismiss();
            } else {
                // On any other error the password chars are cleared and an alert is shown, leaving
                // the picker open for another attempt.
                authenticationInfo.clearPasswordChars();
                showAlertMessage(result.errorText);
            }
        };

        // LoginTypeNXCom looks up by id and password; every other type looks up by membership id
        // and converts the result into an NXToyNexonSNResult.
        if (authenticationInfo.getLoginType() == NXToyLoginType.LoginTypeNXCom.getValue()) {
            getNexonSNByNexonAuthInfo(authenticationInfo, nexonSNCallback);
        } else {
            getNexonSNByMembershipInfo(authenticationInfo, nexonSNCallback);
        }
    }

    /**
     * 웹 TPA 로그인으로 받은 token과 state로 getNexonSN을 요청합니다.
     * @param token
     * @param state
     */
    private void requestNexonSNWithToken(String token, String state) {
        // Used only by the web TPA path; it has no reactivation or Turnstile handling and returns
        // no authentication info.
        showProgressDialog();

        NXToyGetNexonSNByTPARequest request = new NXToyGetNexonSNByTPARequest(token, state);
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                ToyLog.dd("nxtoyNexonsnResult:" + result);

                dismissProgressDialog();

                // On failure the error text is shown and the dialog stays open, and the listener
                // is not called.
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    showAlertMessage(result.errorText);
                    return;
                }

                if (resultListener != null) {
                    NXToyNexonSNResult nexonSNResult = (NXToyNexonSNResult)result;
                    // The string form is derived from the numeric serial, e.g. 12345L becomes
                    // "12345", so callers can read either field.
                    nexonSNResult.result.nexonSNString = Long.toString(nexonSNResult.result.nexonSN);
                    resultListener.onSuccess(nexonSNResult, null);
                }

                NPGetNexonSNDialog.this.dismiss();
            }
        });
    }

    /**
     * NXToyGetNexonSNByMembershipIdResult를 NXToyNexonSNResult로 변환한다.
     * @param convertFrom
     * @return 변환된 NXToyNexonSNResult
     */
    private NXToyNexonSNResult convertToNexonSNResult(@NonNull NXToyGetNexonSNByMembershipIdResult convertFrom)
    {
        // Copies the error fields and the account fields one by one into a new result; the
        // caller's callback then handles it like a by-login result.
        NXToyNexonSNResult nexonSNResult = new NXToyNexonSNResult();
        nexonSNResult.errorCode = convertFrom.errorCode;
        nexonSNResult.errorText = convertFrom.errorText;
        nexonSNResult.errorDetail = convertFrom.errorDetail;

        nexonSNResult.result.memSNUuid = convertFrom.result.memSNUuid;
        // Here the source serial is a string and the numeric nexonSN is parsed from it below, the
        // reverse of the other two paths.
        nexonSNResult.result.nexonSNString = convertFrom.result.nexonSN;
        nexonSNResult.result.npSN = convertFrom.result.npSN;
        nexonSNResult.result.memberId = convertFrom.result.memberId;
        nexonSNResult.result.memberType = convertFrom.result.memberType;

        // guid is set only for a non-zero npSN, e.g. npSN 987 gives guid "987"; for 0 it is left
        // at the new result's default.
        if(convertFrom.result.npSN != 0)
        {
            nexonSNResult.result.guid = String.valueOf(convertFrom.result.npSN);
        }

        try {
            // A non-numeric or null serial string is only logged, and nexonSN keeps its default
            // value.
            nexonSNResult.result.nexonSN = Long.parseLong(nexonSNResult.result.nexonSNString);
        } catch (NumberFormatException e) {
            ToyLog.d("numberFormatException e:" + e);
        }

        return nexonSNResult;
    }

    /**
     * 넥슨 계정 인증 정보로 Nexon SN을 획득합니다.
     * @param authenticationInfo
     * @param callback
     */
    private void getNexonSNByNexonAuthInfo(@NonNull NXPProviderAuthenticationInfo authenticationInfo, @NonNull GetNexonSNCallback callback)
    {
        // With null or empty password chars, the callback gets an internal logic error at once and
        // no request is sent; the caller then clears the chars and shows the text.
        char[] passwordChars = authenticationInfo.getPasswordChars();
        if(NXCharUtil.isNullOrEmpty(passwordChars))
        {
            //errorcode 전달
            callback.onComplete(new NXToyNexonSNResult(NXToyErrorCode.TOY_SDK_INTERNAL_LOGIC_ERROR.getCode(), "password is empty"));
            return;
        }

        // cfToken stays empty unless the info came from a Turnstile challenge.
        String cfToken = "";
        if(authenticationInfo instanceof NXPTurnstileVerificationInfo) {
            cfToken = ((NXPTurnstileVerificationInfo) authenticationInfo).getCfToken();
        }

        NXToyGetNexonSNByNXKLoginRequest request = new NXToyGetNexonSNByNXKLoginRequest(authenticationInfo.getId(), passwordChars, cfToken);
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                NXToyNexonSNResult nexonSNResult = (NXToyNexonSNResult)result;
                // Converts the numeric serial to its string form before passing the result to the
                // shared callback.
                nexonSNResult.result.nexonSNString = String.valueOf(nexonSNResult.result.nexonSN);        //string 변환
                callback.onComplete(nexonSNResult);
             }
        });
    }

    /**
     * 멤버십 인증 정보로 Nexon SN을 획득합니다.
     * @param authenticationInfo
     * @param callback
     */
    private void getNexonSNByMembershipInfo(@NonNull NXPProviderAuthenticationInfo authenticationInfo, @NonNull GetNexonSNCallback callback)
    {
        //Naver 로그인인 경우에만 passwordChars를 문자열로 전달한다.
        String strGCM = null;
        // Only for LoginTypeNaver are the password chars sent, as a String; for other types, or
        // when the chars are null, strGCM stays null.
        if(authenticationInfo.getLoginType() == NXToyLoginType.LoginTypeNaver.getValue())
        {
            char[] passwordChar = authenticationInfo.getPasswordChars();
            if(passwordChar != null) {
                strGCM = new String(passwordChar);
            }
        }

        NXToyGetNexonSNByMembershipIdRequest request = new NXToyGetNexonSNByMembershipIdRequest(
                authenticationInfo.getLoginType(),
                authenticationInfo.getId(),
                authenticationInfo.getFbBizToken(),
                strGCM);

        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult getNexonSNResult) {
                ToyLog.dd("getNexonSNResult:" + getNexonSNResult);

                // The cast requires the response to be an NXToyGetNexonSNByMembershipIdResult.
                callback.onComplete(convertToNexonSNResult((NXToyGetNexonSNByMembershipIdResult) getNexonSNResult));
            }
        });
    }

    private void showSignInErrorMessageUsingAlertDialog(int errorCode, String errorDetail) {
        // Logs the error code before the cancel codes below are normalized.
        ToyLog.d("original errorCode:" + errorCode + " , message:" + errorDetail);
        //각 provider의 사용자 취소 코드는 LOGIN_USER_CANCELED로 통일한다.
        if (errorCode == NXToyErrorCode.GOOGLE_LOGIN_USER_CANCEL.getCode()
            || errorCode == NXToyErrorCode.FACEBOOK_USER_CANCEL.getCode()
            || errorCode == NXToyErrorCode.NAVERCHN_LOGIN_USER_CANCELED.getCode()
            || errorCode == NXToyErrorCode.APPLE_AUTH_USER_CANCELED.getCode()) {

            // For example, GOOGLE_LOGIN_USER_CANCEL becomes LOGIN_USER_CANCELED with the localized
            // cancel text, so every provider's cancel reads the same.
            errorCode = NXToyErrorCode.LOGIN_USER_CANCELED.getCode();
            errorDetail = getLocaleManager().getString(R.string.npres_logincancel);
        }

        // The alert shows the detail with the code appended in parentheses.
        showAlertMessage(errorDetail + "(" + errorCode + ")");
    }

    private void showAlertMessage(@NonNull String message) {
        final Activity activity = getActivity();
        // Without an attached activity the alert cannot be built, so the message is dropped
        // silently.
        if (activity == null) {
            return;
        }

        String okString = getLocaleManager().getString(R.string.confirm);
        final NUIAlertDialog alertDialog = new NUIAlertDialog(activity);
        alertDialog.setMessage(message);
        // A null click handler means OK only closes the alert.
        alertDialog.setPositiveButton(okString, null);
        alertDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-enables local focus on the host activity's window whenever this dialog resumes.
        this.getActivity().getWindow().setLocalFocus(true, true);
    }

    private void onClickLoginHistoryButton(View view) {
        // Opens the login history dialog with the AGREE alert type over the same activity.
        NXPLoginHistoryDialog dialog = NXPLoginHistoryDialog.newInstance(getActivity(), NXPLoginHistoryAlertType.AGREE);
        dialog.showDialog(getActivity(), "NPDialogBase");
    }

    private void reactivateAccount(@NonNull String memberId,
                                   String userId, int memberType, @NonNull ReactivateAccountCallback callback) {
        // With no activity, the callback fails without any alert, so the caller's empty onFailure
        // leaves the user with no message.
        Activity activity = getActivity();
        if (activity == null) {
            callback.onFailure();
            return;
        }

        final NUIAlertDialog dialog = new NUIAlertDialog(activity, true);
        dialog.setMessage(NUILocaleManager.Companion.getString(applicationContext, R.string.npres_reactivate_account_dialog_description));
        // Declining shows the cancel text and reports failure; the caller does not retry.
        dialog.setNegativeButton(NUILocaleManager.Companion.getString(applicationContext, R.string.npres_cancel), new NUIClickListener() {
            @Override
            protected void onSwallowClick(View view) {
                showAlertMessage(getLocaleManager().getString(R.string.npres_reactivate_account_user_cancel_text));
                callback.onFailure();
            }
        });
        // Dismissing the prompt by cancel is treated exactly like the negative button.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                showAlertMessage(getLocaleManager().getString(R.string.npres_reactivate_account_user_cancel_text));
                callback.onFailure();
            }
        });
        dialog.setPositiveButton(NUILocaleManager.Companion.getString(applicationContext, R.string.npres_reactivate_account_dialog_positive_button_text), new NUIClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                // Shown for the reactivation request and dismissed as soon as it completes, before
                // success or failure is handled.
                showProgressDialog();

                NXPReactivateAccountRequest request = new NXPReactivateAccountRequest(memberId, userId, memberType);
                NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
                    @Override
                    public void onComplete(NXToyResult nxToyResult) {
                        dismissProgressDialog();

                        if (nxToyResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                            // On success, a short toast is shown and the caller retries its lookup
                            // through onComplete.
                            NXToastUtil.show(applicationContext, getLocaleManager().getString(R.string.npres_reactivate_account_success_text), Toast.LENGTH_SHORT);
                            callback.onComplete();
                        } else {
                            // On a failed request the server text is shown and failure is
                            // reported, so the pending lookup is abandoned.
                            showAlertMessage(nxToyResult.errorText);
                            callback.onFailure();
                        }
                    }
                });
            }
        });
        // Posted to the UI thread because this method can be reached from a request callback.
        activity.runOnUiThread(dialog::show);
    }

    /**
     * 계정 활성화 프로세스 콜백.
     */
    private interface ReactivateAccountCallback {
        /**
         * 계정 활성화 실행.
         */
        void onComplete();

        /**
         * 계정 활성화 실패.
         */
        void onFailure();
    }

    /**
     * getNexonSN 요청 결과를 NXToyNexonSNResult로 전달받기 위한 콜백.
     */
    private interface GetNexonSNCallback {
        /**
         * getNexonSN 응답 데이터를 전달합니다.
         * @param result 통합 응답 데이터
         */
        void onComplete(@NonNull NXToyNexonSNResult result);
    }

    /**
     * Set this before the user can pick a provider. With no listener, results are not delivered,
     * though the dialog still dismisses on success.
     */
    public void setResultListener(NXPGetNexonSNListener resultListener) {
        this.resultListener = resultListener;
    }
}
