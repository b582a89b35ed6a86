/*
 * Runs the Kakao social features of the account layer: connecting and disconnecting a Kakao
 * player, connection status, friends, user info, invites, guild chats, the chatting tab and
 * message settings. Each public entry point gets the Kakao client from NXPProviderManager and
 * stops early when it is missing or cannot connect. Otherwise it chains asynchronous callbacks: a
 * client call, often validateKakaoConnection to confirm on the server that the Kakao player is
 * linked to the session's account, then a server request, and finally one result to the caller's
 * listener. Popups are built on the UI thread. The only mutable state is the NXPKakaoOptions held
 * by the singleton.
 */
package kr.co.callalin.npaccount.sns;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core.util.NXToastUtil;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;
import com.callalin.platform.stat.NXPNXLog;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.common.NUIAlertDialog;
import com.callalin.platform.ui.store.NUIStore;
import com.callalin.platform.ui.store.model.NUIVendorType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.kakao.NXPKakao;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.NXPProviderManager;
import kr.co.callalin.npaccount.auth.request.NXToyGetNPSNsRequest;
import kr.co.callalin.npaccount.auth.request.NXToyLinkKakaoIDtoNPSNRequest;
import kr.co.callalin.npaccount.auth.request.NXToyUnlinkMemIDtoNPSNRequest;
import kr.co.callalin.npaccount.auth.request.NXToyValidateLinkMemIDtoNPSNRequest;
import kr.co.callalin.npaccount.auth.request.NXToyValidateNPSNtoLinkMemIDRequest;
import kr.co.callalin.npaccount.auth.result.NXToyNPSNsResult;
import kr.co.callalin.npaccount.games.NXPGames;
import kr.co.callalin.npaccount.games.result.NXPGameMetaInfoListResult;
import kr.co.callalin.npaccount.games.result.model.NXPGameMetaInfo;
import kr.co.callalin.npaccount.listener.NXPCreateKakaoGuildChatListener;
import kr.co.callalin.npaccount.listener.NXPGameMetaInfoListener;
import kr.co.callalin.npaccount.listener.NXPKakaoConnectionListener;
import kr.co.callalin.npaccount.listener.NXPKakaoConnectionStatusListener;
import kr.co.callalin.npaccount.listener.NXPKakaoFriendsListener;
import kr.co.callalin.npaccount.listener.NXPKakaoMessageSettingsListener;
import kr.co.callalin.npaccount.listener.NXPKakaoUserInfoListener;
import kr.co.callalin.npaccount.sns.request.NXPCreateKakaoGuildChatRequest;
import kr.co.callalin.npaccount.sns.request.NXPDeleteKakaoGuildChatRequest;
import kr.co.callalin.npaccount.sns.request.NXPJoinKakaoGuildChatRequest;
import kr.co.callalin.npaccount.sns.request.NXPKickFromKakaoGuildChatRequest;
import kr.co.callalin.npaccount.sns.request.NXPLeaveKakaoGuildChatRequest;
import kr.co.callalin.npaccount.sns.request.NXPSendFeedMessageToKakaoGuildChatRequest;
import kr.co.callalin.npaccount.sns.request.NXPSendTemplateMessageToKakaoGuildChatRequest;
import kr.co.callalin.npaccount.sns.request.NXPUpdateKakaoGuildChatProfileRequest;
import kr.co.callalin.npaccount.sns.result.NXPCreateKakaoGuildChatResult;
import kr.co.callalin.npaccount.sns.result.NXPDeleteKakaoGuildChatResult;
import kr.co.callalin.npaccount.sns.result.NXPJoinKakaoGuildChatResult;
import kr.co.callalin.npaccount.sns.result.NXPKakaoConnectionResult;
import kr.co.callalin.npaccount.sns.result.NXPKakaoConnectionStatusResult;
import kr.co.callalin.npaccount.sns.result.NXPKakaoFriendsResult;
import kr.co.callalin.npaccount.sns.result.NXPKakaoMessageSettingsResult;
import kr.co.callalin.npaccount.sns.result.NXPKakaoUserInfoResult;
import kr.co.callalin.npaccount.sns.result.NXPLeaveKakaoGuildChatResult;
import kr.co.callalin.npaccount.sns.result.NXPRemoveKakaoGuildChatUserResult;
import kr.co.callalin.npaccount.sns.result.NXPSendKakaoGuildChatFeedMessageResult;
import kr.co.callalin.npaccount.sns.result.NXPSendKakaoGuildChatTemplateMessageResult;
import kr.co.callalin.npaccount.sns.result.NXPUpdateKakaoGuildChatProfileResult;
import kr.co.callalin.npaccount.sns.result.model.NXPKakaoFriendInfo;
import kr.co.callalin.npaccount.sns.result.model.NXPKakaoUserInfo;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Singleton reached through getInstance. Every flow passes its context, listener and client
 * through lambda arguments instead of fields, so several flows can run at once without sharing
 * anything except options.
 */
@ExcludeFromDocs
public class NXPKakaoSocialManager{
    /**
     * Event key under which sendInviteLog reports a successful invite to NXPNXLog.
     */
    private final String NXLOG_KEY_KAKAO_INVITE = "TOY_KakaoInvite";
    /**
     * Attribute key for the receiver's uuid, taken from the invite callback bundle.
     */
    private final String NXLOG_RECEIVER_MEMBER_KEY = "receiverkakaomemberkey";
    /**
     * Attribute key for the sender's value from kakaoClient.getCurrentMemberKey().
     */
    private final String NXLOG_SENDER_MEMBER_KEY = "senderkakaomemberkey";
    /**
     * Attribute key for the sender's value from kakaoClient.getCurrentPlayerId().
     */
    private final String NXLOG_SENDER_PLAYER_ID = "senderkakaoplayerid";
    /**
     * Attribute key for the store id, added to the log only when getMarketId returns a non-null
     * value.
     */
    private final String NXLOG_MARKET_ID= "marketid";
    /**
     * Market id that getMarketId returns for the GOOGLE vendor type.
     */
    private final String NXLOG_STORE_TYPE_GOOGLE = "gps";
    /**
     * Market id that getMarketId returns for the ONE vendor type.
     */
    private final String NXLOG_STORE_TYPE_ONE = "one";
    /**
     * Market id that getMarketId returns for the SAMSUNG vendor type.
     */
    private final String NXLOG_STORE_TYPE_SAMSUNG = "sgs";

    /**
     * Popup settings for the connect and disconnect confirmations. The constructor loads them,
     * setOptions replaces them, and showConnectPopupOnUi and showDisconnectPopupOnUi read them
     * each time a popup is about to show.
     */
    private NXPKakaoOptions options;

    /**
     * Private so that the only instance is the one built by the Singleton holder. Defaults are
     * created first, so options stays non-null even when nothing was stored or parsing fails.
     */
    private NXPKakaoSocialManager(){
        this.options = new NXPKakaoOptions();
        // Options persisted by an earlier setOptions call, stored as a JSON string in the common
        // preferences.
        String original = NXToyCommonPreferenceController.getInstance().getKakaoOptions();
        // An empty stored string, which is also what setOptions writes when serialization fails,
        // leaves the defaults in place.
        if (NXStringUtil.isNotEmpty(original)){
            try {
                // The field is assigned only if fromObject returns without throwing, so a corrupt
                // stored value falls through to the catch and keeps the defaults.
                this.options = NXJsonUtil.fromObject(original, NXPKakaoOptions.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * True when the provider manager has no Kakao client. Every public flow checks this first and
     * answers UNSUPPORTED, or only logs when it has no listener.
     */
    private boolean isKakaoNotSupported(NXPKakao kakaoClient){
        return kakaoClient == null;
    }

    /**
     * Warm-up entry point with no listener. It initializes the client and then runs an unforced
     * connection validation whose result is discarded. Its only lasting effect is the logout that
     * onValidateKakaoConnectionResult performs when the server answers INVALID_NPSN.
     */
    public void startKakao(@NonNull Activity activity){
        NXPKakao kakaoClient = NXPProviderManager.getInstance().getKakaoProvider();
        if (isKakaoNotSupported(kakaoClient)){
            ToyLog.d("kakao is not supported.");
            return;
        }

        // The initialize callback goes on to validation whatever error code it receives.
        kakaoClient.initialize(activity, (errorCode, errorMessage, additionalInfo) -> onStartKakaoInitialized(activity, kakaoClient, errorCode, errorMessage, additionalInfo));
    }

    /**
     * Ignores errorCode, errorMessage and additionalInfo. forceRefresh is false, so validation
     * relies on the client's cached player id and calls the server only when that id is non-empty.
     */
    private void onStartKakaoInitialized(Activity activity, NXPKakao kakaoClient, int errorCode, String errorMessage, Bundle additionalInfo) {
        validateKakaoConnection(activity.getApplicationContext(), kakaoClient, false, null);
    }

    /**
     * Shorthand for connect with no meta data. All four meta arguments are null, so
     * onConnectCompleted never calls setMetaInfo.
     */
    public void connect(@NonNull Activity activity, NXPKakaoConnectionListener listener){
        connect(activity, null, null, null, null, listener);
    }

    /**
     * The checks run in a fixed order: no client, connection unsupported, invalid session login
     * type, guest session. Each one ends the flow with a single result. After that a forced
     * validation runs. If the player is already linked, success is reported at once. Otherwise the
     * flow shows the connect popup, logs in with Kakao, checks the link on the server, may show
     * the reconnect popup, and sends the link request. Each path reaches the caller only through
     * completeWrapListener.
     */
    public void connect(@NonNull Activity activity, String setGuid, String videoId, Map<String, String> metaData, NXPGameMetaInfoListener metaInfoListener, NXPKakaoConnectionListener listener){
        Context context = activity.getApplicationContext();
        // Built from the application context so the localized texts do not depend on the activity.
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(context);

        NXPKakao kakaoClient = NXPProviderManager.getInstance().getKakaoProvider();
        if (isKakaoNotSupported(kakaoClient)){
            ToyLog.d("kakao is not supported.");
            if (listener != null){
                listener.onResult(new NXPKakaoConnectionResult(NXToyErrorCode.UNSUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)));
            }
            return;
        }

        if (!kakaoClient.isConnectionSupported()){
            if (listener != null){
                listener.onResult(new NXPKakaoConnectionResult(NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)));
            }
            return;
        }

        // The login type of the current session decides whether a Kakao link can be made at all.
        int loginType = NXToySessionManager.getInstance().getSession().getType();
        // Rejects sessions whose login type is not a valid type, using the
        // TOYSERVER_AUTH_NOT_VALID code and the generic connect-failed text.
        if (!NXToyLoginType.isValidLoginType(loginType)){
            if (listener != null){
                listener.onResult(new NXPKakaoConnectionResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), localeManager.getString(R.string.npres_kakao_connect_failed)));
            }
            return;
        }
        // Valid but not a main provider type counts as a guest session. The result carries
        // SNS_DONT_CONNECT_WITH_GUEST and a fixed English detail for developers.
        if (!NXToyLoginType.isMainProviderType(loginType)){
            if (listener != null){
                NXPKakaoConnectionResult result = new NXPKakaoConnectionResult();
                result.errorCode = NXToyErrorCode.SNS_DONT_CONNECT_WITH_GUEST.getCode();
                result.errorText = localeManager.getString(R.string.npres_dont_connect_with_guest);
                result.errorDetail = "The guest account cannot use the SNS connection.";
                listener.onResult(result);
            }
            return;
        }

        // Wraps the caller's listener so that success and every failure path also run
        // onConnectCompleted, which may store game meta info after a success.
        NXPKakaoConnectionListener completeWrapListener = result -> onConnectCompleted(listener, setGuid, videoId, metaData, metaInfoListener, activity, result);
        // Built before validation because it is only used later, as the login callback that
        // onConnectPopupAnswered hands to kakaoClient.login.
        NPAuthListener popupListener = (errorCode, errorMessage, additionalInfo) -> onValidateLinkResult(completeWrapListener, localeManager, activity, kakaoClient, errorCode, errorMessage, additionalInfo);
        // forceRefresh is true, so the local player is refreshed from Kakao before the server
        // check instead of trusting the cached id.
        validateKakaoConnection(context, kakaoClient, true, result -> onConnectValidated(completeWrapListener, activity, kakaoClient, popupListener, result));
    }

    /**
     * The caller is notified first. Meta info is written afterwards, only on SUCCESS and only if
     * at least one of setGuid, videoId, metaData or metaInfoListener is non-null. For example,
     * connect(activity, "g1", null, null, null, l) reports to l and then calls setMetaInfo with
     * "g1".
     */
    private static void onConnectCompleted(NXPKakaoConnectionListener listener, String setGuid, String videoId, Map metaData, NXPGameMetaInfoListener metaInfoListener, Activity activity, NXPKakaoConnectionResult result) {
        if (listener != null) {
            listener.onResult(result);
        }
        if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
            return;
        }
        if (setGuid != null || videoId != null || metaData != null || metaInfoListener != null) {
            NXPGames.getInstance().setMetaInfo(activity, setGuid, videoId, metaData, metaInfoListener);
        }
    }

    /**
     * A successful validation means this Kakao player is already linked to the session, so no
     * popup or login is needed. Any failure, such as not connected, INVALID_NPSN (which validation
     * has already answered with a logout) or a network error, falls through to the connect popup.
     */
    private void onConnectValidated(NXPKakaoConnectionListener listener, Activity activity, NXPKakao kakaoClient, NPAuthListener popupListener, NXPKakaoConnectionResult result) {
        if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
            listener.onResult(result);
            return;
        }
        // The popup reports SUCCESS at once, without any UI, when the connect popup is disabled in
        // options.
        showConnectPopup(activity, popupResult -> onConnectPopupAnswered(listener, kakaoClient, activity, popupListener, popupResult));
    }

    /**
     * A cancelled popup becomes a connection result that copies KAKAO_LOGIN_CANCELED and its text.
     * A confirmed popup starts the interactive Kakao login, whose callback is popupListener.
     */
    private static void onConnectPopupAnswered(NXPKakaoConnectionListener listener, NXPKakao kakaoClient, Activity activity, NPAuthListener popupListener, NXToyResult popupResult) {
        if (popupResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
            NXPKakaoConnectionResult errorResult = new NXPKakaoConnectionResult();
            errorResult.errorCode = popupResult.errorCode;
            errorResult.errorText = popupResult.errorText;
            errorResult.errorDetail = popupResult.errorDetail;
            listener.onResult(errorResult);
            return;
        }
        // The login result arrives at onValidateLinkResult through popupListener.
        kakaoClient.login(activity, popupListener);
    }

    /**
     * Handles the Kakao login result. A cancelled login and any other failure get different
     * localized texts, and Kakao's own message goes into errorDetail. On success the login bundle
     * supplies the id, member key and token that are carried through the server link check.
     */
    private void onValidateLinkResult(NXPKakaoConnectionListener listener, NXToyLocaleManager localeManager, Activity activity, NXPKakao kakaoClient, int errorCode, String errorMessage, Bundle additionalInfo) {
        if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
            if (errorCode == NXToyErrorCode.KAKAO_LOGIN_CANCELED.getCode()) {
                listener.onResult(new NXPKakaoConnectionResult(errorCode, localeManager.getString(R.string.npres_kakao_connect_canceled), errorMessage));
            } else {
                listener.onResult(new NXPKakaoConnectionResult(errorCode, localeManager.getString(R.string.npres_kakao_connect_failed), errorMessage));
            }
            return;
        }
        // These three bundle keys are read only on the success path. The id is what the server
        // validates and links, and the member key and token are passed through unchanged to the
        // final result.
        final String loginId = additionalInfo.getString("KEY_ID");
        final String memberKey = additionalInfo.getString("KEY_MEMBER_KEY");
        final String accessToken = additionalInfo.getString("KEY_ACCESSTOKEN");
        int snsType = NXToyLoginType.LoginTypeKakao.getValue();
        // Asks the server whether this Kakao id may be linked to the current account. The answer
        // is routed to onLinkCheckResult.
        NXToyValidateLinkMemIDtoNPSNRequest validateRequest = new NXToyValidateLinkMemIDtoNPSNRequest(snsType, loginId);
        NXToyRequestPostman.getInstance().postRequest(validateRequest, result -> onLinkCheckResult(activity, kakaoClient, listener, loginId, memberKey, accessToken, result));
    }

    /**
     * INVALID_NPSN is handled on its own: the user is asked through the reconnect popup whether to
     * link anyway. Any other failure logs the Kakao client out, so a login made only for this
     * connect does not stay active without a link, and then copies the error. Success goes
     * straight to the link request.
     */
    private void onLinkCheckResult(Activity activity, NXPKakao kakaoClient, NXPKakaoConnectionListener listener, String loginId, String memberKey, String accessToken, NXToyResult result) {
        if (result.errorCode == NXToyErrorCode.INVALID_NPSN.getCode()) {
            // The popup answer decides between linking and aborting in onReconnectAnswered. The
            // Kakao session stays logged in until then.
            showReconnectPopup(activity, popupResult -> onReconnectAnswered(kakaoClient, activity, listener, loginId, memberKey, accessToken, popupResult));
            return;
        }
        if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
            kakaoClient.logout(activity, null);
            NXPKakaoConnectionResult errorResult = new NXPKakaoConnectionResult();
            errorResult.errorCode = result.errorCode;
            errorResult.errorText = result.errorText;
            errorResult.errorDetail = result.errorDetail;
            listener.onResult(errorResult);
            return;
        }
        linkKakaoIDtoNPSN(activity, kakaoClient, loginId, memberKey, accessToken, listener);
    }

    /**
     * A cancel on the reconnect popup carries KAKAO_LOGIN_CANCELED. As with other failures, the
     * client is logged out before the error is passed on. A confirm proceeds to the same link
     * request as the normal path.
     */
    private void onReconnectAnswered(NXPKakao kakaoClient, Activity activity, NXPKakaoConnectionListener listener, String loginId, String memberKey, String accessToken, NXToyResult result) {
        if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
            kakaoClient.logout(activity, null);
            NXPKakaoConnectionResult errorResult = new NXPKakaoConnectionResult();
            errorResult.errorCode = result.errorCode;
            errorResult.errorText = result.errorText;
            errorResult.errorDetail = result.errorDetail;
            listener.onResult(errorResult);
            return;
        }
        linkKakaoIDtoNPSN(activity, kakaoClient, loginId, memberKey, accessToken, listener);
    }

    /**
     * Disconnect flow: support checks, a local connected check, the disconnect popup, Kakao
     * logout, then the server unlink. Each result is tagged DisconnectKakao so callers sharing one
     * NPListener can tell results apart.
     */
    public void disconnect(@NonNull Activity activity, NPListener listener){
        Context context = activity.getApplicationContext();
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(context);

        NXPKakao kakaoClient = NXPProviderManager.getInstance().getKakaoProvider();
        if (isKakaoNotSupported(kakaoClient)){
            ToyLog.d("kakao is not supported.");
            if (listener != null){
                listener.onResult(new NXToyResult(NXToyErrorCode.UNSUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error), "", NXToyRequestTag.DisconnectKakao.getValue()));
            }
            return;
        }

        if (!kakaoClient.isConnectionSupported()){
            if (listener != null){
                listener.onResult(new NXToyResult(NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error), "", NXToyRequestTag.DisconnectKakao.getValue()));
            }
            return;
        }

        // A client that is not connected is reported as an immediate SUCCESS, with no popup or
        // server request, so calling disconnect twice is harmless.
        if (!kakaoClient.isConnected()){
            if (listener != null){
                listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), "", "", NXToyRequestTag.DisconnectKakao.getValue()));
            }
            return;
        }

        // The popup answers SUCCESS at once when the disconnect popup is disabled in options.
        showDisconnectPopup(activity, result -> onDisconnectConfirmed(listener, kakaoClient, context, localeManager, result));
    }

    /**
     * A popup cancel arrives as KAKAO_LOGOUT_CANCELED with its text and tag already set, so it is
     * forwarded unchanged.
     */
    private static void onDisconnectConfirmed(NPListener listener, NXPKakao kakaoClient, Context context, NXToyLocaleManager localeManager, NXToyResult result) {
        if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
            if (listener != null) {
                listener.onResult(result);
            }
            return;
        }
        // The member key is read before logout and carried into the callback, so the unlink
        // request names the account of the session being closed.
        final String currentMemberKey = kakaoClient.getCurrentMemberKey();
        // The server unlink waits for the logout callback, so the two steps run strictly in this
        // order.
        kakaoClient.logout(context, (errorCode, errorMessage, additionalInfo) -> onKakaoLogoutForUnlink(currentMemberKey, listener, context, localeManager, errorCode, errorMessage, additionalInfo));
    }

    /**
     * The logout result is not checked, so the unlink request is sent even when the Kakao logout
     * reported an error.
     */
    private static void onKakaoLogoutForUnlink(String memberKey, NPListener listener, Context context, NXToyLocaleManager localeManager, int errorCode, String errorMessage, Bundle additionalInfo) {
        int snsType = NXToyLoginType.LoginTypeKakao.getValue();
        NXToyUnlinkMemIDtoNPSNRequest unlinkRequest = new NXToyUnlinkMemIDtoNPSNRequest(snsType, memberKey);
        NXToyRequestPostman.getInstance().postRequest(unlinkRequest, result -> onUnlinkResult(listener, context, localeManager, result));
    }

    /**
     * A failed unlink is passed on with the server's code, text and detail, re-tagged
     * DisconnectKakao. Only a successful unlink shows the success toast.
     */
    private static void onUnlinkResult(NPListener listener, Context context, NXToyLocaleManager localeManager, NXToyResult result) {
        if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
            if (listener != null) {
                listener.onResult(new NXToyResult(result.errorCode, result.errorText, result.errorDetail, NXToyRequestTag.DisconnectKakao.getValue()));
            }
            return;
        }
        NXToastUtil.show(context, localeManager.getString(R.string.npres_kakao_disconnect_success), Toast.LENGTH_SHORT);
        if (listener != null) {
            listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), "", "", NXToyRequestTag.DisconnectKakao.getValue()));
        }
    }

    /**
     * Synchronous check with no callbacks. It is false when there is no Kakao client, and
     * otherwise it is whatever the client reports.
     */
    public boolean isConnectionSupported(){
        NXPKakao kakaoClient = NXPProviderManager.getInstance().getKakaoProvider();
        return (kakaoClient != null && kakaoClient.isConnectionSupported());
    }

    public void getConnectionStatus(@NonNull Context context, @NonNull NXPKakaoConnectionStatusListener listener){
        Context appContext = context.getApplicationContext();
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(context);

        NXPKakao kakaoClient = NXPProviderManager.getInstance().getKakaoProvider();
        if (isKakaoNotSupported(kakaoClient)){
            ToyLog.d("kakao is not supported.");
            listener.onResult(new NXPKakaoConnectionStatusResult(NXToyErrorCode.UNSUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)));
            return;
        }

        if (!kakaoClient.isConnectionSupported()){
            listener.onResult(new NXPKakaoConnectionStatusResult(NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)));
            return;
        }

        // Refreshing first means the unforced validation that follows sees an up-to-date player
        // id.
        kakaoClient.refreshLocalPlayer(appContext, (errorCode, errorMessage, additionalInfo) -> onConnectionStatusValidated(listener, localeManager, appContext, kakaoClient, errorCode, errorMessage, additionalInfo));
    }

    /**
     * KAKAO_NOT_CONNECTED from the refresh is not an error here: the caller gets a default status
     * result, the same shape notifyConnectionStatus sends for "not connected". Other refresh
     * failures carry the user-info-failed text and Kakao's message.
     */
    private void onConnectionStatusValidated(NXPKakaoConnectionStatusListener listener, NXToyLocaleManager localeManager, Context appContext, NXPKakao kakaoClient, int errorCode, String errorMessage, Bundle additionalInfo) {
        if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
            if (errorCode == NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode()) {
                listener.onResult(new NXPKakaoConnectionStatusResult());
            } else {
                listener.onResult(new NXPKakaoConnectionStatusResult(errorCode, localeManager.getString(R.string.npres_get_userinfo_fail), errorMessage));
            }
            return;
        }
        // forceRefresh is false because the refresh has just happened. A second refresh would only
        // repeat the Kakao call.
        validateKakaoConnection(appContext, kakaoClient, false, result -> notifyConnectionStatus(listener, result));
    }

    /**
     * Maps the validation result onto a status. SUCCESS sets isConnected. KAKAO_NOT_CONNECTED and
     * INVALID_NPSN leave a default result with no error. Any other code is copied as an error. For
     * example, when the server answers INVALID_NPSN the client has already been logged out, and
     * the caller simply sees a result that does not report a connection.
     */
    private static void notifyConnectionStatus(NXPKakaoConnectionStatusListener listener, NXPKakaoConnectionResult result) {
        NXPKakaoConnectionStatusResult kakaoResult = new NXPKakaoConnectionStatusResult();
        switch (NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(result.errorCode)){
            case SUCCESS:
                kakaoResult.result.isConnected = true;
                break;
            case KAKAO_NOT_CONNECTED:
            case INVALID_NPSN:
                break;
            default:
                kakaoResult.errorCode = result.errorCode;
                kakaoResult.errorText = result.errorText;
                kakaoResult.errorDetail = result.errorDetail;
                break;
        }
        listener.onResult(kakaoResult);
    }

    /**
     * An invite needs a linked, freshly refreshed player, so a forced validation runs before the
     * client sends anything. The receiver's member key and metaData are passed to the client
     * unchanged.
     */
    public void sendInviteMessage(@NonNull Activity activity, @NonNull String receiverMemberKey, @NonNull Map<String, String> metaData, NPListener listener){
        Context context = activity.getApplicationContext();
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(context);

        NXPKakao kakaoClient = NXPProviderManager.getInstance().getKakaoProvider();
        if (isKakaoNotSupported(kakaoClient)){
            ToyLog.d("kakao is not supported.");
            if (listener != null){
                listener.onResult(new NXToyResult(NXToyErrorCode.UNSUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error), "", NXToyRequestTag.SendKakaoInviteMessage.getValue()));
            }
            return;
        }

        if (!kakaoClient.isConnectionSupported()){
            if (listener != null){
                listener.onResult(new NXToyResult(NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error), "", NXToyRequestTag.SendKakaoInviteMessage.getValue()));
            }
            return;
        }

        NXPKakaoConnectionListener onValidatedListener = result -> onSendInviteValidated(listener, localeManager, kakaoClient, activity, receiverMemberKey, metaData, context, result);
        // The client's send call only happens in onSendInviteValidated, after the server confirms
        // the link.
        validateKakaoConnection(context, kakaoClient, true, onValidatedListener);
    }

    /**
     * Validation failures that mean no usable Kakao user, KAKAO_NOT_CONNECTED or
     * KAKAO_GET_USERINFO_FAILED, get the invite-failed text with an empty detail. Other failures
     * reuse the validation result object and only have their request tag changed to
     * SendKakaoInviteMessage.
     */
    private void onSendInviteValidated(NPListener listener, NXToyLocaleManager localeManager, NXPKakao kakaoClient, Activity activity, String receiverMemberKey, Map<String, String> metaData, Context context, NXPKakaoConnectionResult result) {
        if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
            if (listener != null){
                if (result.errorCode == NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode() || result.errorCode == NXToyErrorCode.KAKAO_GET_USERINFO_FAILED.getCode()){
                    listener.onResult(new NXToyResult(result.errorCode, localeManager.getString(R.string.npres_kakao_send_invite_message_failed), "", NXToyRequestTag.SendKakaoInviteMessage.getValue()));
                } else {
                    // The same result object is mutated in place and handed on, so its errorText
                    // and errorDetail are the validation's own.
                    result.requestTag = NXToyRequestTag.SendKakaoInviteMessage.getValue();
                    listener.onResult(result);
                }
            }
            return;
        }
        kakaoClient.sendInviteMessage(activity, receiverMemberKey, metaData, (errorCode, errorMessage, additionalInfo) -> onSendInviteMessageResult(kakaoClient, localeManager, context, listener, errorCode, errorMessage, additionalInfo));
    }

    /**
     * On success, the receiver's uuid from the callback bundle is logged along with sender data,
     * and a toast is shown before the listener hears about it. On failure, the code picks a
     * localized text and Kakao's message becomes errorDetail.
     */
    private void onSendInviteMessageResult(NXPKakao kakaoClient, NXToyLocaleManager localeManager, Context context, NPListener listener, int errorCode, String errorMessage, Bundle additionalInfo) {
        if (errorCode == NXToyErrorCode.SUCCESS.getCode()){
            // The uuid comes from the callback bundle, not from the receiverMemberKey argument, so
            // the log records what the client reports as sent.
            String receiverMemberKey = additionalInfo.getString("uuid");
            sendInviteLog(kakaoClient, receiverMemberKey);

            NXToastUtil.show(context, localeManager.getString(R.string.npres_kakao_send_invite_message_success), Toast.LENGTH_SHORT);
            if (listener != null){
                listener.onResult(new NXToyResult(errorCode, "", "", NXToyRequestTag.SendKakaoInviteMessage.getValue()));
            }
        } else {
            String errorText = "";
            // The int code is converted to the enum so that related codes can share one branch.
            // Any code not listed gets the generic invite-failed text.
            switch (NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(errorCode)){
                case KAKAO_NOT_KAKAOTALK_USER:
                    errorText = localeManager.getString(R.string.npres_kakao_not_kakaotalk_user_error);
                    break;
                case KAKAO_MESSAGE_SETTING_DISABLE:
                    errorText = localeManager.getString(R.string.npres_kakao_message_setting_disable);
                    break;
                // Daily and monthly limits map to the same exceed-usage text. The exact code stays
                // in the result, so callers can still tell them apart.
                case KAKAO_EXCEED_DAILY_USAGE:
                case KAKAO_EXCEED_MONTHLY_USAGE:
                    errorText = localeManager.getString(R.string.npres_kakao_exceed_invite_usage);
                    break;
                case KAKAO_SEND_INVITE_MESSAGE_CANCELED:
                    errorText = localeManager.getString(R.string.npres_kakao_user_canceled);
                    break;
                default:
                    errorText = localeManager.getString(R.string.npres_kakao_send_invite_message_failed);
                    break;
            }

            if (listener != null){
                listener.onResult(new NXToyResult(errorCode, errorText, errorMessage,NXToyRequestTag.SendKakaoInviteMessage.getValue()));
            }
        }
    }

    public void getFriends(@NonNull Context context, @NonNull NXPKakaoFriendsListener listener){
        Context appContext = context.getApplicationContext();
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(appContext);

        NXPKakao kakaoClient = NXPProviderManager.getInstance().getKakaoProvider();
        if (isKakaoNotSupported(kakaoClient)){
            ToyLog.d("kakao is not supported.");
            listener.onResult(new NXPKakaoFriendsResult(NXToyErrorCode.UNSUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error), "", NXToyRequestTag.GetKakaoFriends.getValue()));
            return;
        }

        if (!kakaoClient.isConnectionSupported()){
            listener.onResult(new NXPKakaoFriendsResult(NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error), "", NXToyRequestTag.GetKakaoFriends.getValue()));
            return;
        }

        // The friend list arrives in additionalInfo and is captured by the later callbacks until
        // processFriendsResult reads it.
        kakaoClient.getFriends(appContext, (errorCode, errorMessage, additionalInfo) -> onFriendsRequested(localeManager, listener, appContext, kakaoClient, errorCode, errorMessage, additionalInfo));
    }

    /**
     * A user who is not a KakaoTalk user gets a dedicated text. Every other fetch failure gets the
     * generic get-friend-failed text, with Kakao's message as the detail.
     */
    private void onFriendsRequested(NXToyLocaleManager localeManager, NXPKakaoFriendsListener listener, Context appContext, NXPKakao kakaoClient, int errorCode, String errorMessage, Bundle additionalInfo) {
        if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
            String errorText = errorCode == NXToyErrorCode.KAKAO_NOT_KAKAOTALK_USER.getCode() ? localeManager.getString(R.string.npres_kakao_not_kakaotalk_user_error) : localeManager.getString(R.string.npres_get_friend_failed);
            listener.onResult(new NXPKakaoFriendsResult(errorCode, errorText, errorMessage, NXToyRequestTag.GetKakaoFriends.getValue()));
            return;
        }
        // The validation runs after the fetch. forceRefresh is false, so it relies on the cached
        // player id, and the server link check runs only when that id is non-empty.
        validateKakaoConnection(appContext, kakaoClient, false, result -> onFriendsValidated(localeManager, listener, additionalInfo, appContext, result));
    }

    /**
     * KAKAO_NOT_CONNECTED is shown with the get-friend-failed text, while other validation
     * failures keep the server's own text. In all cases the result is tagged GetKakaoFriends.
     */
    private void onFriendsValidated(NXToyLocaleManager localeManager, NXPKakaoFriendsListener listener, Bundle additionalInfo, Context appContext, NXPKakaoConnectionResult result) {
        if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
            NXPKakaoFriendsResult filedResult = new NXPKakaoFriendsResult();
            filedResult.errorCode = result.errorCode;
            filedResult.errorDetail = result.errorDetail;
            filedResult.requestTag = NXToyRequestTag.GetKakaoFriends.getValue();
            if (result.errorCode == NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode()) {
                filedResult.errorText = localeManager.getString(R.string.npres_get_friend_failed);
            } else {
                filedResult.errorText = result.errorText;
            }
            listener.onResult(filedResult);
            return;
        }
        // A missing or empty list skips the server lookup and answers success with an empty
        // friends list.
        ArrayList<Bundle> friendKakaoDataList = additionalInfo.getParcelableArrayList("KEY_FRIEND_LIST");
        if (friendKakaoDataList != null && !friendKakaoDataList.isEmpty()) {
            List<String> friendList = new ArrayList<>();
            // Friend ids are collected in list order. processFriendsResult depends on this when it
            // compares sizes with the server's answer.
            for (Bundle friendKakaoData : friendKakaoDataList) {
                friendList.add(friendKakaoData.getString("KEY_ID"));
            }
            // One request resolves every friend id to the account numbers linked through the Kakao
            // login type.
            NXToyGetNPSNsRequest getNPSNsRequest = new NXToyGetNPSNsRequest(NXToyLoginType.LoginTypeKakao.getValue(), friendList);
            NXToyRequestPostman.getInstance().postRequest(getNPSNsRequest, result1 -> onFriendsNpsnsResult(listener, appContext, friendKakaoDataList, result1));
            return;
        }
        NXPKakaoFriendsResult emptyResult = new NXPKakaoFriendsResult();
        emptyResult.requestTag = NXToyRequestTag.GetKakaoFriends.getValue();
        emptyResult.result.friends = new ArrayList<>();
        listener.onResult(emptyResult);
    }

    /**
     * A failed lookup is reported with the server's code, text and detail, tagged GetKakaoFriends.
     */
    private void onFriendsNpsnsResult(NXPKakaoFriendsListener listener, Context appContext, ArrayList friendKakaoDataList, NXToyResult result1) {
        if (result1.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
            listener.onResult(new NXPKakaoFriendsResult(result1.errorCode, result1.errorText, result1.errorDetail, NXToyRequestTag.GetKakaoFriends.getValue()));
            return;
        }
        // The cast assumes the postman delivers an NXToyNPSNsResult for an NXToyGetNPSNsRequest.
        // processFriendsResult reads that type's fields.
        processFriendsResult(appContext, friendKakaoDataList, (NXToyNPSNsResult) result1, listener);
    }

    /**
     * Reduces the Kakao friends to those linked to an account and keeps each friend's first linked
     * number. It then fetches game meta info for the survivors. The result object is created here
     * and completed either here or in onFriendsMetaInfoResult.
     */
    private void processFriendsResult(Context appContext, List<Bundle> friendKakaoDataList, NXToyNPSNsResult npsnResult, NXPKakaoFriendsListener listener){
        Map<String, List<Long>> linkWithSNSInfo = npsnResult.result.linkWithSNS;
        List<Long> npSNS = npsnResult.result.npSNs;

        NXPKakaoFriendsResult result = new NXPKakaoFriendsResult();
        result.requestTag = NXToyRequestTag.GetKakaoFriends.getValue();

        // The size of npSNs is used only as a consistency check. For example, 5 friends sent and 4
        // numbers returned ends with KAKAO_GET_FRIENDS_FAILED and the mismatch text, and no friend
        // is listed.
        if (linkWithSNSInfo == null || npSNS == null || npSNS.size() != friendKakaoDataList.size()){
            result.errorCode = NXToyErrorCode.KAKAO_GET_FRIENDS_FAILED.getCode();
            result.errorText = NXToyLocaleManager.getInstance(appContext).getString(R.string.npres_mismatch_friend_size);
            listener.onResult(result);
            return;
        }

        ArrayList<NXPKakaoFriendInfo> friendList = new ArrayList<>();
        List<String> friendNPSNList = new ArrayList<>();

        // Friends are looked up in linkWithSNS by Kakao id. Given friends A, B and C with
        // linkWithSNS {A:[101,102], B:[]}, only A survives, with account number "101". B (empty
        // list) and C (no entry) are skipped.
        for (Bundle friendKakaoData : friendKakaoDataList){
            String friendId = friendKakaoData.getString("KEY_ID");
            List<Long> friendNPSNS = linkWithSNSInfo.get(friendId);
            if (friendNPSNS == null || friendNPSNS.isEmpty()){
                continue;
            }
            // only the first linked NPSN is used
            String friendNPSN = String.valueOf(friendNPSNS.get(0));
            friendList.add(makeKakaoFriendInfo(friendKakaoData, friendNPSN));
            friendNPSNList.add(friendNPSN);
        }

        // With no linked friends the result is a success with an empty list, totalCount 0 and
        // hasNext false, and no meta info request is made.
        if (friendList.isEmpty()){
            result.result.friends = friendList;
            result.result.totalCount = 0;
            result.result.hasNext = false;
            listener.onResult(result);
            return;
        }

        // friendNPSNList lists the same account numbers in the same order as friendList.
        NXPGames.getInstance().getMetaInfoListByNpsns(appContext, friendNPSNList, metaInfoResult -> onFriendsMetaInfoResult(result, listener, friendList, metaInfoResult));
    }

    /**
     * A meta info failure copies that error into the shared result and reports it without setting
     * the friend list. On success all friends are returned in one page: totalCount equals the list
     * size and hasNext is false.
     */
    private static void onFriendsMetaInfoResult(NXPKakaoFriendsResult result, NXPKakaoFriendsListener listener, ArrayList friendList, NXPGameMetaInfoListResult metaInfoResult) {
        if (metaInfoResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
            result.errorCode = metaInfoResult.errorCode;
            result.errorText = metaInfoResult.errorText;
            result.errorDetail = metaInfoResult.errorDetail;
            listener.onResult(result);
            return;
        }
        result.result.friends = friendList;
        result.result.totalCount = friendList.size();
        result.result.hasNext = false;
        // A null contents map still counts as success. The friends are returned with no meta lists
        // attached.
        Map<String, List<NXPGameMetaInfo>> contents = metaInfoResult.result.contents;
        if (contents == null) {
            listener.onResult(result);
            return;
        }
        // contents is keyed by the account number as a string, the same form that built the
        // request list. For example, npsn 101 looks up "101". A friend with no entry gets a null
        // metaList.
        for (NXPKakaoFriendInfo friendInfo : result.result.friends) {
            friendInfo.metaList = contents.get(String.valueOf(friendInfo.npsn));
        }
        listener.onResult(result);
    }

    public void getUserInfo(@NonNull Activity activity, @NonNull NXPKakaoUserInfoListener listener){
        Context context = activity.getApplicationContext();
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(context);

        NXPKakao kakaoClient = NXPProviderManager.getInstance().getKakaoProvider();
        if (isKakaoNotSupported(kakaoClient)){
            ToyLog.d("kakao is not supported.");
            listener.onResult(new NXPKakaoUserInfoResult(NXToyErrorCode.UNSUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)));
            return;
        }

        if (!kakaoClient.isConnectionSupported()){
            listener.onResult(new NXPKakaoUserInfoResult(NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)));
            return;
        }

        kakaoClient.getUserInfo(context, (errorCode, errorMessage, additionalInfo) -> onUserInfoRequested(listener, localeManager, context, kakaoClient, errorCode, errorMessage, additionalInfo));
    }

    /**
     * A failed profile fetch is reported with the get-userinfo-fail text and Kakao's message. A
     * successful one goes on to validation, carrying the profile bundle in the lambda.
     */
    private void onUserInfoRequested(NXPKakaoUserInfoListener listener, NXToyLocaleManager localeManager, Context context, NXPKakao kakaoClient, int errorCode, String errorMessage, Bundle additionalInfo) {
        if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
            listener.onResult(new NXPKakaoUserInfoResult(errorCode, localeManager.getString(R.string.npres_get_userinfo_fail), errorMessage));
            return;
        }
        validateKakaoConnection(context, kakaoClient, false, result -> onUserInfoValidated(listener, additionalInfo, result));
    }

    /**
     * Validation failures are copied unchanged. On success the info is built from the profile
     * bundle plus the session's user id, which makeKakaoUserInfo passes on as the guid. Its npsn
     * is parsed from that id.
     */
    private void onUserInfoValidated(NXPKakaoUserInfoListener listener, Bundle additionalInfo, NXPKakaoConnectionResult result) {
        if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
            NXPKakaoUserInfoResult failedResult = new NXPKakaoUserInfoResult();
            failedResult.errorCode = result.errorCode;
            failedResult.errorText = result.errorText;
            failedResult.errorDetail = result.errorDetail;
            listener.onResult(failedResult);
            return;
        }
        String loginId = NXToySessionManager.getInstance().getSession().getUserId();
        NXPKakaoUserInfoResult userInfoResult = new NXPKakaoUserInfoResult();
        userInfoResult.result = makeKakaoUserInfo(additionalInfo, loginId);
        listener.onResult(userInfoResult);
    }

    /**
     * Guild chat creation: refresh the local player, get nickname usage agreement (skipped when
     * already given), then send the create request. If the first request answers
     * KAKAO_SERVER_NO_PERMISSION, the guild chat agreement is shown and the request is retried
     * once, with the flag cleared so that a second refusal is not prompted again.
     */
    public void createGuildChat(@NonNull Activity activity, @NonNull String groupUrlId, @NonNull String chatId, @NonNull String roleId,
                                @Nullable String guid, @Nullable String userId, @Nullable String memberName, @Nullable String templateId,
                                @Nullable NXPCreateKakaoGuildChatListener listener){
        Context context = activity.getApplicationContext();
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(context);

        NXPKakao kakaoClient = NXPProviderManager.getInstance().getKakaoProvider();
        if (isKakaoNotSupported(kakaoClient)) {
            ToyLog.d("kakao is not supported.");
            if (listener != null) {
                listener.onResult(new NXPCreateKakaoGuildChatResult(NXToyErrorCode.UNSUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)));
            }
            return;
        }

        if (!kakaoClient.isConnectionSupported()) {
            if (listener != null) {
                listener.onResult(new NXPCreateKakaoGuildChatResult(NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)));
            }
            return;
        }

        // The lambda passes this to a static helper, which calls back into the instance for the
        // rest of the flow.
        kakaoClient.refreshLocalPlayer(context, (errorCode, errorMessage, additionalInfo) ->
                onCreateGuildChatRefreshed(this, listener, localeManager, activity, kakaoClient, groupUrlId, chatId, roleId, guid, userId, memberName, templateId, errorCode, errorMessage, additionalInfo));
    }

    /**
     * Static bridge that only forwards every argument to runCreateGuildChat on the given manager.
     */
    private static void onCreateGuildChatRefreshed(NXPKakaoSocialManager manager,
            NXPCreateKakaoGuildChatListener listener, NXToyLocaleManager localeManager,
            Activity activity, NXPKakao kakaoClient, String groupUrlId, String chatId,
            String roleId, String guid, String userId, String memberName, String templateId,
            int errorCode, String errorMessage, Bundle additionalInfo) {
        manager.runCreateGuildChat(listener, localeManager, activity, kakaoClient, groupUrlId, chatId,
                roleId, guid, userId, memberName, templateId, errorCode, errorMessage, additionalInfo);
    }

    /**
     * A refresh failure gets the create-failed text. On success the refreshed bundle's KEY_ID
     * becomes myId, which both the agreement check and the server request use.
     */
    private void runCreateGuildChat(NXPCreateKakaoGuildChatListener listener,
            NXToyLocaleManager localeManager, Activity activity, NXPKakao kakaoClient,
            String groupUrlId, String chatId, String roleId, String guid, String userId,
            String memberName, String templateId, int errorCode, String errorMessage,
            Bundle additionalInfo) {
        if (errorCode != NXToyErrorCode.SUCCESS.getCode()){
            if (listener != null){
                listener.onResult(new NXPCreateKakaoGuildChatResult(errorCode, localeManager.getString(R.string.npres_kakao_create_guild_chat_failed), errorMessage));
            }
            return;
        }
        String myId = additionalInfo.getString("KEY_ID");
        showNicknameAgreementPopup(activity, kakaoClient, myId, (status, statusMessage, bundle) -> onNicknameAgreementAnswered(listener, localeManager, activity, kakaoClient, groupUrlId, myId, chatId, roleId, guid, userId, memberName, templateId, status, statusMessage, bundle));
    }

    /**
     * A refused nickname popup reports KAKAO_NICKNAME_AGREEMENT_CANCELED with the
     * nickname-canceled text. Agreement starts the first create attempt with
     * withGuildChatAgreement true.
     */
    private void onNicknameAgreementAnswered(NXPCreateKakaoGuildChatListener listener, NXToyLocaleManager localeManager, Activity activity, NXPKakao kakaoClient, String groupUrlId, String myId, String chatId, String roleId, String guid, String userId, String memberName, String templateId, int status, String statusMessage, Bundle bundle) {
        if (status != NXToyErrorCode.SUCCESS.getCode()) {
            if (listener != null){
                listener.onResult(new NXPCreateKakaoGuildChatResult(status, localeManager.getString(R.string.npres_kakao_nickname_agreement_canceled), statusMessage));
            }
            return;
        }
        createGuildChat(activity, kakaoClient, groupUrlId, myId, chatId, roleId, guid, userId, memberName, templateId, true, listener);
    }

    /**
     * Sends the create request. The flag travels with the callback and decides whether a
     * permission refusal may open the guild chat agreement.
     */
    private void createGuildChat(Activity activity, NXPKakao kakaoClient, String groupUrlId, String myId, String chatId, String roleId, String guid, String userId, String memberName, String templateId, boolean withGuildChatAgreement, NXPCreateKakaoGuildChatListener listener){
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity.getApplicationContext());

        NXPCreateKakaoGuildChatRequest request = new NXPCreateKakaoGuildChatRequest(groupUrlId, chatId, myId, roleId, guid, userId, memberName, templateId);
        NXToyRequestPostman.getInstance().postRequest(request, result -> onCreateGuildChatResult(this, withGuildChatAgreement, kakaoClient, activity, listener, localeManager, groupUrlId, myId, chatId, roleId, guid, userId, memberName, templateId, result));
    }

    /**
     * Static bridge that forwards the server result and the full request state to
     * handleCreateGuildChatResult.
     */
    private static void onCreateGuildChatResult(NXPKakaoSocialManager manager, boolean withGuildChatAgreement, NXPKakao kakaoClient, Activity activity, NXPCreateKakaoGuildChatListener listener, NXToyLocaleManager localeManager, String groupUrlId, String myId, String chatId, String roleId, String guid, String userId, String memberName, String templateId, NXToyResult result) {
        manager.handleCreateGuildChatResult(withGuildChatAgreement, kakaoClient, activity, listener, localeManager, groupUrlId, myId, chatId, roleId, guid, userId, memberName, templateId, result);
    }

    /**
     * The checks run in this order. A permission refusal on the first attempt opens the agreement,
     * and this check comes before the cast. INVALID_NPSN is passed to the listener without a
     * dialog. Any other error shows an alert first, and the listener hears about it only after the
     * confirm tap. On success errorText and errorDetail are cleared before delivery.
     */
    private void handleCreateGuildChatResult(boolean withGuildChatAgreement, NXPKakao kakaoClient, Activity activity, NXPCreateKakaoGuildChatListener listener, NXToyLocaleManager localeManager, String groupUrlId, String myId, String chatId, String roleId, String guid, String userId, String memberName, String templateId, NXToyResult result) {
        if (withGuildChatAgreement && result.errorCode == NXToyErrorCode.KAKAO_SERVER_NO_PERMISSION.getCode()) {
            kakaoClient.showGuildChatAgreement(activity, (status, msg, bundle) -> onGuildChatAgreementAnswered(listener, localeManager, activity, kakaoClient, groupUrlId, myId, chatId, roleId, guid, userId, memberName, templateId, status, msg, bundle));
            return;
        }
        // The cast assumes the postman delivers an NXPCreateKakaoGuildChatResult for this request.
        // It only happens after the agreement branch has returned.
        NXPCreateKakaoGuildChatResult createResult = (NXPCreateKakaoGuildChatResult) result;
        if (result.errorCode == NXToyErrorCode.INVALID_NPSN.getCode()) {
            if (listener != null) {
                listener.onResult(createResult);
            }
            return;
        }
        if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
            // The listener receives the original server result once the alert is confirmed. The
            // dialog's own SUCCESS result is ignored.
            showAlertDialog(activity, localeManager.getString(R.string.npres_kakao_common_error_popup_title), result.errorText, result3 -> notifyCreateGuildChatResult(listener, createResult, result3));
            return;
        }
        if (listener != null) {
            createResult.errorText = "";
            createResult.errorDetail = "";
            listener.onResult(createResult);
        }
    }

    /**
     * Ignores the dialog's result and forwards the server result kept from before the alert.
     */
    private static void notifyCreateGuildChatResult(NXPCreateKakaoGuildChatListener listener, NXPCreateKakaoGuildChatResult kakaoResult, NXToyResult result) {
        if (listener != null) {
            listener.onResult(kakaoResult);
        }
    }

    /**
     * A cancelled agreement gets its own text, and any other agreement failure gets the
     * create-failed text, with the client's message as the detail. Acceptance retries the request
     * with the flag false, so a repeated KAKAO_SERVER_NO_PERMISSION goes to the error alert
     * instead of reopening the agreement.
     */
    private void onGuildChatAgreementAnswered(NXPCreateKakaoGuildChatListener listener,
            NXToyLocaleManager localeManager, Activity activity, NXPKakao kakaoClient,
            String groupUrlId, String myId, String chatId, String roleId, String guid, String userId,
            String memberName, String templateId, int status,
            String msg, Bundle bundle) {
        if (status != NXToyErrorCode.SUCCESS.getCode()) {
            if (listener != null) {
                String errorMsg = (status == NXToyErrorCode.KAKAO_GUILD_CHAT_AGREEMENT_CANCELED.getCode()) ? localeManager.getString(R.string.npres_kakao_guildchat_agreement_canceled) : localeManager.getString(R.string.npres_kakao_create_guild_chat_failed);
                NXPCreateKakaoGuildChatResult kakaoResult = new NXPCreateKakaoGuildChatResult();
                kakaoResult.errorCode = status;
                kakaoResult.errorText = errorMsg;
                kakaoResult.errorDetail = msg;
                listener.onResult(kakaoResult);
            }
            return;
        }
        createGuildChat(activity, kakaoClient, groupUrlId, myId, chatId, roleId, guid, userId, memberName, templateId, false, listener);
    }

    /**
     * Join flow with the same shape as createGuildChat: refresh, nickname agreement, server
     * request, and at most one guild chat agreement followed by one retry.
     */
    public void joinGuildChat(@NonNull Activity activity, @NonNull String chatId, @NonNull String roleId, @Nullable String guid, @Nullable String userId, @Nullable NPListener listener) {
        Context context = activity.getApplicationContext();
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(context);

        NXPKakao kakaoClient = NXPProviderManager.getInstance().getKakaoProvider();
        if (isKakaoNotSupported(kakaoClient)){
            ToyLog.d("kakao is not supported.");
            if (listener != null){
                listener.onResult(new NXPJoinKakaoGuildChatResult(NXToyErrorCode.UNSUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)));
            }
            return;
        }

        if (!kakaoClient.isConnectionSupported()) {
            if (listener != null){
                listener.onResult(new NXPJoinKakaoGuildChatResult(NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)));
            }
            return;
        }

        kakaoClient.refreshLocalPlayer(context, (errorCode, errorMessage, additionalInfo) -> onJoinGuildChatNicknameRequested(listener, localeManager, activity, kakaoClient, chatId, roleId, guid, userId, errorCode, errorMessage, additionalInfo));
    }

    /**
     * A refresh failure gets the join-failed text. Otherwise KEY_ID from the refreshed player
     * becomes myId for the agreement and the join request.
     */
    private void onJoinGuildChatNicknameRequested(NPListener listener, NXToyLocaleManager localeManager, Activity activity, NXPKakao kakaoClient, String chatId, String roleId, String guid, String userId, int errorCode, String errorMessage, Bundle additionalInfo) {
        if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
            if (listener != null){
                listener.onResult(new NXPJoinKakaoGuildChatResult(errorCode, localeManager.getString(R.string.npres_kakao_join_guild_chat_failed), errorMessage));
            }
            return;
        }
        String myId = additionalInfo.getString("KEY_ID");
        showNicknameAgreementPopup(activity, kakaoClient, myId, (status, statusMessage, bundle) -> onJoinGuildChatNicknameAgreed(listener, localeManager, activity, kakaoClient, chatId, myId, roleId, guid, userId, status, statusMessage, bundle));
    }

    /**
     * A nickname refusal ends the flow. Agreement sends the first join attempt with
     * withGuildChatAgreement true.
     */
    private void onJoinGuildChatNicknameAgreed(NPListener listener, NXToyLocaleManager localeManager, Activity activity, NXPKakao kakaoClient, String chatId, String myId, String roleId, String guid, String userId, int status, String statusMessage, Bundle bundle) {
        if (status != NXToyErrorCode.SUCCESS.getCode()) {
            if (listener != null){
                listener.onResult(new NXPJoinKakaoGuildChatResult(status, localeManager.getString(R.string.npres_kakao_nickname_agreement_canceled), statusMessage));
            }
            return;
        }
        joinGuildChat(activity, kakaoClient, chatId, myId, roleId, guid, userId, true, listener);
    }

    /**
     * Sends the join request. The flag decides whether a permission refusal may open the guild
     * chat agreement.
     */
    private void joinGuildChat(Activity activity, NXPKakao kakaoClient, String chatId, String myId, String roleId, String guid, String userId, boolean withGuildChatAgreement, NPListener listener){
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity.getApplicationContext());

        NXPJoinKakaoGuildChatRequest request = new NXPJoinKakaoGuildChatRequest(myId, chatId, roleId, guid, userId);
        NXToyRequestPostman.getInstance().postRequest(request, result -> handleJoinGuildChatResult(withGuildChatAgreement, kakaoClient, activity, listener, localeManager, chatId, myId, roleId, guid, userId, result));
    }

    /**
     * Same ordering as the create handler, but the server result is forwarded as an NXToyResult
     * without a cast. INVALID_NPSN skips the alert. Other errors are reported after the alert is
     * confirmed. On success errorText and errorDetail are cleared.
     */
    private void handleJoinGuildChatResult(boolean withGuildChatAgreement, NXPKakao kakaoClient, Activity activity, NPListener listener, NXToyLocaleManager localeManager, String chatId, String myId, String roleId, String guid, String userId, NXToyResult result) {
        if (withGuildChatAgreement && result.errorCode == NXToyErrorCode.KAKAO_SERVER_NO_PERMISSION.getCode()) {
            kakaoClient.showGuildChatAgreement(activity, (status, msg, bundle) -> onJoinGuildChatAgreementAnswered(listener, localeManager, activity, kakaoClient, chatId, myId, roleId, guid, userId, status, msg, bundle));
            return;
        }
        if (result.errorCode == NXToyErrorCode.INVALID_NPSN.getCode()) {
            if (listener != null) {
                listener.onResult(result);
            }
            return;
        }
        if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
            showAlertDialog(activity, localeManager.getString(R.string.npres_kakao_common_error_popup_title), result.errorText, dialogResult -> notifyJoinGuildChatResult(listener, result, dialogResult));
            return;
        }
        if (listener != null) {
            result.errorText = "";
            result.errorDetail = "";
            listener.onResult(result);
        }
    }

    /**
     * Ignores the dialog result and forwards the join result kept from before the alert.
     */
    private static void notifyJoinGuildChatResult(NPListener listener, NXToyResult result, NXToyResult dialogResult) {
        if (listener != null) {
            listener.onResult(result);
        }
    }

    /**
     * A cancelled agreement and other failures get different texts. Acceptance retries once with
     * the flag false, so a second permission refusal is reported through the error alert.
     */
    private void onJoinGuildChatAgreementAnswered(NPListener listener, NXToyLocaleManager localeManager, Activity activity, NXPKakao kakaoClient, String chatId, String myId, String roleId, String guid, String userId, int status, String msg, Bundle bundle) {
        if (status != NXToyErrorCode.SUCCESS.getCode()) {
            if (listener != null){
                String errorMsg = (status == NXToyErrorCode.KAKAO_GUILD_CHAT_AGREEMENT_CANCELED.getCode()) ? localeManager.getString(R.string.npres_kakao_guildchat_agreement_canceled) : localeManager.getString(R.string.npres_kakao_join_guild_chat_failed);
                NXToyResult kakaoResult = new NXPJoinKakaoGuildChatResult();
                kakaoResult.errorCode = status;
                kakaoResult.errorText = errorMsg;
                kakaoResult.errorDetail = msg;
                listener.onResult(kakaoResult);
            }
            return;
        }
        joinGuildChat(activity, kakaoClient, chatId, myId, roleId, guid, userId, false, listener);
    }

    /**
     * Leave flow with no popups: refresh the local player to get the caller's id, then send the
     * leave request with chatId and the optional guid.
     */
    public void leaveGuildChat(@NonNull Context context, @NonNull String chatId, @Nullable String guid, @Nullable NPListener listener){
        Context appContext = context.getApplicationContext();
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(appContext);

        NXPKakao kakaoClient = NXPProviderManager.getInstance().getKakaoProvider();
        if (isKakaoNotSupported(kakaoClient)){
            ToyLog.d("kakao is not supported.");
            if (listener != null){
                listener.onResult(new NXPLeaveKakaoGuildChatResult(NXToyErrorCode.UNSUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)));
            }
            return;
        }

        if (!kakaoClient.isConnectionSupported()){
            if (listener != null){
                listener.onResult(new NXPLeaveKakaoGuildChatResult(NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)));
            }
            return;
        }

        kakaoClient.refreshLocalPlayer(appContext, (errorCode, errorMessage, additionalInfo) -> onLeaveGuildChatTokenReady(listener, localeManager, chatId, guid, errorCode, errorMessage, additionalInfo));
    }

    /**
     * A refresh failure gets the leave-failed text. Otherwise KEY_ID from the refreshed bundle
     * identifies the member who is leaving.
     */
    private static void onLeaveGuildChatTokenReady(NPListener listener, NXToyLocaleManager localeManager, String chatId, String guid, int errorCode, String errorMessage, Bundle additionalInfo) {
        if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
            if (listener != null) {
                listener.onResult(new NXPLeaveKakaoGuildChatResult(errorCode, localeManager.getString(R.string.npres_kakao_leave_guild_chat_failed), errorMessage));
            }
            return;
        }
        String loginId = additionalInfo.getString("KEY_ID");
        NXPLeaveKakaoGuildChatRequest request = new NXPLeaveKakaoGuildChatRequest(loginId, chatId, guid);
        NXToyRequestPostman.getInstance().postRequest(request, result -> notifyLeaveGuildChatResult(listener, result));
    }

    /**
     * A null listener drops the result. On success errorText and errorDetail are cleared so that
     * callers see empty strings. Failures keep the server's texts.
     */
    private static void notifyLeaveGuildChatResult(NPListener listener, NXToyResult result) {
        if (listener != null) {
            if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                result.errorText = "";
                result.errorDetail = "";
            }
            listener.onResult(result);
        }
    }

    /**
     * Profile update flow: refresh to get the caller's id, then send chatId, roleId and the
     * optional guid and userId to the server.
     */
    public void updateGuildChatProfile(@NonNull Context context, @NonNull String chatId, @NonNull String roleId, @Nullable String guid, @Nullable String userId, @Nullable NPListener listener){
        Context appContext = context.getApplicationContext();
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(appContext);

        NXPKakao kakaoClient = NXPProviderManager.getInstance().getKakaoProvider();
        if (isKakaoNotSupported(kakaoClient)){
            ToyLog.d("kakao is not supported.");
            if (listener != null) {
                listener.onResult(new NXPUpdateKakaoGuildChatProfileResult(NXToyErrorCode.UNSUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)));
            }
            return;
        }

        if (!kakaoClient.isConnectionSupported()){
            if (listener != null) {
                listener.onResult(new NXPUpdateKakaoGuildChatProfileResult(NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)));
            }
            return;
        }

        kakaoClient.refreshLocalPlayer(appContext, (errorCode, errorMessage, additionalInfo) -> onUpdateProfileTokenReady(listener, localeManager, chatId, roleId, guid, userId, errorCode, errorMessage, additionalInfo));
    }

    /**
     * A refresh failure gets the update-profile-failed text. Otherwise the refreshed KEY_ID is
     * sent as the caller's id.
     */
    private static void onUpdateProfileTokenReady(NPListener listener, NXToyLocaleManager localeManager, String chatId, String roleId, String guid, String userId, int errorCode, String errorMessage, Bundle additionalInfo) {
        if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
            if (listener != null) {
                listener.onResult(new NXPUpdateKakaoGuildChatProfileResult(errorCode, localeManager.getString(R.string.npres_kakao_update_guild_chat_profile_failed), errorMessage));
            }
            return;
        }
        String loginId = additionalInfo.getString("KEY_ID");
        NXPUpdateKakaoGuildChatProfileRequest request = new NXPUpdateKakaoGuildChatProfileRequest(loginId, chatId, roleId, guid, userId);
        NXToyRequestPostman.getInstance().postRequest(request, result -> notifyUpdateProfileResult(listener, result));
    }

    /**
     * On success the server's texts are cleared so that callers see empty strings. A null listener
     * drops the result.
     */
    private static void notifyUpdateProfileResult(NPListener listener, NXToyResult result) {
        if (listener != null) {
            if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                result.errorText = "";
                result.errorDetail = "";
            }
            listener.onResult(result);
        }
    }

    /**
     * Delete flow: refresh to get the caller's id, then send the delete request for chatId with
     * the optional guid.
     */
    public void deleteGuildChat(@NonNull Context context, @NonNull String chatId, @Nullable String guid, @Nullable NPListener listener){
        Context appContext = context.getApplicationContext();
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(appContext);

        NXPKakao kakaoClient = NXPProviderManager.getInstance().getKakaoProvider();
        if (isKakaoNotSupported(kakaoClient)){
            ToyLog.d("kakao is not supported.");
            if (listener != null){
                listener.onResult(new NXPDeleteKakaoGuildChatResult(NXToyErrorCode.UNSUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)));
            }
            return;
        }

        if (!kakaoClient.isConnectionSupported()){
            if (listener != null){
                listener.onResult(new NXPDeleteKakaoGuildChatResult(NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)));
            }
            return;
        }

        kakaoClient.refreshLocalPlayer(appContext, (errorCode, errorMessage, additionalInfo) -> onDeleteGuildChatTokenReady(listener, localeManager, chatId, guid, errorCode, errorMessage, additionalInfo));
    }

    /**
     * A refresh failure gets the delete-failed text. Otherwise the refreshed KEY_ID identifies who
     * asks for the deletion.
     */
    private static void onDeleteGuildChatTokenReady(NPListener listener, NXToyLocaleManager localeManager, String chatId, String guid, int errorCode, String errorMessage, Bundle additionalInfo) {
        if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
            if (listener != null) {
                listener.onResult(new NXPDeleteKakaoGuildChatResult(errorCode, localeManager.getString(R.string.npres_kakao_delete_guild_chat_failed), errorMessage));
            }
            return;
        }
        String loginId = additionalInfo.getString("KEY_ID");
        NXPDeleteKakaoGuildChatRequest request = new NXPDeleteKakaoGuildChatRequest(loginId, chatId, guid);
        NXToyRequestPostman.getInstance().postRequest(request, result -> notifyDeleteGuildChatResult(listener, result));
    }

    /**
     * On success errorText and errorDetail are cleared. Failures are forwarded with the server's
     * texts.
     */
    private static void notifyDeleteGuildChatResult(NPListener listener, NXToyResult result) {
        if (listener != null) {
            if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                result.errorText = "";
                result.errorDetail = "";
            }
            listener.onResult(result);
        }
    }

    /**
     * Removes targetUserId from chatId. The requesting member's id is not passed in but taken from
     * the refreshed local player.
     */
    public void removeGuildChatUser(@NonNull Context context, @NonNull String targetUserId, @NonNull String chatId, @Nullable String guid, @Nullable NPListener listener){
        Context appContext = context.getApplicationContext();
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(appContext);

        NXPKakao kakaoClient = NXPProviderManager.getInstance().getKakaoProvider();
        if (isKakaoNotSupported(kakaoClient)){
            ToyLog.d("kakao is not supported.");
            if (listener != null){
                listener.onResult(new NXPRemoveKakaoGuildChatUserResult(NXToyErrorCode.UNSUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)));
            }
            return;
        }

        if (!kakaoClient.isConnectionSupported()){
            if (listener != null){
                listener.onResult(new NXPRemoveKakaoGuildChatUserResult(NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)));
            }
            return;
        }

        kakaoClient.refreshLocalPlayer(appContext, (errorCode, errorMessage, additionalInfo) -> onRemoveGuildChatUserTokenReady(listener, localeManager, targetUserId, chatId, guid, errorCode, errorMessage, additionalInfo));
    }

    /**
     * Two ids go to the server: loginId, from the refresh, is the requester and targetUserId is
     * the member removed. A refresh failure gets the remove-user-failed text.
     */
    private static void onRemoveGuildChatUserTokenReady(NPListener listener, NXToyLocaleManager localeManager, String targetUserId, String chatId, String guid, int errorCode, String errorMessage, Bundle additionalInfo) {
        if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
            if (listener != null) {
                listener.onResult(new NXPRemoveKakaoGuildChatUserResult(errorCode, localeManager.getString(R.string.npres_kakao_remove_guild_chat_user_failed), errorMessage));
            }
            return;
        }
        String loginId = additionalInfo.getString("KEY_ID");
        NXPKickFromKakaoGuildChatRequest request = new NXPKickFromKakaoGuildChatRequest(loginId, targetUserId, chatId, guid);
        NXToyRequestPostman.getInstance().postRequest(request, result -> notifyRemoveGuildChatUserResult(listener, result));
    }

    /**
     * On success errorText and errorDetail are cleared before the result reaches a non-null
     * listener.
     */
    private static void notifyRemoveGuildChatUserResult(NPListener listener, NXToyResult result) {
        if (listener != null) {
            if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                result.errorText = "";
                result.errorDetail = "";
            }
            listener.onResult(result);
        }
    }

    /**
     * Feed message flow: refresh to get the sender's id, then post objectType with the optional
     * title and description to chatId.
     */
    public void sendGuildChatFeedMessage(@NonNull Context context, @NonNull String chatId, @NonNull String objectType, @Nullable String feedTitle, @Nullable String feedDesc, @Nullable NPListener listener){
        Context appContext = context.getApplicationContext();
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(appContext);

        NXPKakao kakaoClient = NXPProviderManager.getInstance().getKakaoProvider();
        if (isKakaoNotSupported(kakaoClient)){
            ToyLog.d("kakao is not supported.");
            if (listener != null){
                listener.onResult(new NXPSendKakaoGuildChatFeedMessageResult(NXToyErrorCode.UNSUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)));
            }
            return;
        }

        if (!kakaoClient.isConnectionSupported()){
            if (listener != null){
                listener.onResult(new NXPSendKakaoGuildChatFeedMessageResult(NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)));
            }
            return;
        }

        kakaoClient.refreshLocalPlayer(appContext, (errorCode, errorMessage, additionalInfo) -> onSendFeedMessageTokenReady(listener, localeManager, chatId, objectType, feedTitle, feedDesc, errorCode, errorMessage, additionalInfo));
    }

    /**
     * The feed and template flows share the send-message-failed text when the refresh fails.
     */
    private static void onSendFeedMessageTokenReady(NPListener listener, NXToyLocaleManager localeManager, String chatId, String objectType, String feedTitle, String feedDesc, int errorCode, String errorMessage, Bundle additionalInfo) {
        if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
            if (listener != null) {
                listener.onResult(new NXPSendKakaoGuildChatFeedMessageResult(errorCode, localeManager.getString(R.string.npres_kakao_send_guild_chat_message_failed), errorMessage));
            }
            return;
        }
        String loginId = additionalInfo.getString("KEY_ID");
        NXPSendFeedMessageToKakaoGuildChatRequest request = new NXPSendFeedMessageToKakaoGuildChatRequest(loginId, chatId, objectType, feedTitle, feedDesc);
        NXToyRequestPostman.getInstance().postRequest(request, result -> notifySendFeedMessageResult(listener, result));
    }

    /**
     * On success errorText and errorDetail are cleared. Failures keep the server's texts.
     */
    private static void notifySendFeedMessageResult(NPListener listener, NXToyResult result) {
        if (listener != null) {
            if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                result.errorText = "";
                result.errorDetail = "";
            }
            listener.onResult(result);
        }
    }

    /**
     * Template message flow. templateArgs and serverCallbackArgs may be null and are passed to the
     * request as they are.
     */
    public void sendGuildChatTemplateMessage(@NonNull Context context, @NonNull String chatId, @NonNull String templateId, @Nullable Map<String, String> templateArgs, @Nullable String serverCallbackArgs, @Nullable NPListener listener){
        Context appContext = context.getApplicationContext();
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(appContext);

        NXPKakao kakaoClient = NXPProviderManager.getInstance().getKakaoProvider();
        if (isKakaoNotSupported(kakaoClient)){
            ToyLog.d("kakao is not supported.");
            if (listener != null){
                listener.onResult(new NXPSendKakaoGuildChatTemplateMessageResult(NXToyErrorCode.UNSUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)));
            }
            return;
        }

        if (!kakaoClient.isConnectionSupported()){
            if (listener != null){
                listener.onResult(new NXPSendKakaoGuildChatTemplateMessageResult(NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)));
            }
            return;
        }

        kakaoClient.refreshLocalPlayer(appContext, (errorCode, errorMessage, additionalInfo) -> onSendTemplateMessageTokenReady(listener, localeManager, chatId, templateId, templateArgs, serverCallbackArgs, errorCode, errorMessage, additionalInfo));
    }

    /**
     * A refresh failure gets the send-message-failed text. Otherwise the refreshed KEY_ID is sent
     * as the sender.
     */
    private static void onSendTemplateMessageTokenReady(NPListener listener, NXToyLocaleManager localeManager, String chatId, String templateId, Map<String, String> templateArgs, String serverCallbackArgs, int errorCode, String errorMessage, Bundle additionalInfo) {
        if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
            if (listener != null) {
                listener.onResult(new NXPSendKakaoGuildChatTemplateMessageResult(errorCode, localeManager.getString(R.string.npres_kakao_send_guild_chat_message_failed), errorMessage));
            }
            return;
        }
        String loginId = additionalInfo.getString("KEY_ID");
        NXPSendTemplateMessageToKakaoGuildChatRequest request = new NXPSendTemplateMessageToKakaoGuildChatRequest(loginId, chatId, templateId, templateArgs, serverCallbackArgs);
        NXToyRequestPostman.getInstance().postRequest(request, result -> notifySendTemplateMessageResult(listener, result));
    }

    /**
     * On success errorText and errorDetail are cleared before delivery to a non-null listener.
     */
    private static void notifySendTemplateMessageResult(NPListener listener, NXToyResult result) {
        if (listener != null) {
            if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                result.errorText = "";
                result.errorDetail = "";
            }
            listener.onResult(result);
        }
    }

    /**
     * Opens the chatting tab after local checks only. isConnected is the single connection test,
     * and no server validation or refresh is made.
     */
    public void openKakaoTalkChattingTab(@NonNull Activity activity, @Nullable NPListener listener){
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity.getApplicationContext());

        NXPKakao kakaoClient = NXPProviderManager.getInstance().getKakaoProvider();
        if (isKakaoNotSupported(kakaoClient)){
            ToyLog.d("kakao is not supported.");
            if (listener != null){
                listener.onResult(new NXToyResult(NXToyErrorCode.UNSUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error), "", NXToyRequestTag.OpenKakaoTalkChattingTab.getValue()));
            }
            return;
        }

        if (!kakaoClient.isConnectionSupported()){
            if (listener != null){
                listener.onResult(new NXToyResult(NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error), "", NXToyRequestTag.OpenKakaoTalkChattingTab.getValue()));
            }
            return;
        }

        // An unconnected client is reported as KAKAO_NOT_CONNECTED with the open-tab-failed text,
        // instead of the success that disconnect gives for the same state.
        if (!kakaoClient.isConnected()){
            if (listener != null){
                listener.onResult(new NXToyResult(NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode(), localeManager.getString(R.string.npres_kakao_open_chatting_tab_failed), "", NXToyRequestTag.OpenKakaoTalkChattingTab.getValue()));
            }
            return;
        }

        kakaoClient.openKakaoTalkChattingTab(activity, (errorCode, errorMessage, additionalInfo) -> onOpenChattingTabResult(listener, localeManager, errorCode, errorMessage, additionalInfo));
    }

    /**
     * Nothing is built when there is no listener. errorDetail always carries the client's message,
     * while errorText is set only on failure.
     */
    private static void onOpenChattingTabResult(NPListener listener, NXToyLocaleManager localeManager, int errorCode, String errorMessage, Bundle additionalInfo) {
        if (listener == null) {
            return;
        }
        NXToyResult result = new NXToyResult();
        result.errorCode = errorCode;
        result.errorDetail = errorMessage;
        result.requestTag = NXToyRequestTag.OpenKakaoTalkChattingTab.getValue();
        if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
            result.errorText = localeManager.getString(R.string.npres_kakao_open_chatting_tab_failed);
        }
        listener.onResult(result);
    }

    /**
     * A forced validation must succeed before the client's message settings screen opens. Its
     * answer then supplies isAllowedMessage.
     */
    public void showKakaoMessageSettings(@NonNull Activity activity, NXPKakaoMessageSettingsListener listener){
        Context context = activity.getApplicationContext();
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(context);

        NXPKakao kakaoClient = NXPProviderManager.getInstance().getKakaoProvider();
        if (isKakaoNotSupported(kakaoClient)){
            ToyLog.d("kakao is not supported.");
            if (listener != null){
                listener.onResult(new NXPKakaoMessageSettingsResult(NXToyErrorCode.UNSUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)));
            }
            return;
        }

        if (!kakaoClient.isConnectionSupported()){
            if (listener != null){
                listener.onResult(new NXPKakaoMessageSettingsResult(NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(), localeManager.getString(R.string.npres_kakao_not_supported_error)));
            }
            return;
        }

        validateKakaoConnection(context, kakaoClient, true, result -> onMessageSettingsValidated(listener, localeManager, kakaoClient, activity, result));
    }

    /**
     * KAKAO_NOT_CONNECTED and KAKAO_GET_USERINFO_FAILED are shown with the message-settings-failed
     * text. Other validation failures keep their own text. With no listener a failure ends
     * silently, but success still opens the settings screen.
     */
    private static void onMessageSettingsValidated(NXPKakaoMessageSettingsListener listener, NXToyLocaleManager localeManager, NXPKakao kakaoClient, Activity activity, NXPKakaoConnectionResult result) {
        if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
            if (listener == null) {
                return;
            }
            String errorText = result.errorText;
            if (result.errorCode == NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode() || result.errorCode == NXToyErrorCode.KAKAO_GET_USERINFO_FAILED.getCode()) {
                errorText = localeManager.getString(R.string.npres_kakao_message_settings_failed);
            }
            NXPKakaoMessageSettingsResult fieldResult = new NXPKakaoMessageSettingsResult();
            fieldResult.errorCode = result.errorCode;
            fieldResult.errorText = errorText;
            fieldResult.errorDetail = result.errorDetail;
            listener.onResult(fieldResult);
            return;
        }
        kakaoClient.showKakaoMessageSettings(activity, (errorCode, errorText, additionalInfo) -> onKakaoMessageSettingsResult(listener, localeManager, errorCode, errorText, additionalInfo));
    }

    /**
     * A non-KakaoTalk user gets a dedicated text, and other failures get the generic one. On
     * success isAllowedMessage comes from the callback bundle, and Bundle.getBoolean yields false
     * when the key is absent.
     */
    private static void onKakaoMessageSettingsResult(NXPKakaoMessageSettingsListener listener, NXToyLocaleManager localeManager, int errorCode, String errorText, Bundle additionalInfo) {
        if (listener == null) {
            return;
        }
        if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
            String errorMsg = errorCode == NXToyErrorCode.KAKAO_NOT_KAKAOTALK_USER.getCode() ? localeManager.getString(R.string.npres_kakao_not_kakaotalk_user_error) : localeManager.getString(R.string.npres_kakao_message_settings_failed);
            listener.onResult(new NXPKakaoMessageSettingsResult(errorCode, errorMsg, errorText));
            return;
        }
        NXPKakaoMessageSettingsResult result = new NXPKakaoMessageSettingsResult();
        result.result.isAllowedMessage = additionalInfo.getBoolean("KEY_IS_ALLOWED_MESSAGE");
        listener.onResult(result);
    }

    /**
     * The in-memory options are replaced before serializing, so popups use the new values even if
     * saving fails. A serialization error stores an empty string, and the next construction then
     * falls back to defaults.
     */
    public void setOptions(@NonNull NXPKakaoOptions options){
        this.options = options;

        String optionsStr = "";
        try {
            optionsStr = NXJsonUtil.toJsonString(this.options);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ToyLog.dd("setKakaoOptions options:" + optionsStr);

        // The options are written for the next process start. This instance already uses the new
        // object.
        NXToyCommonPreferenceController.getInstance().setKakaoOptions(optionsStr);
    }

    /**
     * Returns the live object. Changes made through it affect the next popup at once but are not
     * persisted until setOptions is called.
     */
    @NonNull
    public NXPKakaoOptions getOptions(){
        return options;
    }

    /**
     * Shared check that the current Kakao player is linked to the session's account on the server.
     * With forceRefresh the local player is refreshed first. Without it the cached player id is
     * checked synchronously, so the listener may run before this method returns. Both branches go
     * on to onValidateKakaoRefreshed.
     */
    private void validateKakaoConnection(@NonNull Context context, @NonNull NXPKakao kakaoClient, boolean forceRefresh, NXPKakaoConnectionListener listener){
        NPAuthListener npAuthListener = (errorCode, errorMessage, additionalInfo) -> onValidateKakaoRefreshed(listener, context, kakaoClient, errorCode, errorMessage, additionalInfo);
        if (forceRefresh) {
            kakaoClient.refreshLocalPlayer(context, npAuthListener);
        } else {
            // An empty cached id is reported as KAKAO_NOT_CONNECTED without any server request.
            if (NXStringUtil.isNullOrEmpty(kakaoClient.getCurrentPlayerId())) {
                // The synthesized results pass a null bundle. onValidateKakaoRefreshed never reads
                // additionalInfo, so this is enough.
                npAuthListener.onResult(NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode(), "", null);
            } else {
                npAuthListener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
            }
        }
    }

    /**
     * Any refresh failure is mapped to the get-userinfo-fail text, with the client's message as
     * the detail. Callers such as onSendInviteValidated then test the code, not the text.
     */
    private static void onValidateKakaoRefreshed(NXPKakaoConnectionListener listener, Context context, NXPKakao kakaoClient, int errorCode, String errorMessage, Bundle additionalInfo) {
        if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
            if (listener != null) {
                NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(context);
                listener.onResult(new NXPKakaoConnectionResult(errorCode, localeManager.getString(R.string.npres_get_userinfo_fail), errorMessage));
            }
            return;
        }
        // The local named memberKey holds the current player id and is what the server validates.
        // The local named accessToken holds the current member key. Both are copied into the
        // success result.
        final String memberKey = kakaoClient.getCurrentPlayerId();
        final String accessToken = kakaoClient.getCurrentMemberKey();
        NXToyValidateNPSNtoLinkMemIDRequest validateRequest = new NXToyValidateNPSNtoLinkMemIDRequest(NXToyLoginType.LoginTypeKakao.getValue(), memberKey);
        NXToyRequestPostman.getInstance().postRequest(validateRequest, result -> onValidateKakaoConnectionResult(kakaoClient, context, listener, memberKey, accessToken, result));
    }

    /**
     * INVALID_NPSN means this Kakao player is not linked to the account, so the client is logged
     * out before the error is copied. Other failures leave the Kakao session as it is.
     */
    private static void onValidateKakaoConnectionResult(NXPKakao kakaoClient, Context context, NXPKakaoConnectionListener listener, String memberKey, String accessToken, NXToyResult result) {
        if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
            if (result.errorCode == NXToyErrorCode.INVALID_NPSN.getCode()) {
                kakaoClient.logout(context, null);
            }
            if (listener != null) {
                NXPKakaoConnectionResult failedResult = new NXPKakaoConnectionResult();
                failedResult.errorCode = result.errorCode;
                failedResult.errorText = result.errorText;
                failedResult.errorDetail = result.errorDetail;
                listener.onResult(failedResult);
            }
            return;
        }
        if (listener != null) {
            NXPKakaoConnectionResult successResult = new NXPKakaoConnectionResult();
            String guid = NXToySessionManager.getInstance().getSession().getUserId();
            // The session user id doubles as the numeric account number: "12345" becomes 12345L,
            // and an empty or null id becomes 0L. The player id, member key and a fresh
            // getAccessToken call complete the result.
            successResult.result.npsn = NXStringUtil.isNullOrEmpty(guid) ? 0L : Long.parseLong(guid);
            successResult.result.guid = guid;
            successResult.result.playerId = memberKey;
            successResult.result.memberKey = accessToken;
            successResult.result.accessToken = kakaoClient.getAccessToken();
            listener.onResult(successResult);
        }
    }

    /**
     * Links the Kakao id and member key to the current account on the server. The token is not
     * sent and only travels through to the success result.
     */
    private void linkKakaoIDtoNPSN(@NonNull Activity activity, @NonNull NXPKakao kakaoClient, String loginId, String memberKey, String accessToken, NXPKakaoConnectionListener listener){
        int snsType = NXToyLoginType.LoginTypeKakao.getValue();
        NXToyLinkKakaoIDtoNPSNRequest linkRequest = new NXToyLinkKakaoIDtoNPSNRequest(snsType, loginId, memberKey);
        NXToyRequestPostman.getInstance().postRequest(linkRequest, result -> onLinkKakaoIdResult(kakaoClient, activity, listener, loginId, memberKey, accessToken, result));
    }

    /**
     * A failed link logs the Kakao client out, even when there is no listener, so no unlinked
     * Kakao session remains. Success shows a toast and reports the account number, parsed as in
     * validation, together with the login values captured at login.
     */
    private static void onLinkKakaoIdResult(NXPKakao kakaoClient, Activity activity, NXPKakaoConnectionListener listener, String loginId, String memberKey, String accessToken, NXToyResult result) {
        if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
            kakaoClient.logout(activity, null);
            if (listener != null){
                NXPKakaoConnectionResult failedResult = new NXPKakaoConnectionResult();
                failedResult.errorCode = result.errorCode;
                failedResult.errorText = result.errorText;
                failedResult.errorDetail = result.errorDetail;
                listener.onResult(failedResult);
            }
            return;
        }
        Context context = activity.getApplicationContext();
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(context);
        NXToastUtil.show(context, localeManager.getString(R.string.npres_kakao_connect_success), Toast.LENGTH_SHORT);
        if (listener != null){
            NXPKakaoConnectionResult successResult = new NXPKakaoConnectionResult();
            String guid = NXToySessionManager.getInstance().getSession().getUserId();
            successResult.result.npsn = NXStringUtil.isNullOrEmpty(guid) ? 0L : Long.parseLong(guid);
            successResult.result.guid = guid;
            successResult.result.playerId = loginId;
            successResult.result.memberKey = memberKey;
            successResult.result.accessToken = accessToken;
            listener.onResult(successResult);
        }
    }

    /**
     * Builds the invite log attributes as a flat string map and serializes it to JSON for
     * NXPNXLog. Sender values are read from the client at send time. The market id is left out
     * when the vendor type is unknown.
     */
    private void sendInviteLog(@NonNull NXPKakao kakaoClient, String receiverMemberKey){
        String memberKey = kakaoClient.getCurrentPlayerId();
        String senderMemberKey = kakaoClient.getCurrentMemberKey();

        Map<String, String> extraAttrs = new HashMap<>();
        extraAttrs.put(NXLOG_RECEIVER_MEMBER_KEY, receiverMemberKey);
        extraAttrs.put(NXLOG_SENDER_MEMBER_KEY, senderMemberKey);
        extraAttrs.put(NXLOG_SENDER_PLAYER_ID, memberKey);

        String storeId = getMarketId();
        if (storeId != null){
            extraAttrs.put(NXLOG_MARKET_ID, storeId);
        }

        String extraAttrsJson = NXJsonUtil.toJsonString(extraAttrs);
        NXPNXLog.INSTANCE.sendNXLog(NXLOG_KEY_KAKAO_INVITE, extraAttrsJson);
    }

    /**
     * The key argument is stored as the info's guid, and its npsn is parsed from it by
     * initKakaoUserInfo.
     */
    private NXPKakaoUserInfo makeKakaoUserInfo(@NonNull Bundle data, String memberKey){
        NXPKakaoUserInfo kakaoUserInfo = new NXPKakaoUserInfo();
        initKakaoUserInfo(kakaoUserInfo, data, memberKey);
        return kakaoUserInfo;
    }

    /**
     * The account number arrives as a string and becomes both the friend's guid and, parsed, its
     * npsn.
     */
    private NXPKakaoFriendInfo makeKakaoFriendInfo(@NonNull Bundle data, @Nullable String npsn){
        NXPKakaoFriendInfo kakaoFriendInfo = new NXPKakaoFriendInfo();
        initKakaoUserInfo(kakaoFriendInfo, data, npsn);
        return kakaoFriendInfo;
    }

    /**
     * A null or empty guid gives guid "" and npsn 0, and a non-empty guid must parse as a long,
     * for example "101" becomes 101. Missing bundle keys give null strings, false booleans and 0
     * counts, following Bundle's default getters.
     */
    private void initKakaoUserInfo(NXPKakaoUserInfo info, @NonNull Bundle data , @Nullable String guid) {
        info.guid = NXStringUtil.getOrEmpty(guid);
        info.npsn = NXStringUtil.isNotEmpty(guid) ? Long.parseLong(guid) : 0;
        info.playerId = data.getString("KEY_ID");
        info.memberKey = data.getString("KEY_MEMBER_KEY");
        info.nickname = data.getString("KEY_PERSON_NAME");
        info.profileImageUrl = data.getString("KEY_PROFILE_IMAGE_URL");
        info.thumbnailImageUrl = data.getString("KEY_PICTURE_URL");
        info.isAllowedMessage = data.getBoolean("KEY_IS_ALLOWED_MESSAGE");
        info.remainingInviteCount = data.getInt("KEY_REMAINING_INVITE_COUNT");
        info.remainingGroupMessageCount = data.getInt("KEY_REMAINING_GROUP_MESSAGE_COUNT");
        info.accessToken = data.getString("KEY_ACCESSTOKEN");
    }

    /**
     * The dialog has to be built on the UI thread, so it is posted through runOnUiThread. The
     * listener runs only when the confirm button is tapped.
     */
    private void showAlertDialog(@NonNull Activity activity, String title, String content, @NonNull NPListener listener){
        activity.runOnUiThread(() -> showAlertDialogOnUi(activity, listener, title, content));
    }

    /**
     * The dialog has a single confirm button, which reports SUCCESS with an empty text. Callers
     * use it only as a signal that the alert was acknowledged.
     */
    private void showAlertDialogOnUi(Activity activity, NPListener listener, String title, String content) {
        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity.getApplicationContext());
        NUIClickListener positiveClickListener = new NUIClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), ""));
            }
        };

        NUIAlertDialog alertDialog = new NUIAlertDialog(activity);
        alertDialog.setTitle(title);
        alertDialog.setMessage(content);
        alertDialog.setPositiveButton(localeManager.getString(R.string.confirm), positiveClickListener);
        alertDialog.show();
    }

    /**
     * Shown when the server refuses the link check with INVALID_NPSN. Its texts are fixed
     * localized strings, not taken from options.
     */
    private void showReconnectPopup(@NonNull Activity activity, @NonNull NPListener listener){
        activity.runOnUiThread(() -> showReconnectPopupOnUi(activity, listener));
    }

    /**
     * Cancel reports KAKAO_LOGIN_CANCELED with the connect-canceled text, which
     * onReconnectAnswered copies into the connection result. Confirm reports SUCCESS.
     */
    private void showReconnectPopupOnUi(Activity activity, NPListener listener) {
        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity.getApplicationContext());

        String title = localeManager.getString(R.string.npres_kakao_connect_popup_title);
        String content = localeManager.getString(R.string.npres_kakao_reconnect_popup_message);

        NUIClickListener dialogNegativeClickListener = new NUIClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                listener.onResult(new NXToyResult(NXToyErrorCode.KAKAO_LOGIN_CANCELED.getCode(), localeManager.getString(R.string.npres_kakao_connect_canceled)));
            }
        };
        NUIClickListener dialogPositiveClickListener = new NUIClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), ""));
            }
        };

        NUIAlertDialog dialog = new NUIAlertDialog(activity);
        dialog.setTitle(title);
        dialog.setMessage(content);
        dialog.setNegativeButton(localeManager.getString(R.string.npres_cancel), dialogNegativeClickListener);
        dialog.setPositiveButton(localeManager.getString(R.string.confirm), dialogPositiveClickListener);
        dialog.show();
    }

    /**
     * Posts to the UI thread. The options check is done there too, so even a disabled popup
     * answers asynchronously.
     */
    private void showConnectPopup(@NonNull Activity activity, @NonNull NPListener listener){
        activity.runOnUiThread(() -> showConnectPopupOnUi(listener, activity));
    }

    /**
     * When the connect popup is disabled in options, SUCCESS is reported without any UI, and
     * connect goes straight to the Kakao login.
     */
    private void showConnectPopupOnUi(NPListener listener, Activity activity) {
        NXPKakaoOptions.PopupOptions kakaoPopupOptions = options.getConnectPopupOptions();
        if (!kakaoPopupOptions.isEnabled()){
            listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), ""));
            return;
        }

        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity.getApplicationContext());

        String popupTitle = kakaoPopupOptions.getTitle();
        String popupContent = kakaoPopupOptions.getMessage();

        // A null or blank custom title or message falls back to the localized default. For
        // example, a title of "   " shows the default connect title.
        popupTitle = NXStringUtil.isNullOrBlank(popupTitle) ? localeManager.getString(R.string.npres_kakao_connect_popup_title) : popupTitle;
        popupContent = NXStringUtil.isNullOrBlank(popupContent) ? localeManager.getString(R.string.npres_kakao_connect_popup_message) : popupContent;

        // Cancel reports KAKAO_LOGIN_CANCELED, the same code a cancelled Kakao login gives, so
        // callers see one code for both.
        NUIClickListener dialogNegativeClickListener = new NUIClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                listener.onResult(new NXToyResult(NXToyErrorCode.KAKAO_LOGIN_CANCELED.getCode(), localeManager.getString(R.string.npres_kakao_connect_canceled)));
            }
        };
        NUIClickListener dialogPositiveClickListener = new NUIClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), ""));
            }
        };

        NUIAlertDialog dialog = new NUIAlertDialog(activity);
        dialog.setTitle(popupTitle);
        dialog.setMessage(popupContent);
        dialog.setNegativeButton(localeManager.getString(R.string.npres_cancel), dialogNegativeClickListener);
        dialog.setPositiveButton(localeManager.getString(R.string.confirm), dialogPositiveClickListener);
        dialog.show();
    }

    /**
     * Posts the disconnect confirmation to the UI thread. Its answer decides whether logout and
     * unlink run.
     */
    private void showDisconnectPopup(@NonNull Activity activity, @NonNull NPListener listener){
        activity.runOnUiThread(() -> showDisconnectPopupOnUi(listener, activity));
    }

    /**
     * A disabled disconnect popup answers SUCCESS at once. Its result has an empty tag, while a
     * confirmed popup's result is tagged DisconnectKakao.
     */
    private void showDisconnectPopupOnUi(NPListener listener, Activity activity) {
        NXPKakaoOptions.PopupOptions kakaoPopupOptions = options.getDisconnectPopupOptions();
        if (!kakaoPopupOptions.isEnabled()){
            listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), ""));
            return;
        }

        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity.getApplicationContext());

        String popupTitle = kakaoPopupOptions.getTitle();
        String popupContent = kakaoPopupOptions.getMessage();

        // Blank custom texts fall back to the localized disconnect title and message, the same
        // rule the connect popup uses.
        popupTitle = NXStringUtil.isNullOrBlank(popupTitle) ? localeManager.getString(R.string.npres_kakao_disconnect_popup_title) : popupTitle;
        popupContent = NXStringUtil.isNullOrBlank(popupContent) ? localeManager.getString(R.string.npres_kakao_disconnect_popup_message) : popupContent;

        NUIClickListener dialogNegativeClickListener = new NUIClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                // Cancel reports KAKAO_LOGOUT_CANCELED, tagged DisconnectKakao, which
                // onDisconnectConfirmed forwards to the caller unchanged.
                listener.onResult(new NXToyResult(NXToyErrorCode.KAKAO_LOGOUT_CANCELED.getCode(), localeManager.getString(R.string.npres_kakao_disconnect_canceled), "", NXToyRequestTag.DisconnectKakao.getValue()));
            }
        };
        NUIClickListener dialogPositiveClickListener = new NUIClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), "", "", NXToyRequestTag.DisconnectKakao.getValue()));
            }
        };

        NUIAlertDialog dialog = new NUIAlertDialog(activity);
        dialog.setTitle(popupTitle);
        dialog.setMessage(popupContent);
        dialog.setNegativeButton(localeManager.getString(R.string.npres_cancel), dialogNegativeClickListener);
        dialog.setPositiveButton(localeManager.getString(R.string.confirm), dialogPositiveClickListener);
        dialog.show();
    }

    /**
     * Agreement is tracked per pair of session user id and Kakao id. If the client already records
     * it, SUCCESS is reported synchronously and no dialog appears.
     */
    private void showNicknameAgreementPopup(@NonNull Activity activity, @NonNull NXPKakao kakaoClient, String myId, @NonNull NPAuthListener listener){
        String guid = NXToySessionManager.getInstance().getSession().getUserId();
        if (kakaoClient.isNicknameUsageAgreed(guid, myId)){
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
            return;
        }

        activity.runOnUiThread(() -> showNicknameAgreementPopupOnUi(activity, listener, kakaoClient, guid, myId));
    }

    /**
     * Confirm records the agreement on the client before reporting SUCCESS, so later guild chat
     * calls for the same pair skip the popup. Cancel reports KAKAO_NICKNAME_AGREEMENT_CANCELED and
     * records nothing.
     */
    private void showNicknameAgreementPopupOnUi(Activity activity, NPAuthListener listener, NXPKakao kakaoClient, String guid, String myId) {
        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity.getApplicationContext());

        String title = localeManager.getString(R.string.npres_kakao_nickname_agreement_title);
        String content = localeManager.getString(R.string.npres_kakao_nickname_agreement_message);
        String positiveBtnTitle = localeManager.getString(R.string.npres_kakao_nickname_agreement_confirm);
        String negativeBtnTitle = localeManager.getString(R.string.npres_cancel);

        NUIClickListener dialogNegativeClickListener = new NUIClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                listener.onResult(NXToyErrorCode.KAKAO_NICKNAME_AGREEMENT_CANCELED.getCode(), "", null);
            }
        };
        NUIClickListener dialogPositiveClickListener = new NUIClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                kakaoClient.setNicknameUsageAgreed(guid, myId);
                listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
            }
        };

        NUIAlertDialog dialog = new NUIAlertDialog(activity);
        dialog.setTitle(title);
        dialog.setMessage(content);
        dialog.setNegativeButton(negativeBtnTitle, dialogNegativeClickListener);
        dialog.setPositiveButton(positiveBtnTitle, dialogPositiveClickListener);
        dialog.show();
    }

    /**
     * Maps the store vendor type to the market id used in the invite log. A null type or any
     * unlisted type returns null, and sendInviteLog then leaves the attribute out.
     */
    private String getMarketId(){
        NUIVendorType type = NUIStore.Companion.getVendorType();
        if (type == null){
            return null;
        }
        switch (type) {
            case ONE:
                return NXLOG_STORE_TYPE_ONE;
            case GOOGLE:
                return NXLOG_STORE_TYPE_GOOGLE;
            case SAMSUNG:
                return NXLOG_STORE_TYPE_SAMSUNG;
            default:
                return null;
        }
    }

    /**
     * Returns the single instance. Its first call triggers construction, which loads the persisted
     * options.
     */
    public static NXPKakaoSocialManager getInstance(){
        return NXPKakaoSocialManager.Singleton.instance;
    }

    /**
     * Holder class: the JVM initializes it, and so builds the instance, once, on the first access
     * from getInstance.
     */
    private static class Singleton{
        private static final NXPKakaoSocialManager instance = new NXPKakaoSocialManager();
    }
}
