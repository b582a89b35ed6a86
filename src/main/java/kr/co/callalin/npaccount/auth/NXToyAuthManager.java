package kr.co.callalin.npaccount.auth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.NXPSignIn;
import com.callalin.platform.auth.model.NXPArena2FAAuthenticationInfo;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPKrpcProviderAuthenticationInfo;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.ial.interfaces.NUIPrimaryPlatformChangeObserver;
import com.callalin.platform.ui.auth.provider.nexonplay.NUINexonPlay;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.common.NUIAlertDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.beanfun.NUIBeanfun;
import kr.co.callalin.android.sns.email.NPEmail;
import kr.co.callalin.android.sns.kakao.NXPKakao;
import kr.co.callalin.android.sns.nxarena.NUIArena;
import kr.co.callalin.android.sns.nxarena.util.NXPArenaUtil;
import kr.co.callalin.android.sns.nxcom.NPNexonCom;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.request.NXPGetArenaUserSecurityInfoRequest;
import kr.co.callalin.npaccount.auth.account.AccountDeletionAlertInfo;
import kr.co.callalin.npaccount.auth.request.NXPGetJoinServiceListByNpsnRequest;
import kr.co.callalin.npaccount.auth.request.NXPGetNexonUserStatusRequest;
import kr.co.callalin.npaccount.auth.request.NXToyAgreeTermsRequest;
import kr.co.callalin.npaccount.auth.request.model.NXPArenaUserSecurityInfoBody;
import kr.co.callalin.npaccount.auth.util.NXPIdentifierUtil;
import kr.co.callalin.npaccount.board.NXBoardManager;
import kr.co.callalin.npaccount.auth.request.NXToyGetUserSecurityInfoRequest;
import kr.co.callalin.npaccount.auth.request.NXToySignInRequest;
import kr.co.callalin.npaccount.auth.request.NXToySignOutRequest;
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;
import kr.co.callalin.npaccount.listener.AlertDialogCallback;
import kr.co.callalin.toy.android.ui.auth.NXPAccountMenuDialogWrapper;
import kr.co.callalin.toy.android.ui.auth.NXPLoginSelectDialogWrapper;
import kr.co.callalin.toy.listener.NPListener;

/**
 * The auth core: signs a user in with a login type (through the type's provider plugin, or as a guest),
 * keeps the signed-in user in core's NXToySessionManager and signs it out.
 */
public class NXToyAuthManager {
    /** The key under which a plugin that signs in on the SDK's server itself hands back its ToyLoginResult. */
    public static final String KEY_TOY_RESULT = "toyresult";

    private static final NXToyAuthManager instance = new NXToyAuthManager();

    private final List<NUIPrimaryPlatformChangeObserver> primaryPlatformChangeObservers = new CopyOnWriteArrayList<>();

    /** The last sign-in the server did not complete (it asks for a further step); signInWithPendingAuthenticationInfo sends it again. */
    @Nullable
    private NXPProviderAuthenticationInfo pendingAuthenticationInfo;

    private NXToyAuthManager() {
        // Nothing else adds the provider plugins: the auth core's start adds each plugin the SDK has.
        Context context = NXPApplicationManager.getInstance().getApplicationContext();
        NXPProviderManager providers = NXPProviderManager.getInstance();
        providers.addProvider(new NPEmail(context));
        providers.addProvider(new NPNexonCom(context));
        providers.addProvider(new NXPKakao(context));
        providers.addProvider(new NUIArena(context));
        providers.addProvider(new NUIBeanfun(context));
        providers.addProvider(new NUINexonPlay(context));
    }

    public static NXToyAuthManager getInstance() {
        return instance;
    }

    /**
     * Signs in with {@code type}: a guest by this device's id, any other type through its provider plugin.
     */
    public void loginWithType(@NonNull Activity activity, int type, @NonNull NPListener listener) {
        if (type == NXToyLoginType.LoginTypeGuest.getValue()) {
            signIn(type, NXToyCommonPreferenceController.getInstance().getUUID(), "", new HashMap<>(), listener);
            return;
        }
        NPAuthPlugin plugin = NXPProviderManager.getInstance().getProvider(type);
        if (plugin == null) {
            String message = "login type " + type + " is not supported";
            listener.onResult(new ToyLoginResult(NXToyErrorCode.UNSUPPORTED.getCode(), message, message, NXToyRequestTag.Login.getValue()));
            return;
        }
        // The plugins' dialogs carry the current session along.
        plugin.extraData = NXJsonUtil.toJsonString(NXToySessionManager.getInstance().getSession());
        if (plugin instanceof NXPSignIn) {
            // The provider hands back its authentication info, which signs in as NXLogin's does.
            ((NXPSignIn) plugin).signIn(activity, new NXPProviderAuthenticationListener() {
                @Override
                public void onSuccess(@NonNull NXPProviderAuthenticationInfo info) {
                    postSignInRequest(info, activity, listener);
                }

                @Override
                public void onFailure(@NonNull NXPAuthError error) {
                    listener.onResult(new ToyLoginResult(error.getErrorCode(), error.getMessage(), error.getErrorDetail(), NXToyRequestTag.Login.getValue()));
                }
            });
            return;
        }
        plugin.login(activity, (resultCode, resultText, data) -> {
            if (resultCode != NXToyErrorCode.SUCCESS.getCode()) {
                listener.onResult(new ToyLoginResult(resultCode, resultText, resultText, NXToyRequestTag.Login.getValue()));
                return;
            }
            String toyResult = data == null ? null : data.getString(KEY_TOY_RESULT);
            if (toyResult != null) {
                // The plugin signed in on the SDK's server itself.
                onSignedIn(type, null, NXJsonUtil.fromObject(toyResult, ToyLoginResult.class), listener);
                return;
            }
            // The provider signed its user in on its side: the user id and token of its login result sign in on ours.
            signIn(type, string(data, "KEY_ID"), string(data, "KEY_ACCESSTOKEN"), new HashMap<>(), listener);
        });
    }

    /**
     * Signs in with what a provider handed back (its login type, id and password or token).
     */
    public void postSignInRequest(@NonNull NXPProviderAuthenticationInfo authInfo, @NonNull Activity activity, @NonNull NPListener listener) {
        char[] password = authInfo.getPasswordChars();
        String accessToken = password != null ? new String(password) : authInfo.getRefreshToken();
        authInfo.clearPasswordChars();
        // After a second factor: the security token it gave and the member (Nexon OTP) or Arena user number (2FA) it passed.
        HashMap<String, Object> secondFactor = new HashMap<>();
        if (authInfo instanceof NXPKrpcProviderAuthenticationInfo) {
            NXPKrpcProviderAuthenticationInfo krpc = (NXPKrpcProviderAuthenticationInfo) authInfo;
            secondFactor.put("securityToken", krpc.getSecurityToken() == null ? "" : krpc.getSecurityToken());
            if (krpc.getMemberSN() != null) {
                secondFactor.put("memberSN", krpc.getMemberSN());
            }
        } else if (authInfo instanceof NXPArena2FAAuthenticationInfo) {
            secondFactor.put("securityToken", ((NXPArena2FAAuthenticationInfo) authInfo).getSecurityToken());
            secondFactor.put("globalUserNo", ((NXPArena2FAAuthenticationInfo) authInfo).getPlatformUserId());
        }
        signIn(authInfo.getLoginType(), authInfo.getId(), accessToken == null ? "" : accessToken, secondFactor, listener);
    }

    /**
     * Signs the user out on the provider's side and forgets the session here; the server is not asked.
     */
    public void logout(@Nullable Activity activity, @NonNull NPListener listener) {
        NXToySessionManager sessionManager = NXToySessionManager.getInstance();
        NPAuthPlugin plugin = NXPProviderManager.getInstance().getProvider(sessionManager.getSession().getType());
        sessionManager.onUpdateUser(null);
        if (plugin == null || activity == null) {
            listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), ""));
            return;
        }
        plugin.logout(activity, (code, text, data) -> listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), "")));
    }

    /**
     * Signs the user out on the SDK's server; on success the provider signs out and the session is cleared.
     */
    public void requestSignOut(@Nullable Activity activity, @NonNull NPListener listener) {
        NXToyRequestPostman.getInstance().postRequest(new NXToySignOutRequest(), result -> {
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                listener.onResult(result);
                return;
            }
            NXToySessionManager sessionManager = NXToySessionManager.getInstance();
            NPAuthPlugin plugin = NXPProviderManager.getInstance().getProvider(sessionManager.getSession().getType());
            sessionManager.onUpdateUser(null);
            Context context = activity;
            if (plugin != null && context != null) {
                plugin.logout(context, (code, text, data) -> listener.onResult(result));
            } else {
                listener.onResult(result);
            }
        });
    }

    public void internalSignOut(@NonNull NPListener listener) {
        requestSignOut(null, listener);
    }

    /**
     * The terms the server still asks the signed-in user to agree to (by id): none goes on at once; else
     * the user agrees (the server records it) or declines (USER_CANCEL).
     */
    public void agreeTermsIfHasAdditionalTerms(@NonNull Activity activity, @Nullable List<Integer> termsAgree,
                                               int isPrivacyConsigned, @NonNull NPListener listener) {
        if (termsAgree == null || termsAgree.isEmpty()) {
            listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), "", "", NXToyRequestTag.AgreeTerms.getValue()));
            return;
        }
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity.getApplicationContext());
        activity.runOnUiThread(() -> {
            NUIAlertDialog dialog = new NUIAlertDialog(activity);
            dialog.setMessage(localeManager.getString(R.string.npterms_agree_btn) + "?");
            dialog.setPositiveButton(localeManager.getString(R.string.npterms_agree_btn), new NUIClickListener() {
                @Override
                protected void onSwallowClick(View v) {
                    NXToyRequestPostman.getInstance().postRequest(new NXToyAgreeTermsRequest(termsAgree), result -> {
                        result.requestTag = NXToyRequestTag.AgreeTerms.getValue();
                        listener.onResult(result);
                    });
                }
            });
            dialog.setNegativeButton(localeManager.getString(R.string.npterms_disagree_btn), new NUIClickListener() {
                @Override
                protected void onSwallowClick(View v) {
                    String message = localeManager.getString(R.string.npres_logincancel);
                    listener.onResult(new NXToyResult(NXToyErrorCode.USER_CANCEL.getCode(), message, message, NXToyRequestTag.AgreeTerms.getValue()));
                }
            });
            dialog.create();
            dialog.show();
        });
    }

    /** The games (mobile and PC) the signed-in user plays (an NXPGetJoinServiceListByNpsnResult on success). */
    public void getServiceListByUser(int loginType, @NonNull NPListener listener) {
        NXToyRequestPostman.getInstance().postRequest(new NXPGetJoinServiceListByNpsnRequest(loginType), listener::onResult);
    }

    /**
     * Asks the user to confirm an account deletion: the alert's texts, the games the user plays (mobile,
     * then PC) and the two buttons.
     */
    public void showAlertForAccountDeletion(@NonNull Activity activity, @Nullable List<String> mobileList, @Nullable List<String> pcList,
                                            @NonNull AccountDeletionAlertInfo info, @NonNull AlertDialogCallback callback) {
        StringBuilder message = new StringBuilder(info.getDescription()).append("\n").append(info.getWarningText())
                .append("\n\n").append(info.getCurrentPlayingGamesText());
        for (List<String> games : Arrays.asList(mobileList, pcList)) {
            if (games != null) {
                for (String game : games) {
                    message.append("\n- ").append(game);
                }
            }
        }
        message.append("\n").append(info.getUpdateIntervalText()).append("\n\n").append(info.getQuestionText())
                .append("\n").append(info.getHighlightedText());
        activity.runOnUiThread(() -> {
            NUIAlertDialog dialog = new NUIAlertDialog(activity);
            dialog.setTitle(info.getTitle());
            dialog.setMessage(message.toString());
            dialog.setNegativeButton(info.getCancelButtonText(), v -> callback.onClickNegativeButton());
            dialog.setPositiveButton(info.getConfirmButtonText(), v -> callback.onClickPositiveButton());
            dialog.show();
        });
    }

    /**
     * Global (Arena) account deletion: the user asks for it on the customer centre page of the user's region.
     * Once the page closes, the server tells whether the member is gone (success) or still there
     * (ArenaCSPageClosed); a page that could not open passes its error on.
     */
    public void deleteAccount(@NonNull Activity activity, @NonNull NPListener listener) {
        int loginType = NXToySessionManager.getInstance().getSession().getType();
        NXBoardManager.getInstance().showHelpCenter(activity, new HashMap<>(), closeResult -> {
            if (closeResult.errorCode != AuthErrorCode.Success.value) {
                listener.onResult(closeResult);
                return;
            }
            NXToyRequestPostman.getInstance().postRequest(new NXPGetNexonUserStatusRequest(loginType), status -> {
                if (status.errorCode == AuthErrorCode.Success.value) {
                    listener.onResult(new NXToyResult(AuthErrorCode.ArenaCSPageClosed.value, "", ""));
                } else {
                    listener.onResult(new NXToyResult());
                }
            });
        });
    }

    /** The Nexon OTP state of the member an auto sign-in would sign in. */
    public void getUserSecurityInfo(@NonNull Context context, @NonNull String authIdentifier, long memberSN, @NonNull NPListener listener) {
        NXToyRequestPostman.getInstance().postRequest(new NXToyGetUserSecurityInfoRequest(authIdentifier, memberSN), listener::onResult);
    }

    /** The Nexon OTP state of the member a provider sign-in (its id and password) names. */
    public void getUserSecurityInfo(@NonNull Context context, @NonNull NXPProviderAuthenticationInfo info, @NonNull String authIdentifier, @NonNull NPListener listener) {
        NXToyRequestPostman.getInstance().postRequest(new NXToyGetUserSecurityInfoRequest(authIdentifier, info), listener::onResult);
    }

    /** The Arena 2FA state of the user a provider sign-in (its id and password) names. */
    public void getArenaUserSecurityInfo(@NonNull Context context, @NonNull NXPProviderAuthenticationInfo info, @NonNull NPListener listener) {
        NXToyRequestPostman.getInstance().postRequest(new NXPGetArenaUserSecurityInfoRequest(
                new NXPArenaUserSecurityInfoBody(info.getLoginType(), info.getId(), info.getPasswordChars(), info.getFbBizToken(), NXPIdentifierUtil.getOtpDeviceIdentifier(context))), listener::onResult);
    }

    /** The Arena 2FA state of the platform user an auto sign-in would sign in. */
    public void getArenaUserSecurityInfo(@NonNull Context context, @NonNull String platformUserId, @NonNull NPListener listener) {
        NXToyRequestPostman.getInstance().postRequest(new NXPGetArenaUserSecurityInfoRequest(platformUserId), listener::onResult);
    }

    /** Whether a session of this type was signed in with no account of the user's own (a guest). */
    public boolean isFastLogin(int loginType) {
        return loginType == NXToyLoginType.LoginTypeGuest.getValue();
    }

    /** The login selector over the service's login types; the picked type signs in and its result reaches the listener. */
    public void showDefaultLoginSelector(@NonNull Activity activity, @NonNull NPListener listener) {
        NXToyCommonPreferenceController preferences = NXToyCommonPreferenceController.getInstance();
        NXPLoginSelectDialogWrapper wrapper = new NXPLoginSelectDialogWrapper();
        wrapper.setResultListener(listener);
        wrapper.showLoginSelectDialog(activity, preferences.getDefaultLoginTypeList(), preferences.getLastLoginType());
    }

    /** The account menu of the signed-in user (change or link the account, sign out); nobody signed in is an error. */
    public void showAccountMenu(@NonNull Activity activity, @NonNull NPListener listener) {
        if (NXToySessionManager.getInstance().getValidSession() == null) {
            String message = "no user is signed in";
            listener.onResult(new NXToyResult(AuthErrorCode.NotUsedGuestUserOrNotLoggedInUser.value, message, message, NXToyRequestTag.ShowAccountMenu.getValue()));
            return;
        }
        NXToyCommonPreferenceController preferences = NXToyCommonPreferenceController.getInstance();
        NXPAccountMenuDialogWrapper wrapper = new NXPAccountMenuDialogWrapper();
        wrapper.setResultListener(listener);
        wrapper.showAccountMenuDialog(activity, preferences.getDefaultLoginTypeList(), preferences.getLastLoginType());
    }

    /** Signs in with another account (type); on success it replaces the signed-in user. */
    public void changeAccount(@NonNull Activity activity, int type, @NonNull NPListener listener) {
        loginWithType(activity, type, listener);
    }

    /** Sends the last sign-in the server did not complete again; without one, an error. */
    public void signInWithPendingAuthenticationInfo(@NonNull Activity activity, @NonNull NPListener listener) {
        NXPProviderAuthenticationInfo pending = pendingAuthenticationInfo;
        pendingAuthenticationInfo = null;
        if (pending == null) {
            String message = "no pending authentication info";
            listener.onResult(new ToyLoginResult(NXToyErrorCode.TOY_SDK_INTERNAL_LOGIC_ERROR.getCode(), message, message, NXToyRequestTag.Login.getValue()));
            return;
        }
        postSignInRequest(pending, activity, listener);
    }

    /** Signs the provider of {@code type} out on its side; the SDK's session stays. */
    public void disconnectAuthProvider(int type, @Nullable NPListener listener) {
        NPAuthPlugin plugin = NXPProviderManager.getInstance().getProvider(type);
        if (plugin == null) {
            if (listener != null) {
                listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), ""));
            }
            return;
        }
        plugin.logout(NXPApplicationManager.getInstance().getApplicationContext(), (code, text, data) -> {
            if (listener != null) {
                listener.onResult(new NXToyResult(code, text));
            }
        });
    }

    /** Forgets the guest's sign-in id: the next guest sign-in is a new guest. */
    public void deleteGuestUserId() {
        NXToyCommonPreferenceController.getInstance().removeUUID();
    }

    /** Forgets the credential kept on this device for an automatic sign-in. */
    public void deleteLocalCredential(@NonNull Context context) {
        NXToySessionManager.getInstance().setOtpUserSession(null);
    }

    public void addPrimaryPlatformChangeObserver(@NonNull NUIPrimaryPlatformChangeObserver observer) {
        if (!primaryPlatformChangeObservers.contains(observer)) {
            primaryPlatformChangeObservers.add(observer);
        }
    }

    public void removePrimaryPlatformChangeObserver(@NonNull NUIPrimaryPlatformChangeObserver observer) {
        primaryPlatformChangeObservers.remove(observer);
    }

    /**
     * Adds the Play Games plugin (it needs an Activity) when the app has a Play Games app id; once, so that a
     * player it connected stays connected.
     */
    public void addGoogleGameProvider(@NonNull Activity activity) {
        NXPProviderManager providers = NXPProviderManager.getInstance();
        if (providers.getGoogleGameProvider() == null && com.callalin.core.util.NXStringUtil.isNotBlank(
                com.callalin.core.android.NXPApplicationConfigManager.getInstance().getGoogleGameAppId())) {
            providers.addProvider(new kr.co.callalin.android.sns.google.NPGoogleGame(activity));
        }
    }

    /** The Arena page where a user whose password must be reset (N mode: to reactivate the account) sets a new one. */
    public void showResetPasswordViewForNModeUser(@NonNull Activity activity, @NonNull NPListener listener) {
        showResetPasswordView(activity, "n", listener);
    }

    /** The Arena page where a user whose password must be reset (S mode) sets a new one. */
    public void showResetPasswordViewForSModeUser(@NonNull Activity activity, @NonNull NPListener listener) {
        showResetPasswordView(activity, "s", listener);
    }

    private void showResetPasswordView(Activity activity, String mode, NPListener listener) {
        NXPArenaUtil.showWeb(activity, NXPArenaUtil.getSignUpURL().replace("/signup?", "/password-reset?mode=" + mode + "&"));
        listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), ""));
    }

    private void signIn(int type, String memID, String accessToken, HashMap<String, Object> secondFactor, NPListener listener) {
        NXToySignInRequest request = new NXToySignInRequest(type, memID == null ? "" : memID, accessToken == null ? "" : accessToken, secondFactor);
        NXToyRequestPostman.getInstance().postRequest(request, result -> {
            pendingAuthenticationInfo = result.errorCode == NXToyErrorCode.SUCCESS.getCode() ? null
                    : new NXPProviderAuthenticationInfo(type, memID == null ? "" : memID, (accessToken == null ? "" : accessToken).toCharArray());
            if (result instanceof ToyLoginResult) {
                onSignedIn(type, memID, (ToyLoginResult) result, listener);
            } else {
                listener.onResult(new ToyLoginResult(result.errorCode, result.errorText, result.errorDetail, NXToyRequestTag.Login.getValue()));
            }
        });
    }

    /**
     * Takes a sign-in's answer: on success its user becomes the session (with the Nexon SN it names), and a
     * provider user it names by {@code platformUserId} is kept as the user a later start checks a second factor for.
     */
    public void onSignedIn(int type, @Nullable String platformUserId, @Nullable ToyLoginResult result, NPListener listener) {
        if (result == null) {
            String message = "no sign-in result";
            listener.onResult(new ToyLoginResult(NXToyErrorCode.TOY_SDK_INTERNAL_LOGIC_ERROR.getCode(), message, message, NXToyRequestTag.Login.getValue()));
            return;
        }
        result.requestTag = NXToyRequestTag.Login.getValue();
        if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
            NXToySession session = new NXToySession();
            session.setUserId(String.valueOf(result.result.npSN));
            session.setNpsn(result.result.npSN);
            session.setNptoken(result.result.npToken);
            session.setType(type);
            session.setUmKey(result.result.umKey);
            session.setEmailId(result.result.emailId);
            session.setNpaCode(result.result.npaCode);
            session.setLoginTermsList(result.result.termsAgree);
            if (result.result.nkUserInfo != null) {
                session.setNexonSn(result.result.nkUserInfo.NexonSN);
            }
            ToyLog.d("signed in, type:" + type + ", npsn:" + result.result.npSN);
            NXToyCommonPreferenceController.getInstance().setLastLoginType(type);
            NXToySessionManager.getInstance().onUpdateUser(session);
            if (NXToyLoginType.isMainProviderType(type) && platformUserId != null && !platformUserId.isEmpty()) {
                NXToySession otpUser = new NXToySession();
                otpUser.setType(type);
                otpUser.setMemberSNForAutoSignIn(session.getNexonSn());
                otpUser.setPlatformUserIdForAutoSignIn(platformUserId);
                NXToySessionManager.getInstance().setOtpUserSession(otpUser);
            }
        }
        listener.onResult(result);
    }

    private static String string(@Nullable Bundle data, String key) {
        return data == null ? "" : data.getString(key, "");
    }
}
