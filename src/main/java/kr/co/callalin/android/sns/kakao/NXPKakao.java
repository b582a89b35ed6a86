/*
 * Adapts the Kakao game SDK to the NPAuthPlugin contract by turning each asynchronous SDK callback
 * into one NPAuthListener.onResult call with an NXToyErrorCode value, a message and an optional
 * Bundle. Login, user info and listener-based friend loading all pass first through
 * refreshLocalPlayer, which checks the session and refreshes the profile. A stale token there ends
 * in logout and KAKAO_NOT_CONNECTED before other work is tried. A private SharedPreferences file
 * keeps two values across runs: whether a Kakao login has succeeded, which feeds the regional
 * support check, and the set of app-and-nickname agreements.
 */
package kr.co.callalin.android.sns.kakao;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kakaogame.KGIdpProfile;
import com.kakaogame.KGKakaoAuthType;
import com.kakaogame.KGKakaoGuildChat;
import com.kakaogame.KGKakaoPicker;
import com.kakaogame.KGKakaoProfile;
import com.kakaogame.KGKakaoTalkMessage;
import com.kakaogame.KGLocalPlayer;
import com.kakaogame.KGPlayer;
import com.kakaogame.KGSession;
import com.kakaogame.KGSessionForCustomUI;
import com.callalin.core_ktx.localization.NXPLocale;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXActivityUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.NXToyLocaleManager;

/**
 * Kakao sign-in plugin with service name "kakao", the provider code of
 * NXToyLoginType.LoginTypeKakao, and no connect-with-guest support. The public KEY_ constants name
 * Bundle entries that callers read from results, while "KEY_ID", "KEY_PERSON_NAME",
 * "KEY_PICTURE_URL" and "KEY_ACCESSTOKEN" are written as literals.
 */
public class NXPKakao extends NPAuthPlugin {
    public static final String SERVICE_NAME = "kakao";

    public static final String KEY_FRIEND_LIST = "KEY_FRIEND_LIST";
    public static final String KEY_MEMBER_KEY = "KEY_MEMBER_KEY";
    public static final String KEY_PROFILE_IMAGE_URL = "KEY_PROFILE_IMAGE_URL";
    public static final String KEY_IS_ALLOWED_MESSAGE = "KEY_IS_ALLOWED_MESSAGE";
    public static final String KEY_INVITABLE_FRIENDS_COUNT = "KEY_INVITABLE_FRIENDS_COUNT";
    public static final String KEY_REMAINING_INVITE_COUNT = "KEY_REMAINING_INVITE_COUNT";
    public static final String KEY_REMAINING_GROUP_MESSAGE_COUNT = "KEY_REMAINING_GROUP_MESSAGE_COUNT";
    /**
     * Both preference keys live in the file named by KAKAO_PREF_NAME. PREF_KEY_HAS_LOGGED_IN is
     * set to true only after a successful loginKakao, and no method here ever clears it.
     */
    private static final String PREF_KEY_HAS_LOGGED_IN = "PREF_KEY_HAS_LOGGED_IN";
    private static final String PREF_KEY_NICKNAME_AGREEMENTS = "PREF_KEY_NICKNAME_AGREEMENTS";
    private static final String KAKAO_PREF_NAME = "nxpKakaoPreferences";

    /**
     * Set only when KGSession.start reports success, so a failed start leaves it false and the
     * next initialize call tries again. The flag belongs to this instance, not to the SDK.
     */
    private boolean initialized = false;
    private final SharedPreferences preferences;

    public NXPKakao(Context context) {
        super(context);

        // MODE_PRIVATE file read and written by the login-history flag and the nickname agreement
        // methods below.
        preferences = context.getSharedPreferences(KAKAO_PREF_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    @Override
    public int getProviderCode() {
        return NXToyLoginType.LoginTypeKakao.getValue();
    }

    @Override
    public boolean supportSocialConnectWithGuest() {
        return false;
    }

    /**
     * <pre class="prettyprint">
     * Kakao SDK를 초기화합니다.</pre>
     *
     * @param activity Activity
     * @param listener 결과 리스너
     */
    public void initialize(@NonNull Activity activity, final NPAuthListener listener) {
        // Second and later calls skip KGSession.start and answer SUCCESS at once, with an empty
        // message and no data.
        if (initialized) {
            ToyLog.d("NXPKakao.initialize - Already initialized");
            if (null != listener) {
                listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
            }
            return;
        }

        KGSession.start(activity, kgResult -> {
            if (!kgResult.isSuccess()) {
                ToyLog.e("Kakao SDK initialize(start) failed, errorCode: " + kgResult.getCode() + ", errorDesc:" + kgResult.getDescription() + ", errorMessage:" + kgResult.getMessage());
            } else {
                initialized = true;
            }

            if (null != listener) {
                listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
            }
        });
    }

    /**
     * <pre class="prettyprint">
     * Kakao SDK를 통해 로그아웃합니다.
     * 로그아웃 결과와 상관 없이 성공으로 전달됩니다.</pre>
     *
     * @param context  Application Context
     * @param listener 결과 리스너
     */
    @Override
    public void logout(Context context, final NPAuthListener listener) {
        // Logout needs the running activity held by NPAccount because the SDK call takes an
        // Activity. The context parameter is not used.
        if (NPAccount.getInstance() == null) {
            int errorCode = NXToyErrorCode.KAKAO_LOGOUT_FAILED.getCode();
            ToyLog.e("Kakao logout is failed, errorCode: " + errorCode + ", errorDetail: NPAccount is null.");
            if (listener != null) {
                listener.onResult(errorCode, "NPAccount is null.", null);
            }
            return;
        }

        Activity currentActivity = NPAccount.getInstance().getActivity();
        // An absent or no longer running activity fails fast with KAKAO_LOGOUT_FAILED, and the
        // reason text is passed as the message.
        if (NXActivityUtil.isNotRunningActivity(currentActivity)) {
            int errorCode = NXToyErrorCode.KAKAO_LOGOUT_FAILED.getCode();
            ToyLog.e("Kakao logout is failed, errorCode: " + errorCode + ", errorDetail: Activity is not running");
            if (listener != null) {
                listener.onResult(errorCode, "Activity is not running", null);
            }
            return;
        }

        // refreshLocalPlayer depends on this callback: on a token error it waits for it before
        // reporting KAKAO_NOT_CONNECTED.
        KGSessionForCustomUI.logout(currentActivity, kgResult -> {
            if (kgResult.isSuccess()) {
                ToyLog.d("Kakao logout is success, resultCode: " + kgResult.getCode() + ", resultDesc: " + kgResult.getDescription() + ", resultMessage: " + kgResult.getMessage());
            } else {
                ToyLog.e("Kakao logout is failed, resultCode: " + kgResult.getCode() + ", resultDesc: " + kgResult.getDescription() + ", resultMessage: " + kgResult.getMessage());
            }

            if (null != listener) {
                listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
            }
        });
    }

    /**
     * <pre class="prettyprint">
     * Current Player Id를 반환합니다.
     * Current Player가 없으면 null을 반환합니다.</pre>
     *
     * @return Current Player Id
     */
    @Nullable
    public String getCurrentPlayerId() {
        // Reads the SDK's current player as held right now, with no refresh. Call
        // refreshLocalPlayer first when up-to-date data is needed.
        KGLocalPlayer localPlayer = KGLocalPlayer.getCurrentPlayer();
        if (localPlayer == null) {
            ToyLog.d("NXPKakao.getCurrentPlayerId - currentPlayer is null");
            return null;
        }

        String playerId = localPlayer.getPlayerId();
        ToyLog.dd("NXPKakao.getCurrentPlayerId, playerId:" + playerId);
        return playerId;
    }

    /**
     * <pre class="prettyprint">
     * Current Player의 Member Key를 반환합니다.
     * Current Player가 없으면 null을 반환합니다.</pre>
     *
     * @return Current Player Member Key
     */
    @Nullable
    public String getCurrentMemberKey() {
        // Follows the same null rule as getCurrentPlayerId: with no current player it logs and
        // returns null.
        KGLocalPlayer localPlayer = KGLocalPlayer.getCurrentPlayer();
        if (localPlayer == null) {
            ToyLog.d("NXPKakao.getCurrentMemberKey - currentPlayer is null");
            return null;
        }

        String memberKey = localPlayer.getMemberKey();
        ToyLog.dd("NXPKakao.getCurrentMemberKey, memberKey:" + memberKey);
        return memberKey;
    }

    /**
     * <pre class="prettyprint">
     * 카카오톡 채팅탭을 엽니다.</pre>
     *
     * @param activity Activity
     * @param listener 결과 리스너
     */
    public void openKakaoTalkChattingTab(@NonNull Activity activity, final NPAuthListener listener) {
        KGKakaoGuildChat.openKakaoTalkChattingTab(activity, kgResult -> {
            String logMessage = "Kakao openKakaoTalkChattingTab, resultCode"
                    + kgResult.getCode()
                    + ", resultDesc:" + kgResult.getDescription()
                    + ", resultMessage:" + kgResult.getMessage();

            // With no listener the outcome is not even logged, because the message built above is
            // only logged in the branches below this check.
            if (null == listener) {
                return;
            }

            if (kgResult.isSuccess()) {
                ToyLog.d(logMessage);
                listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
            } else {
                ToyLog.e(logMessage);
                // On failure the SDK description becomes the listener message, next to
                // KAKAO_OPEN_CHATTING_TAB_FAILED.
                listener.onResult(NXToyErrorCode.KAKAO_OPEN_CHATTING_TAB_FAILED.getCode(), kgResult.getDescription(), null);
            }

        });
    }

    /**
     * <pre class="prettyprint">
     * 카카오톡 메시지 수신 설정 UI를 노출시킵니다.
     * 성공 시 설정 후 값을 KEY_IS_ALLOWED_MESSAGE로 전달합니다.</pre>
     *
     * @param activity Activity
     * @param listener 결과 리스너
     */
    public void showKakaoMessageSettings(@NonNull Activity activity, final NPAuthListener listener) {
        KGKakaoTalkMessage.showAllowMessageSettingView(activity, kgResult -> {
            // The result is logged before the listener check, unlike openKakaoTalkChattingTab, so
            // it reaches the log even without a listener.
            ToyLog.d("Kakao showKakaoMessageSettings, resultCode: " + kgResult.getCode() + ", resultDesc:" + kgResult.getDescription() + ", resultMessage:" + kgResult.getMessage());

            if (null == listener) {
                return;
            }

            if (!kgResult.isSuccess()) {
                // SDK code 7202 is reported as KAKAO_NOT_KAKAOTALK_USER, the same mapping used in
                // loadFriends and sendInviteMessage. Any other failure becomes
                // KAKAO_MESSAGE_SETTINGS_FAILED.
                if (kgResult.getCode() == 7202) {
                    listener.onResult(NXToyErrorCode.KAKAO_NOT_KAKAOTALK_USER.getCode(), kgResult.getDescription(), null);
                } else {
                    listener.onResult(NXToyErrorCode.KAKAO_MESSAGE_SETTINGS_FAILED.getCode(), kgResult.getDescription(), null);
                }
                return;
            }

            Bundle bundle = new Bundle();
            // On success the SDK content is cast and unboxed to a primitive boolean, and that
            // value is stored under KEY_IS_ALLOWED_MESSAGE.
            bundle.putBoolean(KEY_IS_ALLOWED_MESSAGE, (boolean) kgResult.getContent());
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", bundle);
        });
    }

    /**
     * <pre class="prettyprint">
     * Current User의 상세 정보를 반환합니다.</pre>
     *
     * @param context  Application Context
     * @param listener 결과 리스너
     */
    @Override
    public void getUserInfo(Context context, final NPAuthListener listener) {
        // Refreshes first so the profile read below is current. Any failure from
        // refreshLocalPlayer, including KAKAO_NOT_CONNECTED after a token logout, is passed on
        // unchanged with its message and data.
        refreshLocalPlayer(context, (resultCode, message, data) -> {
            if (resultCode != NXToyErrorCode.SUCCESS.getCode()) {
                if (listener != null) {
                    listener.onResult(resultCode, message, data);
                }
                return;
            }

            // refreshLocalPlayer reports SUCCESS only after finding a current player, so there is
            // no null check here. Its bundle is ignored, and the player is read again to reach the
            // full profile.
            KGLocalPlayer localPlayer = KGLocalPlayer.getCurrentPlayer();
            String playerId = localPlayer.getPlayerId();
            String memberKey = localPlayer.getMemberKey();
            ToyLog.d("Kakao getUserInfo is success, playerId: " + playerId + ", memberKey: " + memberKey);
            if (listener != null) {
                // Cast to KGKakaoProfile to reach the Kakao fields: nickname, image URLs, message
                // permission and the remaining invite and group-message counts.
                KGKakaoProfile idpProfile = (KGKakaoProfile) localPlayer.getIdpProfile();
                Bundle bundle = new Bundle();
                bundle.putString("KEY_ID", playerId);
                bundle.putString(KEY_MEMBER_KEY, memberKey);
                bundle.putString("KEY_PERSON_NAME", idpProfile.getNickname());
                bundle.putString(KEY_PROFILE_IMAGE_URL, idpProfile.getProfileImageUrl());
                bundle.putString("KEY_PICTURE_URL", idpProfile.getThumbnailImageUrl());
                bundle.putBoolean(KEY_IS_ALLOWED_MESSAGE, idpProfile.isAllowedMessage());
                bundle.putInt(KEY_REMAINING_INVITE_COUNT, idpProfile.getRemainingInviteCount());
                bundle.putInt(KEY_REMAINING_GROUP_MESSAGE_COUNT, idpProfile.getRemainingGroupMessageCount());
                // This bundle holds everything in refreshLocalPlayer's bundle (KEY_ID,
                // KEY_MEMBER_KEY, KEY_ACCESSTOKEN) plus the profile fields above.
                bundle.putString("KEY_ACCESSTOKEN", KGSession.getAccessToken());

                listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", bundle);
            }
        });
    }

    /**
     * Shared gate for login, getUserInfo and getFriends. It confirms an SDK session, refreshes the
     * local IdP profile and, on success, hands over KEY_ID, KEY_MEMBER_KEY and KEY_ACCESSTOKEN.
     * Callers may treat SUCCESS as proof that KGLocalPlayer.getCurrentPlayer() was non-null inside
     * the callback.
     */
    public void refreshLocalPlayer(@NonNull Context context, NPAuthListener listener) {
        // Without a session no SDK request is made, and the not-connected result is delivered
        // synchronously on the calling thread.
        if (!isConnected()) {
            if (null != listener) {
                listener.onResult(NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode(), "Kakao is not connected", null);
            }
            return;
        }

        KGIdpProfile.refreshLocalIdpProfile(kgResult -> {
            ToyLog.d("Kakao getUserInfo(refreshLocalIdpProfile), resultCode: " + kgResult.getCode() + ", resultDesc: " + kgResult.getDescription() + ", resultMessage: " + kgResult.getMessage());

            if (!kgResult.isSuccess()) {
                // Invalid or missing token: log out and report as not connected
                if (kgResult.getCode() == -401 || kgResult.getCode() == 4010) {
                    // A logout is attempted here even when no listener is given. Whatever logout
                    // reports, the listener then gets KAKAO_NOT_CONNECTED, which makes login fall
                    // through to loginKakao.
                    logout(context, (resultCode, message, data) -> {
                        if (null != listener) {
                            listener.onResult(NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode(), "Kakao is not connected", null);
                        }
                    });
                } else {
                    if (listener != null) {
                        // Any other failure code becomes KAKAO_GET_USERINFO_FAILED, with the SDK
                        // description as the message.
                        listener.onResult(NXToyErrorCode.KAKAO_GET_USERINFO_FAILED.getCode(), kgResult.getDescription(), null);
                    }
                }
                return;
            }

            if (null == listener) {
                return;
            }

            KGLocalPlayer localPlayer = KGLocalPlayer.getCurrentPlayer();
            // A successful refresh with no current player is reported as not connected rather than
            // as a user-info failure.
            if (localPlayer == null) {
                listener.onResult(NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode(), "Kakao is not connected", null);
                return;
            }

            Bundle bundle = new Bundle();
            bundle.putString("KEY_ID", localPlayer.getPlayerId());
            bundle.putString(KEY_MEMBER_KEY, localPlayer.getMemberKey());
            bundle.putString("KEY_ACCESSTOKEN", KGSession.getAccessToken());

            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", bundle);
        });
    }

    @Override
    public boolean needToLinkMemIdToNpsn() {
        return true;
    }

    /**
     * <pre class="prettyprint">
     * 카카오 로그인을 시도합니다.
     * 이미 로그인되어 있으면 현재 Player 정보를 전달하고,
     * 그렇지 않으면 카카오 로그인을 진행합니다.</pre>
     *
     * @param activity Activity
     * @param listener 결과 리스너
     */
    @Override
    public void login(Activity activity, final NPAuthListener listener) {
        // Login returns early when refreshLocalPlayer succeeds, handing back the existing
        // session's bundle with no UI. Any failure, whether not connected or a failed refresh,
        // starts the interactive Kakao login. The application context is passed on because
        // refreshLocalPlayer and logout only need a Context.
        refreshLocalPlayer(activity.getApplicationContext(), (resultCode, message, data) -> {
            if (resultCode == NXToyErrorCode.SUCCESS.getCode()) {
                // data is non-null here because refreshLocalPlayer builds a bundle on every path
                // that reports SUCCESS.
                ToyLog.d("Kakao is already logged in, playerId:" + data.getString("KEY_ID"));
                if (listener != null) {
                    listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", data);
                }
                return;
            }

            // Only loginKakao records PREF_KEY_HAS_LOGGED_IN. The early return above does not set
            // it.
            loginKakao(activity, listener);
        });
    }

    @Override
    public boolean isConnected() {
        // The answer comes from KGSession.isLoggedIn and is logged on each call.
        // refreshLocalPlayer and isConnect both use it as their first check.
        boolean isLoggedIn = KGSession.isLoggedIn();
        ToyLog.d("NXPKakao.isConnected, isLoggedIn:" + isLoggedIn);
        return isLoggedIn;
    }

    @Override
    public void isConnect(Context context, NPAuthListener listener) {
        // Without a listener the check is skipped entirely. Otherwise the result is delivered
        // synchronously.
        if (listener == null) return;
        if (isConnected()) {
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
        } else {
            listener.onResult(NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode(), "Kakao is not connected.", null);
        }
    }

    @Override
    public void getAccessToken(Context context, NPAuthListener listener) {

    }

    public String getAccessToken() {
        // Synchronous accessor that reads straight from KGSession. It returns the same token
        // placed under KEY_ACCESSTOKEN in the result bundles.
        return KGSession.getAccessToken();
    }

    @Override
    public void getFriends(Context context, boolean invalidateCache, final NPAuthFriendsListener listener) {

    }

    /**
     * Refreshes the session first so a stale token ends as KAKAO_NOT_CONNECTED rather than as a
     * friend-loading error. Only on SUCCESS does it go on to loadFriends.
     */
    public void getFriends(@NonNull Context context, final NPAuthListener listener) {
        refreshLocalPlayer(context, (resultCode, message, data) -> {
            if (resultCode != NXToyErrorCode.SUCCESS.getCode()) {
                if (listener != null) {
                    listener.onResult(resultCode, message, data);
                }
                return;
            }

            loadFriends(listener);
        });
    }

    private void loadFriends(NPAuthListener listener) {
        // Failures are logged even with no listener. Code 7202 maps to KAKAO_NOT_KAKAOTALK_USER,
        // and every other failure maps to KAKAO_GET_FRIENDS_FAILED.
        KGPlayer.loadFriendPlayers(kgFriendResult -> {
            if (!kgFriendResult.isSuccess()) {
                ToyLog.e("Kakao loadFriendPlayers is failed, resultCode: " + kgFriendResult.getCode() + ", resultDesc: " + kgFriendResult.getDescription() + ", resultMessage: " + kgFriendResult.getMessage());
                if (listener != null) {
                    if (kgFriendResult.getCode() == 7202) {
                        listener.onResult(NXToyErrorCode.KAKAO_NOT_KAKAOTALK_USER.getCode(), kgFriendResult.getDescription(), null);
                    } else {
                        listener.onResult(NXToyErrorCode.KAKAO_GET_FRIENDS_FAILED.getCode(), kgFriendResult.getDescription(), null);
                    }
                }
                return;
            }

            // On success the bundle holds one KEY_FRIEND_LIST entry: an ArrayList of per-friend
            // bundles in the order the SDK returned them. idList is used only for the log line.
            Bundle bundle = new Bundle();
            ArrayList<Bundle> friendList = new ArrayList<>();
            ArrayList<String> idList = new ArrayList<>();
            bundle.putParcelableArrayList(KEY_FRIEND_LIST, friendList);

            List<KGPlayer> friends = kgFriendResult.getContent();
            // A null friend list leaves KEY_FRIEND_LIST empty, and the result is still reported as
            // SUCCESS with count:0.
            if (friends != null) {
                for (KGPlayer player : friends) {
                    KGKakaoProfile idpProfile = (KGKakaoProfile) player.getIdpProfile();
                    String playerId = player.getPlayerId();

                    Bundle record = new Bundle();
                    record.putString("KEY_ID", playerId);
                    // A friend's member key comes from its profile, while the current player's
                    // comes from KGLocalPlayer. Each record uses the same keys as getUserInfo
                    // except the access token.
                    record.putString(KEY_MEMBER_KEY, idpProfile.getMemberKey());
                    record.putString("KEY_PERSON_NAME", idpProfile.getNickname());
                    record.putString(KEY_PROFILE_IMAGE_URL, idpProfile.getProfileImageUrl());
                    record.putString("KEY_PICTURE_URL", idpProfile.getThumbnailImageUrl());
                    record.putBoolean(KEY_IS_ALLOWED_MESSAGE, idpProfile.isAllowedMessage());
                    record.putInt(KEY_REMAINING_INVITE_COUNT, idpProfile.getRemainingInviteCount());
                    record.putInt(KEY_REMAINING_GROUP_MESSAGE_COUNT, idpProfile.getRemainingGroupMessageCount());

                    friendList.add(record);
                    idList.add(playerId);
                }
            }

            // For example, two friends with ids "p1" and "p2" log count:2, playerIds:[p1, p2].
            ToyLog.d("Kakao loadFriendPlayers is success, count:" + friendList.size() + ", playerIds:[" + TextUtils.join(", ", idList) + "]");
            if (null != listener) {
                listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", bundle);
            }
        });
    }

    /**
     * <pre class="prettyprint">
     * 초대 메시지 UI를 노출합니다.
     *
     * 성공 시 선택한 친구의 닉네임(KEY_PERSON_NAME)과 uuid를 반환합니다.</pre>
     *
     * @param activity Activity
     * @param message  초대 메시지
     * @param args     초대 메시지에 사용될 메시지 변수
     * @param listener 결과 리스너
     */
    public void sendInviteMessage(@NonNull Activity activity, @NonNull String message, @NonNull Map<String, String> args, final NPAuthListener listener) {
        // No refreshLocalPlayer call is made first; the picker call goes straight to the SDK.
        KGKakaoPicker.sendSingleInviteMessage(activity, false, message, args, kgResult -> {
            int code;
            // The bundle is passed to the listener in every case. It stays empty unless a success
            // carries picked-friend content, and the message is the SDK description whether the
            // call succeeded or failed.
            Bundle bundle = new Bundle();
            if (kgResult.isSuccess()) {
                ToyLog.d("Kakao sendInviteMessage is success");
                code = NXToyErrorCode.SUCCESS.getCode();
                if (kgResult.getContent() != null) {
                    bundle.putString("KEY_PERSON_NAME", kgResult.getContent().getNickname());
                    bundle.putString("uuid", kgResult.getContent().getUuid());
                }
            } else {
                ToyLog.e("Kakao sendInviteMessage is failed, resultCode:" + kgResult.getCode() + ", resultDesc:" + kgResult.getDescription() + ", resultMessage:" + kgResult.getMessage());
                // 7001 and 7002 map to the monthly and daily usage errors, 7101 to
                // KAKAO_MESSAGE_SETTING_DISABLE, 7202 to KAKAO_NOT_KAKAOTALK_USER and 9001 to the
                // canceled code. Any other code becomes KAKAO_SEND_INVITE_MESSAGE_FAILED.
                switch (kgResult.getCode()) {
                    case 7001:
                        code = NXToyErrorCode.KAKAO_EXCEED_MONTHLY_USAGE.getCode();
                        break;
                    case 7002:
                        code = NXToyErrorCode.KAKAO_EXCEED_DAILY_USAGE.getCode();
                        break;
                    case 7101:
                        code = NXToyErrorCode.KAKAO_MESSAGE_SETTING_DISABLE.getCode();
                        break;
                    case 7202:
                        code = NXToyErrorCode.KAKAO_NOT_KAKAOTALK_USER.getCode();
                        break;
                    case 9001:
                        code = NXToyErrorCode.KAKAO_SEND_INVITE_MESSAGE_CANCELED.getCode();
                        break;
                    default:
                        code = NXToyErrorCode.KAKAO_SEND_INVITE_MESSAGE_FAILED.getCode();
                }
            }
            if (listener != null) {
                listener.onResult(code, kgResult.getDescription(), bundle);
            }
        });
    }

    /**
     * Any one true condition is enough. The device locale is built from
     * Locale.getDefault().toString(), such as "ko_KR", through NXPLocale.getLocaleCode, and
     * context is the field inherited from NPAuthPlugin. Because hasLoggedIn is never cleared here,
     * a device that once completed a Kakao login stays supported after logout.
     */
    public boolean isConnectionSupported() {
        // 설정된 locale, 단말 locale, 국가가 한국이거나 로그인 이력이 있으면 지원
        NXToyLocaleManager nxLocaleManager = NXToyLocaleManager.getInstance(context);
        NXPLocale.LOCALE locale = nxLocaleManager.getLocale();
        NXPLocale.LOCALE deviceLocale = NXPLocale.getLocaleCode(Locale.getDefault().toString());
        NXPLocale.COUNTRY country = nxLocaleManager.getCountry();
        final boolean hasLoggedIn = preferences.getBoolean(PREF_KEY_HAS_LOGGED_IN, false);
        ToyLog.d("NXPKakao.isConnectionSupported, locale:" + locale.name()
                + ", deviceLocale:" + deviceLocale.name()
                + ", country:" + country.name()
                + ", hasLoggedIn:" + hasLoggedIn);
        return locale == NXPLocale.LOCALE.KO_KR
                || deviceLocale == NXPLocale.LOCALE.KO_KR
                || country == NXPLocale.COUNTRY.Korea
                || hasLoggedIn;
    }

    /**
     * Full interactive login using KGKakaoAuthType.KakaoAllType. It is reached only from login,
     * after refreshLocalPlayer fails.
     */
    private void loginKakao(@NonNull Activity activity, final NPAuthListener listener) {
        KGSessionForCustomUI.loginKakao(activity, KGKakaoAuthType.KakaoAllType, kgResult -> {
            if (!kgResult.isSuccess()) {
                String logMessage = "Kakao login is failed, errorCode: " + kgResult.getCode() + ", errorDesc: " + kgResult.getDescription() + ", errorMessage: " + kgResult.getMessage();
                // With no listener, failures are neither reported nor logged, since this return
                // comes before the mapping and its log calls.
                if (listener == null)
                    return;
                // 1001, 2001 and 2004 all become KAKAO_NETWORK_ERROR, and 403 becomes
                // KAKAO_FORBIDDEN. 9001 becomes KAKAO_LOGIN_CANCELED without an error log, and
                // every other code becomes KAKAO_LOGIN_FAILED. Each result carries the SDK
                // description.
                switch (kgResult.getCode()) {
                    case 1001:
                    case 2001:
                    case 2004:
                        listener.onResult(NXToyErrorCode.KAKAO_NETWORK_ERROR.getCode(), kgResult.getDescription(), null);
                        ToyLog.e(logMessage);
                        break;
                    case 403:
                        listener.onResult(NXToyErrorCode.KAKAO_FORBIDDEN.getCode(), kgResult.getDescription(), null);
                        ToyLog.e(logMessage);
                        break;
                    case 9001:
                        listener.onResult(NXToyErrorCode.KAKAO_LOGIN_CANCELED.getCode(), kgResult.getDescription(), null);
                        break;
                    default:
                        ToyLog.e(logMessage);
                        listener.onResult(NXToyErrorCode.KAKAO_LOGIN_FAILED.getCode(), kgResult.getDescription(), null);
                }
                return;
            }

            KGLocalPlayer localPlayer = KGLocalPlayer.getCurrentPlayer();
            // An SDK success with no current player is treated as a failed login, so this method
            // reports SUCCESS only with a player id available.
            if (localPlayer == null) {
                int errorCode = NXToyErrorCode.KAKAO_LOGIN_FAILED.getCode();
                ToyLog.e("Kakao login is failed, errorCode: " + errorCode + ", errorDesc: Player Id is null or empty., errorMessage: ");
                if (null != listener) {
                    listener.onResult(errorCode, "Player Id is null or empty.", null);
                }
                return;
            }

            String playerId = localPlayer.getPlayerId();
            String memberKey = localPlayer.getMemberKey();

            ToyLog.d("Kakao login is success, playerId:" + playerId + ", memberKey:" +memberKey);

            // Recorded before the listener check, so the history flag is kept even without a
            // listener. apply() writes to disk asynchronously.
            preferences.edit().putBoolean(PREF_KEY_HAS_LOGGED_IN, true).apply();

            if (null != listener) {
                Bundle bundle = new Bundle();
                bundle.putString("KEY_ID", playerId);
                bundle.putString(KEY_MEMBER_KEY, memberKey);
                bundle.putString("KEY_ACCESSTOKEN", KGSession.getAccessToken());
                listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", bundle);
            }
        });
    }

    /**
     * Agreement is kept per app and nickname as the string appId + "-" + nickname; for appId "100"
     * and nickname "Mo" the entry is "100-Mo". With no stored set the answer is false.
     */
    public boolean isNicknameUsageAgreed(String appId, String nickname) {
        final Set<String> nicknameAgreements = preferences.getStringSet(PREF_KEY_NICKNAME_AGREEMENTS, null);

        return nicknameAgreements != null && nicknameAgreements.contains(appId + "-" + nickname);
    }

    public void setNicknameUsageAgreed(String appId, String nickname) {
        // Copy the stored set; the instance returned by SharedPreferences must not be modified
        Set<String> nicknameAgreements = new HashSet<>(preferences.getStringSet(PREF_KEY_NICKNAME_AGREEMENTS, new HashSet<String>()));
        // Adding a pair that is already present leaves the set unchanged, so repeated calls have
        // no further effect. The whole set is then written back.
        nicknameAgreements.add(appId + "-" + nickname);
        preferences.edit().putStringSet(PREF_KEY_NICKNAME_AGREEMENTS, nicknameAgreements).apply();
    }

    /**
     * <pre class="prettyprint">
     * 카카오 길드 채팅 약관 동의 UI를 노출합니다.
     *
     * 약관에 동의한 경우 SUCCESS를, 동의하지 않았거나 실패한 경우
     * KAKAO_GUILD_CHAT_AGREEMENT_CANCELED를 전달합니다.</pre>
     *
     * @param activity Activity
     * @param listener 결과 리스너
     */
    public void showGuildChatAgreement(@NonNull Activity activity, final NPAuthListener listener) {
        // KAKAO_GUILD_CHAT_AGREEMENT_CANCELED covers both an SDK failure, carrying the SDK
        // description, and a user refusal, carrying a fixed text. Only the message tells these two
        // cases apart.
        KGKakaoGuildChat.showGuildChatAgreementView(activity, kgResult -> {
            String logMessage = "Kakao showGuildChatAgreement, resultCode: " + kgResult.getCode() + ", resultDesc: " + kgResult.getDescription() + ", resultMessage: " + kgResult.getMessage();
            if (listener == null)
                return;
            if (!kgResult.isSuccess()) {
                ToyLog.e(logMessage);
                listener.onResult(NXToyErrorCode.KAKAO_GUILD_CHAT_AGREEMENT_CANCELED.getCode(), kgResult.getDescription(), null);
                return;
            }

            ToyLog.d(logMessage);

            // On success the content is cast and unboxed to a primitive boolean, where true means
            // the user agreed.
            if ((boolean) kgResult.getContent()) {
                listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
            } else {
                listener.onResult(NXToyErrorCode.KAKAO_GUILD_CHAT_AGREEMENT_CANCELED.getCode(), "User disagrees with the agreement", null);
            }
        });
    }
}
