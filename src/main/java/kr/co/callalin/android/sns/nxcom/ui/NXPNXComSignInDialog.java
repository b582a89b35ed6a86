/*
 * Shows a login form that collects an ID and password, checks them with one of two server
 * requests, and reports the outcome through a provider authentication listener. newInstance packs
 * a prefilled ID and a sign-up flag into the arguments; createView reads them, wires the text
 * watchers and buttons, and starts with the login button disabled. Both the sign-in button and a
 * successful simple sign-up lead into signIn, which posts the request and routes the reply either
 * to onSuccess or to one of the error handlers. The password travels as a char array that is
 * overwritten with zeros once a reply has been handled.
 */
package kr.co.callalin.android.sns.nxcom.ui;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXByteUtil;
import com.callalin.core.util.NXCharUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core.util.NXToastUtil;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.util.NUILoginUtilKt;
import com.callalin.platform.ui.common.NUIAlertDialog;
import com.callalin.platform.ui.util.NUILocaleManager;

import java.util.Arrays;

import kr.co.callalin.android.sns.nxcom.NXPNexonComEventDelegate;
import kr.co.callalin.android.sns.nxcom.ui.view.NUINexonLoginView;
import kr.co.callalin.mdev.android.util.NXDeviceUtil;
import kr.co.callalin.mdev.android.util.NXLocalizedString;
import kr.co.callalin.npaccount.auth.request.NXPValidateNXLoginRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetNexonSNByNXKLoginRequest;
import kr.co.callalin.npaccount.auth.result.NXPValidateNXLoginResult;
import kr.co.callalin.npaccount.auth.result.NXToyNexonSNResult;
import kr.co.callalin.npaccount.services.NXPService;
import kr.co.callalin.toy.android.ui.NPDialogBase;

/*
 * Sign In dialog
 */
public class NXPNXComSignInDialog extends NPDialogBase {
    public static final String TAG = "NXPNXComSignInDialog";

    /**
     * Argument keys written by newInstance and read in createView; the account ID key is also used
     * to read the new ID out of sign-up result bundles.
     */
    public static final String KEY_SUPPORT_SIGN_UP = "key_support_nexon_sign_up";
    public static final String KEY_NEXON_ACCOUNT_ID = "key_nexon_id";

    /**
     * Created in createView and set to null in dismiss; the text watchers, button handlers and
     * request callbacks below all read it.
     */
    private NUINexonLoginView nexonLoginView;

    /**
     * Receives sign-up, search-ID and search-password requests; while it is null those buttons do
     * nothing, and sign-up only logs.
     */
    private NXPNexonComEventDelegate eventHandler;

    /**
     * Caller-supplied target for the outcome; every use is null-checked, so without it the dialog
     * still signs in and closes but reports nothing.
     */
    private NXPProviderAuthenticationListener resultListener;

    /**
     * Read from common preferences in createView and reused for the localized strings shown during
     * sign-in.
     */
    private String localeCode;

    /**
     * Copied from the arguments in createView with a default of true; besides showing the sign-up
     * button, it decides which validation request signIn posts.
     */
    private boolean supportSignUp;

    /**
     * Builds the dialog and stores the parent's default theme under the android:theme key. The ID
     * may be empty, since createView only prefills it when it is not blank.
     */
    public static NXPNXComSignInDialog newInstance(Activity parent, String nexonAccountId, boolean supportSignUp) {
        NXPNXComSignInDialog signInDialog = new NXPNXComSignInDialog();

        Bundle bundle = new Bundle();
        bundle.putInt("android:theme", NPDialogBase.getToyDefaultTheme(parent));
        bundle.putString(KEY_NEXON_ACCOUNT_ID, nexonAccountId);
        bundle.putBoolean(KEY_SUPPORT_SIGN_UP, supportSignUp);

        signInDialog.setArguments(bundle);

        return signInDialog;
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        // Assumes arguments are present, which holds when the dialog was built through
        // newInstance.
        Bundle bundle = getArguments();
        nexonLoginView = (NUINexonLoginView) inflater.inflate(com.callalin.npaccount.R.layout.nxp_nexon_login_view, container, false);

        localeCode = NXToyCommonPreferenceController.getInstance().getLocale();
        nexonLoginView.setIdEditHint(NXLocalizedString.getText(applicationContext, localeCode, R.string.nplogin_id_hint));
        // Each edit in either field re-evaluates whether the login button is enabled.
        nexonLoginView.setIdTextChangeListener((charSequence, start, before, count) -> onChangeIdText(charSequence));

        nexonLoginView.setPasswordEditHint(NXLocalizedString.getText(applicationContext, localeCode, R.string.nplogin_pw_hint));
        nexonLoginView.setPasswordTextChangeListener((charSequence, start, before, count) -> onChangePasswordText(charSequence));

        String nexonAccountId = bundle.getString(KEY_NEXON_ACCOUNT_ID, "");
        if (NXStringUtil.isNotBlank(nexonAccountId)) {
            nexonLoginView.setIdText(nexonAccountId);
        }

        nexonLoginView.setLoginButton(NXLocalizedString.getText(applicationContext, localeCode, R.string.nplogin_login),
                (v) -> onClickSignInButton(v));

        supportSignUp = bundle.getBoolean(KEY_SUPPORT_SIGN_UP, true);
        if (supportSignUp) {
            nexonLoginView.setSignUpButton(NXLocalizedString.getText(applicationContext, localeCode, R.string.nxjoin_description),
                    (v) -> onClickSignUpButton(v));
        } else {
            nexonLoginView.setSignUpVisibility(View.GONE);
        }

        nexonLoginView.setSearchIdButton(NXLocalizedString.getText(applicationContext, localeCode, R.string.nplogin_searchid_btn),
                (v) -> onClickSearchIdButton(v));
        nexonLoginView.setSearchPwButton(NXLocalizedString.getText(applicationContext, localeCode, R.string.nplogin_searchpw_btn),
                (v) -> onClickSearchPasswordButton(v));

        nexonLoginView.setOnCloseButtonClickListener((v) -> onClickCloseButton(v));

        // Stays disabled until both fields have text; a prefilled ID alone keeps it disabled
        // because the password field starts empty.
        nexonLoginView.setLoginButtonEnabled(false);

        return nexonLoginView;
    }

    @Override
    public void dismiss() {
        // Both fields are wiped before the view reference is dropped; the null check makes a
        // repeated dismiss skip this step.
        if (nexonLoginView != null) {
            nexonLoginView.setIdText("");
            nexonLoginView.clearPasswordText();
            nexonLoginView = null;
        }

        super.dismiss();
    }

    @Override
    public void onBackPressed() {
        // While a request is in flight, back is ignored, so the listener does not get a cancel
        // followed by a result for the same attempt.
        if (isShowingProgressDialog()) {
            return;
        }

        if (resultListener != null) {
            // user cancel
            resultListener.onFailure(new NXPAuthError(90201, "user cancel", "user cancel"));
        }

        super.onBackPressed();
    }

    public void setEventHandler(NXPNexonComEventDelegate eventHandler) {
        this.eventHandler = eventHandler;
    }

    public void setResultListener(NXPProviderAuthenticationListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Enables login only when both fields are non-empty; for example, typing "a" into the ID while
     * the password is empty keeps the button disabled.
     */
    private void onChangeIdText(CharSequence charSequence) {
        if (charSequence.length() == 0) {
            nexonLoginView.setLoginButtonEnabled(false);
        } else {
            boolean loginButtonVisibility = !nexonLoginView.getPasswordText().isEmpty();

            nexonLoginView.setLoginButtonEnabled(loginButtonVisibility);
        }
    }

    private void onChangePasswordText(CharSequence charSequence) {
        // Any password edit also clears an error message left by a previous attempt.
        nexonLoginView.setErrorMessage("");

        if (charSequence.length() == 0) {
            nexonLoginView.setLoginButtonEnabled(false);
        } else {
            boolean loginButtonVisibility = !nexonLoginView.getIdText().isEmpty();

            nexonLoginView.setLoginButtonEnabled(loginButtonVisibility);
        }
    }

    private void onClickCloseButton(View view) {
        // Close reuses the back path, so it also reports a cancel and is ignored while the
        // progress dialog shows.
        onBackPressed();
    }

    private void onClickSignInButton(View view) {
        // Without a network the attempt stops here with a toast, and the password field keeps its
        // contents.
        if (!NXDeviceUtil.isAvailableNetwork(applicationContext)) {
            NXToastUtil.show(applicationContext, NXLocalizedString.getText(applicationContext, localeCode, R.string.npres_check_network), 0);
            return;
        }

        // Saving to the autofill service needs API 26 or higher, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NUILoginUtilKt.saveAccountInfoToAutofillService(getActivity());
        }

        nexonLoginView.hideKeyboard();

        // The ID is trimmed, so "  abc " is sent as "abc"; an all-space ID becomes empty and
        // signIn rejects it.
        String id = nexonLoginView.getIdText().trim();
        Editable passwordEditable = nexonLoginView.getPasswordTextEditable();

        if (passwordEditable == null) {
            ToyLog.e("EditText is null.");
            return;
        }

        // The password is copied into a char array and the field is cleared right away, so the
        // typed text stays in the widget only until the button is pressed.
        char[] password = NXCharUtil.getChars(passwordEditable);

        nexonLoginView.clearPasswordText();
        nexonLoginView.setErrorMessage("");

        signIn(id, password);
    }

    private void onClickSignUpButton(View view) {
        if (eventHandler == null) {
            ToyLog.d("callalin.com sign up button eventHandler is null");
            return;
        }

        // The service setting picks between the simple sign-up flow, which signs in immediately,
        // and the other flow, which only prefills the ID.
        if (NXPService.getInstance().useKrpcSimpleSignUp()) {
            eventHandler.onSimpleSignUp(getActivity(), (errorCode, errorText, resultData) -> {
                if (errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    // On success, the new credentials go straight into signIn: the ID under the
                    // account ID key and the password decoded from base64 into chars. A missing ID
                    // yields an empty string, which signIn turns into a need-ID message.
                    signIn(resultData.getString(KEY_NEXON_ACCOUNT_ID, ""),
                            NXCharUtil.toCharArray(NXByteUtil.base64Decode(resultData.getString("base64EncodedPassword", ""))));
                } else {
                    String message;
                    // The invalid-credentials code gets a retry message; any other code gets the
                    // generic retry text with the code appended, for example code 5 shows "...
                    // (5)".
                    if (errorCode == AuthErrorCode.InvalidSignUpCredentials.value) {
                        message = NUILocaleManager.Companion.getString(applicationContext, R.string.npres_login_retry_message);
                    } else {
                        message = NUILocaleManager.Companion.getString(applicationContext, R.string.npres_common_error_retry_message) + " (" + errorCode + ")";
                    }

                    NUIAlertDialog alertDialog = new NUIAlertDialog(getActivity());
                    alertDialog.setMessage(message);
                    alertDialog.setPositiveButton(NUILocaleManager.Companion.getString(applicationContext, R.string.confirm), null);
                    alertDialog.show();
                }
            });
        } else {
            eventHandler.onSignUpNXCom(getActivity(), (errorCode, errorText, resultData) -> {
                if (errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    // This flow only fills in the ID, and the user still has to type the password.
                    String nexonId = resultData.getString(KEY_NEXON_ACCOUNT_ID, "");
                    nexonLoginView.setIdText(nexonId);
                }
            });
        }
    }

    private void onClickSearchIdButton(View view) {
        if (eventHandler != null) {
            eventHandler.onSearchID(getActivity());
        }
    }

    private void onClickSearchPasswordButton(View view) {
        if (eventHandler != null) {
            eventHandler.onSearchPassword(getActivity());
        }
    }

    /**
     * Validates the input locally, then posts the request; the reply callback either reports
     * success and closes, or hands off to handleSignInError.
     */
    private void signIn(String id, char[] password) {
        if (NXStringUtil.isNullOrBlank(id)) {
            nexonLoginView.setErrorMessage(NXLocalizedString.getText(applicationContext, localeCode, R.string.nplogin_need_id));

            // A rejected ID still zeroes the password array, since no request will consume it.
            if (NXCharUtil.isNotEmpty(password)) {
                Arrays.fill(password, (char) 0x0);
            }

            return;
        }

        if (NXCharUtil.isNullOrEmpty(password)) {
            nexonLoginView.setErrorMessage(NXLocalizedString.getText(applicationContext, localeCode, R.string.nplogin_need_pw));
            return;
        }

        // The progress dialog also makes onBackPressed ignore back until the reply arrives.
        showProgressDialog();

        // The ID doubles as the email only when it has a valid email form; otherwise null is
        // passed along with the credentials.
        String email = NXStringUtil.isValidEmail(id) ? id : null;

        NXToyRequestListener requestListener = result -> {
            // The progress dialog is dismissed first, so back works again on both the success and
            // the error path.
            dismissProgressDialog();

            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                handleSignInError(result, id, email, password);
                return;
            }

            if (resultListener != null) {
                NXPProviderAuthenticationInfo authenticationInfo = new NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeNXCom.getValue(), id, password, email);

                resultListener.onSuccess(authenticationInfo);
            }

            // The array is zeroed only after onSuccess has returned, and then the dialog closes.
            Arrays.fill(password, (char) 0x0);
            dismiss();
        };

        // With sign-up support the validate-login request is used; without it, the request that
        // fetches a serial number by login, with an empty third argument.
        if (supportSignUp) {
            NXPValidateNXLoginRequest nxLoginRequest = new NXPValidateNXLoginRequest(id, password);
            NXToyRequestPostman.getInstance().postRequest(nxLoginRequest, requestListener);
        } else {
            NXToyGetNexonSNByNXKLoginRequest nexonSNRequest = new NXToyGetNexonSNByNXKLoginRequest(id, password, "");
            NXToyRequestPostman.getInstance().postRequest(nexonSNRequest, requestListener);
        }
    }

    /**
     * Picks a handler by error code, then zeroes the password after that handler has returned, for
     * every error.
     */
    private void handleSignInError(NXToyResult result, String id, String email, char[] password) {
        if (result.errorCode == NXToyErrorCode.INACTIVE_ACCOUNT.getCode()) {
            handleInactiveAccountError(result, id, email, password);
        } else if (result.errorCode == AuthErrorCode.NeedTurnstileVerification.value) {
            handleTurnstileVerificationError(result, id, email, password);
        } else {
            // For other errors the server text is shown and the dialog stays open, so the user can
            // retry with a freshly typed password.
            nexonLoginView.setErrorMessage(result.errorText);
        }

        Arrays.fill(password, (char) 0x0);
    }

    /**
     * Reports an inactive account with the credentials plus the member ID, guid and member type
     * from the reply, then closes the dialog even without a listener.
     */
    private void handleInactiveAccountError(NXToyResult result, String id, String email, char[] password) {
        if (resultListener != null) {
            NXPProviderAuthenticationInfo authenticationInfo = new NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeNXCom.getValue(), id, password, email);

            String memberId, guid;
            int memberType;

            // The result type depends on which request signIn posted, so supportSignUp decides
            // which branch runs here.
            if (result instanceof NXPValidateNXLoginResult) {
                NXPValidateNXLoginResult.ResultSet resultSet = ((NXPValidateNXLoginResult) result).result;
                memberId = resultSet.memberId;
                guid = resultSet.guid;
                memberType = resultSet.memberType;
            } else {
                NXToyNexonSNResult.ResultSet resultSet = ((NXToyNexonSNResult) result).result;
                memberId = resultSet.memberId;
                guid = resultSet.guid;
                memberType = resultSet.memberType;
            }

            NXPAuthError authError = new NXPAuthError(result.errorCode, result.errorText, result.errorDetail, authenticationInfo, guid, memberId, memberType);

            resultListener.onFailure(authError);
        }

        dismiss();
    }

    /**
     * Hands a verification-required reply to the listener with the credentials attached but no
     * member fields, then closes the dialog.
     */
    private void handleTurnstileVerificationError(NXToyResult result, String id, String email, char[] password) {
        if (resultListener != null) {
            NXToyResult nexonSNResult = result;
            NXPProviderAuthenticationInfo authenticationInfo = new NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeNXCom.getValue(), id, password, email);
            NXPAuthError authError = new NXPAuthError(nexonSNResult.errorCode, nexonSNResult.errorText, nexonSNResult.errorDetail, authenticationInfo);

            resultListener.onFailure(authError);
        }

        dismiss();
    }
}
