/*
 * Implements the sign-in plugin for the NXCom login type. It shows the sign-in dialog, remembers
 * the last account id, and opens the search, sign-up and withdrawal pages in dialogs, an in-app
 * web view or the external browser. Two stores are used: getPref holds a connection token under
 * "nxcom", which isConnect and isConnected read and logout removes, while a private "nxinfo" store
 * caches the account id used to prefill the sign-in dialog. The sign-in dialog calls back into
 * this object through the event delegate methods, which route to the show helpers. The legacy
 * login entry point throws, so callers must use signIn.
 */
package kr.co.callalin.android.sns.nxcom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXActivityUtil;
import com.callalin.core.util.NXByteUtil;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core.util.NXToastUtil;
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.NXPSignIn;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.nxcom.ui.NPNXComSearchIDPWDialog;
import kr.co.callalin.android.sns.nxcom.ui.NXPNXComSignInDialog;
import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.board.NXBoardManager;
import kr.co.callalin.npaccount.insign.NXPInSign;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.npaccount.services.NXPService;
import kr.co.callalin.toy.android.ui.auth.otp.NXPNexonOtp;
import kr.co.callalin.toy.android.ui.auth.otp.NXPNexonOtpAuthenticationResult;

public class NPNexonCom extends NPAuthPlugin implements NXPNexonComEventDelegate, NXPSignIn {

    /**
     * Private store and key for the cached account id. These are separate from the getPref store
     * that holds the connection token.
     */
    private static final String NEXON_COM_SHARED_PREFERENCE_NAME = "nxinfo";
    private static final String NEXON_ACCOUNT_ID_SHARED_KEY = "nxid";

    public static final String KEY_FEATURE_GET_NEXONSN = "featureGetNexonSN";
    public static final String KEY_NEXON_ACCOUNT_ID = "key_nexon_id";
    public static final String KEY_ENCODED_PASSWORD = "base64EncodedPassword";
    public static String SERVICE_NAME = "nexon";
    private SharedPreferences sharedPreferences;

    public NPNexonCom(Context context) {
        super(context);
        // The store is opened once here, so the cache and lookup helpers share a single instance.
        sharedPreferences = context.getSharedPreferences(NEXON_COM_SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Key of the token in getPref(). Whether it is present is the only thing that decides the
     * connected state.
     */
    private static final String NPSNS_PREF_NXCOM = "nxcom";

    @Override
    public int getProviderCode() {
        return NXToyLoginType.LoginTypeNXCom.getValue();
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    @Override
    public void isConnect(Context context, final NPAuthListener listener) {
        final String token = getPref().getString(NPSNS_PREF_NXCOM, "");
        // A missing or empty token reports 90200, and a present token reports 0. The text and data
        // are always null.
        if (NXStringUtil.isNull(token)) {
            listener.onResult(90200, null, null);
        } else {
            listener.onResult(0, null, null);
        }
    }

    @Override
    public boolean isConnected() {
        String token = getPref().getString(NPSNS_PREF_NXCOM, "");
        return NXStringUtil.isNotNull(token);
    }

    @Override
    public void login(final Activity activity, final NPAuthListener listener) {
        throw new IllegalStateException("do not support anymore. use signIn method");
    }

    @Override
    public void signIn(@NonNull Activity activity, @NonNull NXPProviderAuthenticationListener listener) {
        // Reads the one-shot featureGetNexonSN extra from the launching intent and removes it, so
        // a later signIn on the same activity no longer sees it.
        Intent intent = activity.getIntent();
        boolean getNexonSN = false;
        boolean featureGetNexonSN = false;
        
        if (intent != null) {
            if (intent.hasExtra(KEY_FEATURE_GET_NEXONSN)) {
                featureGetNexonSN = intent.getBooleanExtra(KEY_FEATURE_GET_NEXONSN, false);
                intent.removeExtra(KEY_FEATURE_GET_NEXONSN);
            }
        }

        // When the extra is true, getNexonSN stays false. Otherwise it is true, except under the
        // TPA environment, where it follows the withdrawal-enabled config flag.
        if (!featureGetNexonSN) {
            getNexonSN = NXPService.getInstance().getAuthenticationEnvironment() == NXPAuthenticationEnvironment.TPA ? NXPApplicationConfigManager.getInstance().getNexonAccountWithdrawalEnabled() : true;
        }

        signIn(activity, getNexonSN, listener);
    }

    @Override
    public void logout(final Context context, final NPAuthListener listener) {
        // commit writes synchronously, so isConnected returns false as soon as this returns. The
        // listener is optional here.
        getEditor().remove(NPSNS_PREF_NXCOM).commit();
        if (listener != null) {
            listener.onResult(0, null, null);
        }
    }

    @Override
    public void getUserInfo(final Context context, final NPAuthListener listener) {
        // Forwards only the connection status from isConnect. No user data is ever returned.
        isConnect(context, new NPAuthListener() {
            @Override
            public void onResult(int status, String resultText, Bundle data) {
                listener.onResult(status, resultText, data);
            }
        });
    }


    @Override
    public void getAccessToken(Context context, NPAuthListener listener) {
        // Always reports success with empty token strings, because this provider keeps no access
        // or secret token.
        Bundle b = new Bundle();
        b.putString("KEY_ACCESSTOKEN", "");
        b.putString("KEY_SECRETTOKEN", "");
        listener.onResult(0, null, b);
    }

    @Override
    public void getFriends(final Context context, boolean refresh, final NPAuthFriendsListener listener) {
        // Friends are not supported, so every call reports 90200 with no list.
        listener.onResult(90200, null, false, null);
    }

    public void signIn(Activity activity, boolean getNexonSN, NXPProviderAuthenticationListener listener) {
        // The dialog is prefilled with the cached id, or an empty string if none is cached. It
        // gets this object as its event handler so its search and sign-up buttons reach the
        // delegate methods below.
        String nexonID = getCachedNexonAccountId();
        NXPNXComSignInDialog dialog = NXPNXComSignInDialog.newInstance(activity, nexonID, getNexonSN);
        dialog.setEventHandler(this);
        dialog.setResultListener(new NXPProviderAuthenticationListener() {
                    @Override
                    public void onFailure(@NonNull NXPAuthError nxpAuthError) {
                        if (listener != null) {
                            listener.onFailure(nxpAuthError);
                        }
                    }

                    @Override
                    public void onSuccess(@NonNull NXPProviderAuthenticationInfo authenticationInfo) {
                        String nexonID = authenticationInfo.getId();
                        // The returned id is cached before the caller is told, so the next sign-in
                        // dialog opens prefilled with it. Both callbacks tolerate a null listener.
                        cacheNexonAccountId(nexonID);
                        if (listener != null) {
                            listener.onSuccess(authenticationInfo);
                        }
                    }
                });
        dialog.showDialog(activity, "NXPNXComSignInDialog");
    }

    public void showSearchIDDialog(final Activity activity) {
        ToyLog.d("Search ID");
        // Mode 0 selects the ID search, and showSearchPasswordDialog passes 1 for the password
        // search. The result of either dialog is ignored.
        NPNXComSearchIDPWDialog dialog = NPNXComSearchIDPWDialog.newInstance(activity, extraData, 0);
        dialog.setResultListener(new NPAuthListener() {
            @Override
            public void onResult(int resultCode, String resultText, Bundle data) {
            }
        });
        dialog.showDialog(activity, "NPNXComSearchIDPWDialog");
    }

    public void showSearchPasswordDialog(final Activity activity) {
        ToyLog.d("Search PW");
        NPNXComSearchIDPWDialog dialog = NPNXComSearchIDPWDialog.newInstance(activity, extraData, 1);
        dialog.setResultListener(new NPAuthListener() {
            @Override
            public void onResult(int resultCode, String resultText, Bundle data) {
            }
        });
        dialog.showDialog(activity, "NPNXComSearchIDPWDialog");
    }

    public void showSignUpDialog(final Activity activity, final NPAuthListener listener) {
        final NXToyCommonPreferenceController controller = NXToyCommonPreferenceController.getInstance();

        // The in-app web view path reports back through the listener once the page closes. The
        // browser path never calls the listener.
        if (controller.getUseGbKrpc()) {
            nxcomSignupInAppWebview(activity, controller.getNkMemberAccessCode(), listener);
        } else {
            nxcomSignupInBrowser(activity, controller.getNxkATL(), controller.getNkMemberAccessCode());
        }
    }

    public void unregisterNexonMembership(@NonNull final Activity currentActivity, @NonNull String appCrypt, @NonNull String accessCode, @NonNull NPCloseListener listener) {
        final NXBoardManager boardManager = NXBoardManager.getInstance();
        // The crypt and access code values are appended unencoded. Reaching the completion
        // address, or triggering either close scheme, ends the page.
        String url = "https://member.callalin.com/mobile/secede/mobilesecede.aspx?appcrypt=" + appCrypt + "&accesscode=" + accessCode + "&pagetype=2";
        final NXPWebInfo webInfo = new NXPWebInfo(url);
        webInfo.setCompletionUrl("https://member.callalin.com/mobile/secede/mobilesecedecomplete.aspx");
        webInfo.setTitleBar(false);
        webInfo.addSchemeAction("nxp://webviewclose", (actionName, paramStr) -> boardManager.closeWeb());
        webInfo.addSchemeAction("nxp://NexonComSecedeSuccess", (actionName, paramStr) -> boardManager.closeWeb());
        // The OTP popup scheme must carry an openurl parameter. Without it, a toast is shown and
        // the page is closed.
        webInfo.addSchemeAction("nxp://nexonotppopup", (actionName, paramStr) -> {
            Map<String, String> params = NXStringUtil.parseQueryString(paramStr);
            String openUrl = params.get("openurl");
            if (NXStringUtil.isNullOrEmpty(openUrl)) {
                NXToastUtil.show(currentActivity.getApplicationContext(), "failed to parse openurl");
                boardManager.closeWeb();
                return;
            }

            new NXPNexonOtp().authenticateWithOtp(currentActivity, openUrl, new NXPNexonOtp.OtpCallback() {
                @Override
                public void onComplete(@NonNull NXPNexonOtpAuthenticationResult authResult) {
                    // Hands the OTP result back to the page's own callback. For example, name
                    // "cb", token "t" and type "r" produce javascript:cb('t', 'r').
                    String javascript = String.format("javascript:%s('%s', '%s')", authResult.callbackFunctionName, authResult.token, authResult.requestType);
                    boardManager.evaluateJavascript(javascript);
                }

                @Override
                public void onFailure(int errorCode) {
                    boardManager.closeWeb();
                }
            });
        });

        boardManager.showWeb(currentActivity, webInfo, true, listener);
    }
    
    @Override
    public void onSimpleSignUp(Activity activity, @NonNull NPAuthListener listener) {
        // Failures pass the server response code and message with an empty bundle. On success the
        // id is base64-decoded but the password is passed on still encoded. Closing the page does
        // not notify the listener.
        new NXPInSign().showSimpleSignUpPage(activity, new NXPInSign.SimpleSignUpCallback() {
            @Override
            public void onClose() {
                NXPInSign.SimpleSignUpCallback.super.onClose();
            }

            @Override
            public void onFailure(int nxcomServerResponseCode, String errorMessage) {
                listener.onResult(nxcomServerResponseCode, errorMessage, Bundle.EMPTY);
            }

            @Override
            public void onSuccess(@NonNull String nexonId, @NonNull String encodedPassword) {
                String decodedId = NXStringUtil.base64DecodeStr(nexonId);
                Bundle bundle = new Bundle();
                bundle.putString(KEY_NEXON_ACCOUNT_ID, decodedId);
                bundle.putString(KEY_ENCODED_PASSWORD, encodedPassword);
                listener.onResult(0, "", bundle);
            }
        });
    }

    @Override
    public void onSearchID(Activity activity) {
        showSearchIDDialog(activity);
    }

    @Override
    public void onSearchPassword(Activity activity) {
        showSearchPasswordDialog(activity);
    }

    @Override
    public void onSignUpNXCom(Activity activity, @NonNull NPAuthListener listener) {
        showSignUpDialog(activity, listener);
    }

//===============================================
//
// private methods
//
//===============================================

    private void cacheNexonAccountId(String nexonAccountId) {
        // apply writes asynchronously, but later reads through the same SharedPreferences instance
        // already see the new value.
        sharedPreferences.edit().putString(NEXON_ACCOUNT_ID_SHARED_KEY, nexonAccountId).apply();
    }

    private String getCachedNexonAccountId() {
        return sharedPreferences.getString(NEXON_ACCOUNT_ID_SHARED_KEY, "");
    }

    private void nxcomSignupInAppWebview(final Activity activity, String nkMemberAccessCode, final NPAuthListener listener) {
        final NXBoardManager boardManager = NXBoardManager.getInstance();

        String uriStr = "https://member.callalin.com/mobile/join/mobilejoin.aspx?";
        // pagetype=2 here, whereas the browser sign-up path uses pagetype=1.
        uriStr += "accesscode=" + nkMemberAccessCode + "&pagetype=2";

        final NXPWebInfo webInfo = new NXPWebInfo(uriStr);
        webInfo.setTitleBar(false);
        webInfo.addSchemeAction("nxp://NexonComJoinSuccess", (actionName, paramStr) ->
                NXActivityUtil.runOnUiThread( ()-> {
                    HashMap<String, String> params = parseQueryString(paramStr);
                    String nexonID = params.get("email");

                    // the joined account id arrives hex-encoded and encrypted
                    if(NXStringUtil.isNotNull(nexonID)) {
                        // The id is cached only when the join callback carries an email parameter,
                        // and it is decrypted with the NXCOMSIGNUP crypto type.
                        byte[] encData = NXByteUtil.HexStringToBytes(nexonID);
                        NXCrypto nxCrypto = new NXCrypto();
                        byte[] decData = nxCrypto.decrypt(encData, NXToyCryptoType.NXCOMSIGNUP.toNXPCryptoType(), 0);
                        nexonID = new String(decData);
                        cacheNexonAccountId(nexonID);
                    }
                    boardManager.closeWeb();
                }));
        webInfo.addSchemeAction("nxp://webviewclose", (actionName, paramStr) ->
                NXActivityUtil.runOnUiThread(boardManager::closeWeb));

        // This fires on any close and always reports 0. If no join happened, the bundle holds the
        // previously cached id, or an empty string.
        boardManager.showWeb(activity, webInfo, true, closeResult ->
                NXActivityUtil.runOnUiThread(()-> {
                    Bundle bundle = new Bundle();
                    bundle.putString(KEY_NEXON_ACCOUNT_ID, getCachedNexonAccountId());
                    listener.onResult(0, "", bundle);
                }));
    }

    /**
     * Keeps only parameters that split into exactly a name and a non-null value. For example,
     * "a=1&b=&c" yields just {a=1}, and a value that itself contains "=" is dropped.
     */
    public static HashMap<String, String> parseQueryString(String query) {
        HashMap<String, String> map = new HashMap<String, String>();
        String[] params = query.split("&");
        for (String param : params) {
            String[] pair = param.split("=");
            if (pair.length == 2 && !NXStringUtil.isNull(pair[1])) {
                map.put(pair[0], pair[1]);
            }
        }
        return map;
    }

    private void nxcomSignupInBrowser(final Activity activity, String nxkATL, String nkMemberAccessCode) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // needverify is "1" only when nxkATL equals "2", and "0" otherwise, including when
                // nxkATL is null.
                Uri uri = Uri.parse("https://member.callalin.com/mobile/join/mobilejoin.aspx?accesscode=" + nkMemberAccessCode + "&pagetype=1&needverify=" + (("2".equals(nxkATL)) ? "1" : "0"));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                Bundle bundle = new Bundle();
                // Asks the browser to open the page in a new tab rather than reuse an existing
                // one.
                bundle.putBoolean("create_new_tab", true);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });
    }
}
