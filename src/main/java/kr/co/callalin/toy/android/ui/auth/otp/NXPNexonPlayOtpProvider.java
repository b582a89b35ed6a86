/*
 * Runs a one-time-password step for a sign-in. It decides whether the step is needed, asks the
 * server for the user's security state, and, when the device is not yet registered, shows a web
 * dialog whose custom-scheme callbacks drive device registration, OTP completion and failure
 * reporting. authenticateWithOtp stores the caller's listener as the single in-flight request.
 * Every outcome goes through dispatchSuccessResult or dispatchFailedResult, which hand it to that
 * listener under the lock and then clear it, so any later outcome is dropped. A fallback lookup is
 * queued before the dialog opens and runs if the dialog ends by cancel or by a success that
 * carries no token.
 */
package kr.co.callalin.toy.android.ui.auth.otp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.android.NXPProcessLifecycleCallbackManager;
import com.callalin.core.android.NXPProcessLifecycleObserver;
import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPKrpcProviderAuthenticationInfo;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.callalin.platform.auth.model.NXPTurnstileProviderAuthenticationInfo;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.turnstile.NUITurnstile;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicReference;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.mdev.android.web.NXPWebSchemeActionListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.NXToyAuthManager;
import kr.co.callalin.npaccount.auth.request.NXPGetUserSecurityInfoLookupRequest;
import kr.co.callalin.npaccount.auth.request.NXPRegisterMobileDeviceWithNexonOTP;
import kr.co.callalin.npaccount.auth.request.NXPValidateSecurityInfoWithNexonOtpRequest;
import kr.co.callalin.npaccount.auth.result.NXPGetUserSecurityInfoLookupResponse;
import kr.co.callalin.npaccount.auth.result.NXPValidateNexonOtpSecurityInfoResult;
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.auth.result.NXToyGetUserSecurityInfoResult;
import kr.co.callalin.npaccount.auth.util.NXPIdentifierUtil;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.npaccount.services.NXPService;
import kr.co.callalin.toy.android.ui.board.NXPWebDialog;
import kr.co.callalin.toy.listener.NPListener;

public class NXPNexonPlayOtpProvider implements OtpProvider {
    /**
     * These scheme strings are registered with addSchemeAction in showSecurityWeb, so the page
     * triggers the matching listener when it navigates to one of them. The registereddevice group
     * handles device registration, the nexonotp group handles OTP authentication and opening the
     * external app, and the https entry handles the serial-code-change page.
     */
    private static final String SCHEME_NEXON_OTP_REGISTER_MOBILE_DEVICE_TOKEN = "registereddevice://generate";
    private static final String SCHEME_NEXON_OTP_REGISTER_MOBILE_DEVICE_SUCCESS = "registereddevice://complete";
    private static final String SCHEME_NEXON_OTP_REGISTER_MOBILE_DEVICE_FAILED = "registereddevice://failure";
    private static final String SCHEME_NEXON_OTP_AUTHENTICATION_SUCCESS = "nexonotp://success";
    private static final String SCHEME_NEXON_OTP_AUTHENTICATION_FAILED = "nexonotp://failure";
    private static final String SCHEME_NEXONPLAY_EXECUTION_SCHEME = "nexonotp://opennexonplay";
    private static final String SCHEME_SERIAL_CODE_CHANGE = "https://security.example/otp/serialcodechange.aspx";

    /**
     * The first three keys are request headers for the security page. KEY_SECURITY_TOKEN is
     * instead the Bundle key that validateSecurityInfo uses to pass the validated token back to
     * the auth listener in authenticateOtp.
     */
    private static final String KEY_AUTH_REQUEST_TOKEN = "authRequestToken";
    private static final String KEY_CLIENT_IDENTIFIER = "clientIdentifier";
    private static final String KEY_SIMPLE_AUTH_CALLBACK = "simpleAuthCallBack";
    private static final String KEY_SECURITY_TOKEN = "securityToken";
    /**
     * Used as the error text for every failure this class creates itself, including every
     * OtpError, so callers must tell failures apart by code, not by text.
     */
    private static final String ERROR_TEXT_COMMON = "OTP authentication failed";

    /**
     * Non-null exactly while a request is pending. It serves both as the re-entry guard in
     * authenticateWithOtp and as the one-shot delivery target that the dispatch methods clear
     * under the lock.
     */
    private NXPProviderAuthenticationListener authenticateWithOtpListener;
    /**
     * Guards the listener handoff and the dialog teardown. onClose holds it while calling
     * dismissSecurityWebDialog, which takes it again; this works because Java monitors are
     * reentrant.
     */
    private final Object lock = new Object();
    /**
     * Set in showSecurityWeb and nulled by dismissSecurityWebDialog, so a second dismiss finds
     * null and does nothing.
     */
    private NXPWebDialog otpWebDialog;
    /**
     * Shared by both success schemes, so only the first success callback in a run is acted on.
     * clearLogicFlag resets it at the start of each request.
     */
    private boolean isCalledSuccessScheme = false;

    /**
     * Holds the fallback lookup task queued in authenticateOtp. The auth listener polls it on
     * cancel or on a tokenless success, so the task runs at most once per queued entry.
     */
    private final BlockingQueue<Runnable> runnableBlockingQueue = new LinkedBlockingQueue<>();

    @Override
    public void authenticateWithOtp(Activity activity, @Nullable NXPProviderAuthenticationInfo previousProviderAuthenticationInfo, @NonNull NXPProviderAuthenticationListener listener) {
        // A second call while one is pending is refused straight to the new listener; the stored
        // listener stays untouched and still receives the first request's outcome.
        if(authenticateWithOtpListener != null) {
            listener.onFailure(new NXPAuthError(NXToyErrorCode.ALREADY_RUNNING_IN_ANOTHER_PROCESS.getCode(), "", ""));
            return;
        }

        authenticateWithOtpListener = listener;

        // Resets the success-scheme guard and drops any leftover fallback task from an earlier
        // request before any branch can show the dialog.
        clearLogicFlag();
        // With the OTP service switched off, a previous sign-in result is passed through unchanged
        // as success. With no previous result there is nothing to return, so the request fails
        // with the internal-error code.
        if (!NXPService.getInstance().useNexonOTP()) {
            if (previousProviderAuthenticationInfo == null) {
                dispatchFailedResult(NXToyErrorCode.NEXON_OTP_INTERNAL_ERROR.getCode(), ERROR_TEXT_COMMON, "");
            } else {
                dispatchSuccessResult(previousProviderAuthenticationInfo);
            }
        } else if (previousProviderAuthenticationInfo != null && !NXToyLoginType.isMainProviderType(previousProviderAuthenticationInfo.getLoginType())) {
            dispatchSuccessResult(previousProviderAuthenticationInfo);
        } else {
            // A fresh client identifier is generated once per request. The same value then flows
            // through the turnstile retry, the page headers, device registration, validation and
            // the fallback lookup.
            authenticateOtp(activity, NXPIdentifierUtil.generateOtpAuthIdentifier(), previousProviderAuthenticationInfo);
        }
    }

    private void authenticateOtp(Activity activity, String clientIdentifier, @Nullable NXPProviderAuthenticationInfo previousProviderAuthenticationInfo) {
        // Holds the login type for the success result. Each success path reads it with
        // getAndSet(null), so the value is handed over once and any later read yields null.
        AtomicReference<Integer> authenticationLoginType = new AtomicReference<>();

        NPListener getUserInfoListener = result -> {
            // An inactive account uses the overload that copies the account details from the
            // security-info result into the error.
            if (result.errorCode == NXToyErrorCode.INACTIVE_ACCOUNT.getCode()) {
                dispatchFailedResult(result, previousProviderAuthenticationInfo);
            } else if (result.errorCode == AuthErrorCode.NeedTurnstileVerification.value) {
                NUITurnstile.SuccessCallback turnstileSuccessCallback = turnstileToken ->
                        authenticateOtp(activity, clientIdentifier, new NXPTurnstileProviderAuthenticationInfo(previousProviderAuthenticationInfo, turnstileToken, null));

                NUITurnstile.FailureCallback turnstileFailureCallback = (errorCode, errorMessage) ->
                        dispatchFailedResult(errorCode, errorMessage, "");

                NUITurnstile nuiTurnstile = new NUITurnstile();
                nuiTurnstile.showTurnstileDialog(activity, turnstileSuccessCallback, turnstileFailureCallback);
            } else if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                NXToyGetUserSecurityInfoResult getUserSecurityInfoResult = (NXToyGetUserSecurityInfoResult) result;
                int securityState = getUserSecurityInfoResult.result.securityState;

                // A user without OTP needs no page. The raw securityId becomes the token and
                // memberSN is null.
                if (securityState == NXToyGetUserSecurityInfoResult.SecurityState.NOT_OTP_USER.getValue()) {
                    String securityId = getUserSecurityInfoResult.result.securityId;
                    dispatchSuccessResult(new NXPKrpcProviderAuthenticationInfo(authenticationLoginType.getAndSet(null), previousProviderAuthenticationInfo, securityId, null));
                } else {
                    String securityId = getUserSecurityInfoResult.result.securityId;
                    // securityId is base64 of "memberSN|authRequestToken"
                    String[] securityIdEncodeDecode = NXStringUtil.base64DecodeStr(securityId).split("[|]");
                    // For example, a decoded value of "123|abc" gives authRequestToken "abc" from
                    // index 1 and memberSN 123 from index 0.
                    String authRequestToken = securityIdEncodeDecode[1];
                    Long memberSN = Long.parseLong(securityIdEncodeDecode[0]);

                    // A device that is already registered succeeds immediately with the request
                    // token from the securityId, and no web page is shown.
                    if (securityState == NXToyGetUserSecurityInfoResult.SecurityState.REGISTERED_DEVICE_USER.getValue()) {
                        dispatchSuccessResult(new NXPKrpcProviderAuthenticationInfo(authenticationLoginType.getAndSet(null), previousProviderAuthenticationInfo, authRequestToken, memberSN));
                        return;
                    }

                    // The fallback is queued before the dialog is shown so the auth listener can
                    // poll it whenever the page ends without a token. It re-runs the security
                    // lookup and succeeds only if the device now reports as registered.
                    runnableBlockingQueue.add(() -> runSecurityWebTask(
                            this,
                            activity,
                            clientIdentifier,
                            securityId,
                            securityState,
                            authenticationLoginType,
                            previousProviderAuthenticationInfo));

                    showSecurityWeb(activity, authRequestToken, clientIdentifier, memberSN, new NPAuthListener() {
                        @Override
                        public void onResult(int authCode, String authText, Bundle authExtra) {
                            // A closed or cancelled dialog does not fail the request directly. The
                            // fallback lookup decides, so a registration finished just before the
                            // close can still succeed.
                            if (authCode == NXToyErrorCode.LOGIN_USER_CANCELED.getCode()) {
                                Runnable runnable = runnableBlockingQueue.poll();
                                if (runnable != null) {
                                    runnable.run();
                                }
                            } else if (authCode != NXToyErrorCode.SUCCESS.getCode()) {
                                dispatchFailedResult(authCode, authText, "");
                            } else {
                                // A success with no extras cannot carry a token, so it is reported
                                // as an internal error.
                                if (authExtra == null) {
                                    dispatchFailedResult(NXToyErrorCode.NEXON_OTP_INTERNAL_ERROR.getCode(), ERROR_TEXT_COMMON, "");
                                    return;
                                }
                                String securityToken = authExtra.getString(KEY_SECURITY_TOKEN, "");
                                // The registration-complete scheme reports success with an empty
                                // Bundle, so its token is empty here and the fallback lookup is
                                // what finally confirms the registration.
                                if (NXStringUtil.isNullOrEmpty(securityToken)) {
                                    Runnable runnable = runnableBlockingQueue.poll();
                                    if (runnable != null) {
                                        runnable.run();
                                    }
                                } else {
                                    // A success from validateSecurityInfo carries the validated
                                    // token, which becomes the provider token together with the
                                    // decoded memberSN.
                                    dispatchSuccessResult(new NXPKrpcProviderAuthenticationInfo(authenticationLoginType.getAndSet(null), previousProviderAuthenticationInfo, securityToken, memberSN));
                                }
                            }
                        }
                    });
                }
            } else {
                dispatchFailedResult(result.errorCode, result.errorText, "");
            }
        };

        // With no previous result, the login type and member serial number come from the stored
        // OTP user session. Otherwise both the lookup and the login type use the previous provider
        // info.
        if (previousProviderAuthenticationInfo == null) {
            NXToySession otpUserSession = NXToySessionManager.getInstance().getOtpUserSession();
            authenticationLoginType.set(otpUserSession.getType());
            NXToyAuthManager.getInstance().getUserSecurityInfo(
                    activity,
                    clientIdentifier,
                    otpUserSession.getMemberSNForAutoSignIn(),
                    getUserInfoListener);
        } else {
            authenticationLoginType.set(previousProviderAuthenticationInfo.getLoginType());
            NXToyAuthManager.getInstance().getUserSecurityInfo(
                    activity,
                    previousProviderAuthenticationInfo,
                    clientIdentifier,
                    getUserInfoListener);
        }
    }

    /**
     * Builds the page request, registers one listener per scheme, attaches the close listener and
     * the lifecycle observer, and then shows the dialog. Each terminal scheme reports to
     * authListener before dismissing, so the outcome is decided before teardown.
     */
    private void showSecurityWeb(Activity activity, String authRequestToken, String clientIdentifier, long memberSN, NPAuthListener authListener) {
        Map<String, String> header = new HashMap<>();
        header.put(KEY_AUTH_REQUEST_TOKEN, authRequestToken);
        header.put(KEY_CLIENT_IDENTIFIER, clientIdentifier);
        // The app's package name is sent as the callback header value.
        header.put(KEY_SIMPLE_AUTH_CALLBACK, activity.getPackageName());

        // The configured service ID fills the gameCode query parameter of the page URL.
        String url = String.format("https://security.example/auth/otp/toy?reqType=8&gameCode=%s", NXPApplicationConfigManager.getInstance().getServiceId());
        NXPWebInfo webInfo = new NXPWebInfo(url);
        webInfo.setHeaders(header);
        webInfo.setTitleBar(false);
        webInfo.setCompletionUrl("https://security.example/registered/device/mobile/regist/complete");

        // Receiving the token does not end the flow. It posts the registration with memberSN, the
        // token, the device identifier and the fourth colon-separated field of that identifier,
        // only logs the result, and leaves the dialog open for the complete or failure scheme.
        webInfo.addSchemeAction(SCHEME_NEXON_OTP_REGISTER_MOBILE_DEVICE_TOKEN, new NXPWebSchemeActionListener() {
            @Override
            public void actionPerformed(String scheme, String queryString) {
                String registrationToken = NXStringUtil.parseQueryString(queryString).get("token");
                if (NXStringUtil.isNullOrEmpty(registrationToken)) {
                    ToyLog.e("[registerDeviceTokenScheme] registrationToken is null or empty");
                    authListener.onResult(NXToyErrorCode.NEXON_OTP_SCHEME_PARSING_FAILED.getCode(), ERROR_TEXT_COMMON, new Bundle());
                    dismissSecurityWebDialog();
                    return;
                }

                String deviceIdentifier = NXPIdentifierUtil.getOtpDeviceIdentifier(activity);
                NXPRegisterMobileDeviceWithNexonOTP registerMobileDeviceForNexonOtpWithMemberSNRequest = new NXPRegisterMobileDeviceWithNexonOTP(
                        memberSN, registrationToken, deviceIdentifier, clientIdentifier, deviceIdentifier.split(":")[3]);
                NXToyRequestPostman.getInstance().postRequest(registerMobileDeviceForNexonOtpWithMemberSNRequest, new NXToyRequestListener() {
                    @Override
                    public void onComplete(NXToyResult result) {
                        ToyLog.d(String.format("registerMobileDeviceForNexonOtpWithMemberSN result : %s", result.toString()));
                    }
                });
            }
        });

        // Registration completion reports success with an empty Bundle. The auth listener in
        // authenticateOtp treats that as tokenless and runs the fallback lookup to confirm the
        // device state.
        webInfo.addSchemeAction(SCHEME_NEXON_OTP_REGISTER_MOBILE_DEVICE_SUCCESS, new NXPWebSchemeActionListener() {
            @Override
            public void actionPerformed(String scheme, String queryString) {
                if (isCalledSuccessScheme) {
                    return;
                }
                isCalledSuccessScheme = true;

                authListener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", new Bundle());
                dismissSecurityWebDialog();
            }
        });

        webInfo.addSchemeAction(SCHEME_NEXON_OTP_REGISTER_MOBILE_DEVICE_FAILED, new NXPWebSchemeActionListener() {
            @Override
            public void actionPerformed(String scheme, String queryString) {
                // A missing code and a non-numeric code both report the scheme-parsing failure. A
                // numeric code is translated through OtpError. The dialog is dismissed on every
                // branch.
                String failureCode = NXStringUtil.parseQueryString(queryString).get("code");
                if (NXStringUtil.isNullOrEmpty(failureCode)) {
                    ToyLog.e("[registerdDeviceFailureScheme] failure code is null or empty");
                    authListener.onResult(NXToyErrorCode.NEXON_OTP_SCHEME_PARSING_FAILED.getCode(), ERROR_TEXT_COMMON, new Bundle());
                    dismissSecurityWebDialog();
                    return;
                }

                try {
                    int errorCode = Integer.parseInt(failureCode);
                    OtpError otpError = new OtpError(errorCode);

                    authListener.onResult(otpError.getErrorCode(), otpError.getErrorText(), new Bundle());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    ToyLog.e(String.format("[registerdDeviceFailureScheme] error code parsing failed, queryString : %s", failureCode));
                    authListener.onResult(NXToyErrorCode.NEXON_OTP_SCHEME_PARSING_FAILED.getCode(), ERROR_TEXT_COMMON, new Bundle());
                }
                dismissSecurityWebDialog();
            }
        });

        // The guard is set before the token is checked, so even a malformed success blocks any
        // later success scheme in this run.
        webInfo.addSchemeAction(SCHEME_NEXON_OTP_AUTHENTICATION_SUCCESS, new NXPWebSchemeActionListener() {
            @Override
            public void actionPerformed(String scheme, String queryString) {
                if (isCalledSuccessScheme) {
                    return;
                }
                isCalledSuccessScheme = true;

                String authToken = NXStringUtil.parseQueryString(queryString).get("token");
                if(NXStringUtil.isNullOrEmpty(authToken)) {
                    ToyLog.e("[otpAuthCompletionScheme] complete auth token is null or empty");
                    authListener.onResult(NXToyErrorCode.NEXON_OTP_SCHEME_PARSING_FAILED.getCode(), ERROR_TEXT_COMMON, new Bundle());
                    dismissSecurityWebDialog();
                    return;
                }

                // The dialog stays open here. validateSecurityInfo dismisses it once the server
                // answers.
                validateSecurityInfo(authToken, clientIdentifier, memberSN, authListener);
            }
        });

        webInfo.addSchemeAction(SCHEME_NEXON_OTP_AUTHENTICATION_FAILED, new NXPWebSchemeActionListener() {
            @Override
            public void actionPerformed(String scheme, String queryString) {
                // Same handling as the registration failure scheme: the code is parsed, mapped
                // through OtpError and reported, and the dialog is then dismissed.
                String failureCode = NXStringUtil.parseQueryString(queryString).get("code");
                if (NXStringUtil.isNullOrEmpty(failureCode)) {
                    authListener.onResult(NXToyErrorCode.NEXON_OTP_SCHEME_PARSING_FAILED.getCode(), ERROR_TEXT_COMMON, new Bundle());
                    dismissSecurityWebDialog();
                    return;
                }

                try {
                    int errorCode = Integer.parseInt(failureCode);
                    OtpError otpError = new OtpError(errorCode);

                    authListener.onResult(otpError.getErrorCode(), otpError.getErrorText(), new Bundle());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    ToyLog.e(String.format("[otpAuthFailureScheme] registrationToken parsing failed, queryString : %s", failureCode));
                    authListener.onResult(NXToyErrorCode.NEXON_OTP_SCHEME_PARSING_FAILED.getCode(), ERROR_TEXT_COMMON, new Bundle());
                }
                dismissSecurityWebDialog();
            }
        });

        webInfo.addSchemeAction(SCHEME_NEXONPLAY_EXECUTION_SCHEME, new NXPWebSchemeActionListener() {
            @Override
            public void actionPerformed(String scheme, String queryString) {
                // The redirect parameter is opened as an external view intent in a new task. The
                // dialog stays open on every path except a missing redirect.
                String redirectUrl = NXStringUtil.parseQueryString(queryString).get("redirect");
                if (NXStringUtil.isNullOrEmpty(redirectUrl)) {
                    authListener.onResult(NXToyErrorCode.NEXON_OTP_SCHEME_PARSING_FAILED.getCode(), ERROR_TEXT_COMMON, new Bundle());
                    dismissSecurityWebDialog();
                    return;
                }

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(redirectUrl));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    // The page is paused before launching. If no activity can handle the intent,
                    // the page is resumed and told the launch failed so it can react itself.
                    otpWebDialog.evaluateJavascript("javascript:pause()");
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    otpWebDialog.evaluateJavascript("javascript:resume()");
                    otpWebDialog.evaluateJavascript("javascript:failNexonPlayOpen()");
                }
            }
        });

        webInfo.addSchemeAction(SCHEME_SERIAL_CODE_CHANGE, new NXPWebSchemeActionListener() {
            @Override
            public void actionPerformed(String url, String queryString) {
                // The url argument is the matched scheme string, so this opens that page
                // externally and then ends the request with the serial-code-changed code.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);

                authListener.onResult(NXToyErrorCode.NEXON_OTP_SERIAL_CODE_CHANGED.getCode(), ERROR_TEXT_COMMON, new Bundle());
                dismissSecurityWebDialog();
            }
        });

        otpWebDialog = NXPWebDialog.newInstance(activity, webInfo, true);
        // If the close arrives after an outcome has already been delivered, the listener field is
        // null and no cancel is reported. Otherwise the cancel goes to authListener, which runs
        // the fallback lookup.
        otpWebDialog.setCloseListener(new NPCloseListener() {
            @Override
            public void onClose(NXToyCloseResult result) {
                synchronized (lock) {
                    if (authenticateWithOtpListener != null) {
                        authListener.onResult(NXToyErrorCode.LOGIN_USER_CANCELED.getCode(), ERROR_TEXT_COMMON, new Bundle());
                    }
                    dismissSecurityWebDialog();
                }
            }
        });

        // Registered before showing the dialog so that process pause and resume reach the page. It
        // is removed again in dismissSecurityWebDialog.
        NXPProcessLifecycleCallbackManager.getInstance().addProcessLifecycleObserver(processLifecycleObserver);

        otpWebDialog.showDialog(activity, "NXPWebDialog");
    }

    /**
     * Removes the observer on every call, even when the dialog is already gone. It copies and
     * clears the field before calling dismiss, so any nested call finds null and returns.
     */
    private void dismissSecurityWebDialog() {
        synchronized (lock) {
            NXPProcessLifecycleCallbackManager.getInstance().removeProcessLifecycleObserver(processLifecycleObserver);
            if (otpWebDialog != null) {
                NXPWebDialog dialog = otpWebDialog;
                otpWebDialog = null;
                dialog.dismiss();
            }
        }
    }

    /**
     * Only an inactive-account security-info result carries guid, member ID and member type into
     * the error; any other result is reported as an internal logic error with empty text. As in
     * every dispatch method, the field is cleared before the callback so the callback may start a
     * new authentication.
     */
    private void dispatchFailedResult(@NonNull NXToyResult toyResult, @NonNull NXPProviderAuthenticationInfo previousProviderAuthenticationInfo) {
        synchronized (lock) {
            if (authenticateWithOtpListener != null) {
                NXPAuthError nxpAuthError;
                if (toyResult instanceof NXToyGetUserSecurityInfoResult && toyResult.errorCode == NXToyErrorCode.INACTIVE_ACCOUNT.getCode()) {
                    NXToyGetUserSecurityInfoResult result = (NXToyGetUserSecurityInfoResult) toyResult;
                    nxpAuthError = new NXPAuthError(result.errorCode, result.errorText, result.errorDetail, previousProviderAuthenticationInfo, result.result.guid, result.result.memberId, result.result.memberType);
                } else {
                    nxpAuthError = new NXPAuthError(NXToyErrorCode.TOY_SDK_INTERNAL_LOGIC_ERROR.getCode(), "", "");
                }
                NXPProviderAuthenticationListener tempListener = authenticateWithOtpListener;
                authenticateWithOtpListener = null;
                tempListener.onFailure(nxpAuthError);
            }
        }
    }

    /**
     * Wraps the given code and texts in a plain error, without any account details.
     */
    private void dispatchFailedResult(int errorCode, @NonNull String errorText, @NonNull String errorDetail) {
        synchronized (lock) {
            if (authenticateWithOtpListener != null) {
                NXPAuthError nxpAuthError = new NXPAuthError(errorCode, errorText, errorDetail);
                NXPProviderAuthenticationListener tempListener = authenticateWithOtpListener;
                authenticateWithOtpListener = null;
                tempListener.onFailure(nxpAuthError);
            }
        }
    }

    /**
     * Delivers the success to the pending listener only if it has not already received an outcome.
     */
    private void dispatchSuccessResult(@NonNull NXPProviderAuthenticationInfo nxpProviderAuthenticationInfo) {
        synchronized (lock) {
            if (authenticateWithOtpListener != null) {
                NXPProviderAuthenticationListener tempListener = authenticateWithOtpListener;
                authenticateWithOtpListener = null;
                tempListener.onSuccess(nxpProviderAuthenticationInfo);
            }
        }
    }

    /**
     * Posts the page's completion token with memberSN and clientIdentifier. A server error
     * forwards its code with errorDetail as the text. A success puts toySecurityToken into a
     * Bundle under KEY_SECURITY_TOKEN. Both paths dismiss the dialog.
     */
    private void validateSecurityInfo(String authToken, String clientIdentifier, long memberSN, NPAuthListener authListener) {
        NXPValidateSecurityInfoWithNexonOtpRequest validateNexonOtpSecurityInfoRequest = new NXPValidateSecurityInfoWithNexonOtpRequest(memberSN, clientIdentifier, authToken);
        NXToyRequestPostman.getInstance().postRequest(validateNexonOtpSecurityInfoRequest, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult nxToyResult) {
                if (nxToyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    authListener.onResult(nxToyResult.errorCode, nxToyResult.errorDetail, new Bundle());
                    dismissSecurityWebDialog();
                    return;
                }
                String toySecurityToken = ((NXPValidateNexonOtpSecurityInfoResult) nxToyResult).result.toySecurityToken;

                Bundle bundle = new Bundle();
                bundle.putString(KEY_SECURITY_TOKEN, toySecurityToken);
                authListener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", bundle);
                dismissSecurityWebDialog();
            }
        });
    }

    /**
     * Looks up the security state again using this device's identifier. A failed request ends the
     * request with its code. A registered state decodes the returned securityId in the same
     * memberSN|token form and hands both parts to successCallback. Any other state ends as a user
     * cancel with localized text.
     */
    private void handleSecurityWebResult(Activity activity, String clientIdentifier, String securityId,
                                                   int securityState, SuccessCallback successCallback) {
        String deviceIdentifier = NXPIdentifierUtil.getOtpDeviceIdentifier(activity);
        NXPGetUserSecurityInfoLookupRequest request = new NXPGetUserSecurityInfoLookupRequest(clientIdentifier, deviceIdentifier, securityId, securityState);
        NXToyRequestPostman.getInstance().postRequest(request, result -> {
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                dispatchFailedResult(result.errorCode, result.errorText, "");
            } else {
                NXPGetUserSecurityInfoLookupResponse securityInfoLookupResponse = (NXPGetUserSecurityInfoLookupResponse) result;
                if (securityInfoLookupResponse.getResult().getSecurityState()
                        == NXToyGetUserSecurityInfoResult.SecurityState.REGISTERED_DEVICE_USER.getValue()) {
                    String[] securityIdEncodeDecode = NXStringUtil.base64DecodeStr(securityInfoLookupResponse.getResult().getSecurityId()).split("[|]");
                    successCallback.onSuccess(securityIdEncodeDecode[1], Long.parseLong(securityIdEncodeDecode[0]));
                } else {
                    NXToyLocaleManager nxToyLocaleManager = NXToyLocaleManager.getInstance(activity.getApplicationContext());
                    String errorText = nxToyLocaleManager.getString(R.string.npres_logincancel);
                    dispatchFailedResult(NXToyErrorCode.LOGIN_USER_CANCELED.getCode(), errorText, "");
                }
            }
        });
    }

    /**
     * The static form lets the queued task be built from plain arguments. The callback it passes
     * builds the success info and consumes the stored login type through getAndSet(null).
     */
    public static void runSecurityWebTask(NXPNexonPlayOtpProvider nxpNexonPlayOtpProvider, Activity activity, String clientIdentifier, String securityId,
                                             int securityState, AtomicReference<Integer> authenticationLoginType, @Nullable NXPProviderAuthenticationInfo previousProviderAuthenticationInfo) {
        ToyLog.dd("Handle Security Web Result Task Run.");
        nxpNexonPlayOtpProvider.handleSecurityWebResult(activity, clientIdentifier, securityId, securityState, (authToken, memberSn) -> nxpNexonPlayOtpProvider.dispatchSuccessResult(new NXPKrpcProviderAuthenticationInfo(authenticationLoginType.getAndSet(null), previousProviderAuthenticationInfo, authToken, memberSn)));
    }

    /**
     * Must run before each new request. Otherwise a leftover guard would ignore that request's
     * success scheme, and a stale fallback task could run against an older request's values.
     */
    private void clearLogicFlag() {
        isCalledSuccessScheme = false;
        runnableBlockingQueue.clear();
    }

    /**
     * Receives the token and member serial number decoded by handleSecurityWebResult.
     */
    interface SuccessCallback {
        void onSuccess(String authToken, Long memberSN);
    }

    /**
     * Maps the numeric code from a failure scheme's query to an SDK error code. For example, a
     * code of 11 becomes NEXON_OTP_DEVICE_EXCEED_AVAILABLE_DEVICE, while a code with no matching
     * case, such as 7, falls to NEXON_OTP_INTERNAL_ERROR. The text is always ERROR_TEXT_COMMON.
     */
    private static class OtpError {
        private int errorCode;

        public OtpError(int otpErrorCode) {
            wrappingToyErrorFromOtpError(otpErrorCode);
        }

        private void wrappingToyErrorFromOtpError(int otpErrorCode) {
            switch (otpErrorCode) {
                case -999:
                    errorCode = NXToyErrorCode.NEXON_OTP_DEVICE_UNKNOWN.getCode();
                    break;
                case 1:
                    errorCode = NXToyErrorCode.NEXON_OTP_DEVICE_AUTH_TOKEN_TIMEOUT.getCode();
                    break;
                case 2:
                    errorCode = NXToyErrorCode.NEXON_OTP_DEVICE_REGISTRATION_TIMEOUT.getCode();
                    break;
                case 11:
                    errorCode = NXToyErrorCode.NEXON_OTP_DEVICE_EXCEED_AVAILABLE_DEVICE.getCode();
                    break;
                case 21:
                    errorCode = NXToyErrorCode.NEXON_OTP_DEVICE_AUTH_TOKEN_DECRYPTION_FAILED.getCode();
                    break;
                case 22:
                    errorCode = NXToyErrorCode.NEXON_OTP_DEVICE_PAGE_TOKEN_DECRYPTION_FAILED.getCode();
                    break;
                case 31:
                    errorCode = NXToyErrorCode.NEXON_OTP_DEVICE_AUTH_IDENTIFIER_MISMATCH.getCode();
                    break;
                case 32:
                    errorCode = NXToyErrorCode.NEXON_OTP_DEVICE_GAME_CODE_MISMATCH.getCode();
                    break;
                case 41:
                    errorCode = NXToyErrorCode.NEXON_OTP_DEVICE_ALREADY_REGISTERED_DEVICE.getCode();
                    break;
                case 1000:
                    errorCode = NXToyErrorCode.NEXON_OTP_INPUT_EXCEED.getCode();
                    break;
                case 1100:
                    errorCode = NXToyErrorCode.NEXON_OTP_EXCEED_THE_PERIOD.getCode();
                    break;
                case 4000:
                    errorCode = NXToyErrorCode.NEXON_OTP_REQUEST_TOKEN_DECRYPT_FAILED.getCode();
                    break;
                case 4001:
                    errorCode = NXToyErrorCode.NEXON_OTP_COMPLETION_TOKEN_DECRYPT_FAILED.getCode();
                    break;
                case 3000:
                    errorCode = NXToyErrorCode.NEXON_OTP_SERIAL_CODE_CHANGED.getCode();
                    break;
                case 3001:
                    errorCode = NXToyErrorCode.NEXON_OTP_SERIAL_CODE_ALREADY_USING.getCode();
                    break;
                case 3002:
                    errorCode = NXToyErrorCode.NEXON_OTP_UNDER_MAINTENANCE.getCode();
                    break;
                case 3003:
                    errorCode = NXToyErrorCode.NEXON_OTP_SERIAL_NUMBER_NOT_FOUND.getCode();
                    break;
                case 9999:
                    errorCode = NXToyErrorCode.NEXON_OTP_UNKNOWN.getCode();
                    break;
                default:
                    errorCode = NXToyErrorCode.NEXON_OTP_INTERNAL_ERROR.getCode();
                    break;
            }
        }

        public int getErrorCode() {
            return errorCode;
        }

        public String getErrorText() {
            return ERROR_TEXT_COMMON;
        }
    }

    /**
     * Forwards process pause and resume to the page script. It is registered only from
     * showSecurityWeb until dismissSecurityWebDialog removes it, the same window in which
     * otpWebDialog is set.
     */
    private final NXPProcessLifecycleObserver processLifecycleObserver = new NXPProcessLifecycleObserver() {
        @Override
        public void onPause() {
            otpWebDialog.evaluateJavascript("javascript:pause()");
        }

        @Override
        public void onResume() {
            otpWebDialog.evaluateJavascript("javascript:resume()");
        }
    };
}
