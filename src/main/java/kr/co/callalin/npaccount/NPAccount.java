package kr.co.callalin.npaccount;

import android.app.Activity;
import kr.co.callalin.npaccount.listener.NPPlateListener;
import kr.co.callalin.android.sns.nxcom.ui.NPGetNexonSNDialog;
import kr.co.callalin.npaccount.auth.result.NXToyNexonSNResult;
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.auth.result.NXPSignInWithTicketResponse;
import kr.co.callalin.npaccount.auth.playnow.NXPPlayNowSelector;
import com.callalin.core.requestpostman.request.NXPRecoverUserRequest;
import kr.co.callalin.android.sns.nxcom.NPNexonCom;
import kr.co.callalin.npaccount.listener.NXPAccountSettingsListener;
import kr.co.callalin.npaccount.listener.NXPPromotionDisplayListener;
import kr.co.callalin.npaccount.listener.NXPGetVisibleEvePlacementsListener;
import kr.co.callalin.npaccount.eve.request.NXPGetVisibleEvePlacementsRequest;
import kr.co.callalin.npaccount.eve.result.NXPGetVisibleEvePlacementsResult;
import kr.co.callalin.npaccount.policy.NXPPolicyManager;
import kr.co.callalin.npaccount.policy.NPNexonOpenApiPolicy;
import kr.co.callalin.npaccount.listener.NXPGetAdMessagePolicyListener;
import kr.co.callalin.npaccount.listener.NPGetNexonOpenApiPolicyListener;
import kr.co.callalin.npaccount.push.NPPushPolicies;
import com.callalin.platform.ui.auth.terms.NXPTermsManager;
import com.callalin.platform.ui.push.NUIFcmUtil;
import kr.co.callalin.npaccount.eve.NXPEveInfo;
import kr.co.callalin.npaccount.eve.result.NXPEveResult;
import kr.co.callalin.npaccount.listener.NXPEveListener;
import kr.co.callalin.toy.android.ui.board.NXPEveDialog;
import com.callalin.platform.ui.analytics.eventkeys.NUIEventKeys;
import kr.co.callalin.npaccount.plate.NPBasePlate;
import com.callalin.core_ktx.auth.NXPAuth;
import com.callalin.core_ktx.core.networking.NXPError;
import com.callalin.platform.ui.auth.iiv.NUIInsignIdentityVerification;
import kr.co.callalin.npaccount.auth.request.NXToyCreateMGTokenRequest;
import kr.co.callalin.npaccount.auth.request.NXToyValidateMGTokenRequest;
import kr.co.callalin.npaccount.auth.request.NXToyRestoreGuestDataRequest;
import kr.co.callalin.npaccount.auth.request.NXToyUnregisterServiceRequest;
import kr.co.callalin.npaccount.auth.result.NXToyMGTokenResult;
import kr.co.callalin.npaccount.listener.NXPToyCreateMGTokenListener;
import kr.co.callalin.npaccount.listener.NXPToyRestoreGuestDataListener;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.bolts.AppLinks;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import androidx.activity.result.ActivityResultRegistryOwner;
import kr.co.callalin.toy.android.ui.auth.otp.OtpProvider;
import kr.co.callalin.toy.android.ui.auth.otp.NXPNexonPlayOtpProvider;
import kr.co.callalin.toy.android.ui.auth.otp.NXPArena2FAProvider;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import kr.co.callalin.npaccount.board.NXBoardManager;
import kr.co.callalin.npaccount.promotion.NXBannerManager;
import kr.co.callalin.npaccount.urlcallsettings.NXPUrlCallSettingsManager;
import kr.co.callalin.npaccount.community.NPCommunity;
import kr.co.callalin.npaccount.cart.NPCart;
import kr.co.callalin.npaccount.cart.NPCartItem;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.npaccount.listener.NPTodayListener;
import kr.co.callalin.npaccount.listener.NPBannerListener;
import kr.co.callalin.npaccount.listener.NPEndingBannerListener;
import kr.co.callalin.npaccount.listener.NPBannerClickListener;
import kr.co.callalin.npaccount.listener.NXPGetUrlCallSettingsListener;
import kr.co.callalin.npaccount.listener.NXPCommunityAlarmInfoListener;
import kr.co.callalin.npaccount.listener.NXPInitCartListener;
import kr.co.callalin.npaccount.listener.NXPGetCartProductCountListener;
import kr.co.callalin.mdev.android.web.NXPWebInfo;
import com.callalin.core.android.NXPApplicationConfigInterface;
import kr.co.callalin.npaccount.auth.NXToyAuthManager;
import kr.co.callalin.npaccount.auth.NXPProviderManager;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.npaccount.listener.NPSignOutListener;
import kr.co.callalin.npaccount.listener.NXPToyIDFVListener;
import kr.co.callalin.npaccount.listener.NXPPushTokenListener;
import kr.co.callalin.npaccount.listener.NPGCMListener;
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;
import kr.co.callalin.npaccount.auth.result.NXToyLocatedCountryResult;
import kr.co.callalin.npaccount.auth.result.NXToyDeviceInfoResult;
import kr.co.callalin.npaccount.sns.result.NXToySnsResult;
import kr.co.callalin.npaccount.web.GSInAppWeb;
import kr.co.callalin.npaccount.web.GSInAppWebRequestInfo;
import com.callalin.core.session.NXToySession;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.util.NXPDeviceUtil;
import com.callalin.core.android.NXPDeviceListener;
import com.callalin.core_ktx.core.utils.NXPNetworkUtil;
import android.graphics.Rect;
import com.callalin.platform.stat.NXPNXLog;
import kr.co.callalin.npaccount.listener.NPAnalyticsListener;
import kr.co.callalin.npaccount.sns.NXPKakaoSocialManager;
import kr.co.callalin.npaccount.sns.NXPKakaoOptions;
import kr.co.callalin.npaccount.listener.NXPKakaoConnectionListener;
import kr.co.callalin.npaccount.listener.NXPKakaoConnectionStatusListener;
import kr.co.callalin.npaccount.listener.NXPKakaoFriendsListener;
import kr.co.callalin.npaccount.listener.NXPKakaoMessageSettingsListener;
import kr.co.callalin.npaccount.listener.NXPKakaoUserInfoListener;
import kr.co.callalin.npaccount.listener.NXPCreateKakaoGuildChatListener;
import kr.co.callalin.npaccount.security.device.NXPTrustedDevice;
import kr.co.callalin.npaccount.listener.NXPTrustedDeviceStatusListener;
import kr.co.callalin.npaccount.listener.NXPTrustedDeviceSettingsListener;
import kr.co.callalin.npaccount.listener.NPRuntimePermissionListener;
import kr.co.callalin.mdev.android.permission.NPRequestPermissionInfo;
import com.callalin.platform.ui.policy.permission.NUIRuntimePermission;
import com.callalin.platform.ui.policy.permission.NUIRequestPermissionInfo;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import android.content.pm.PackageManager;
import android.app.Application;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.callalin.platform.ui.auth.NUIAuth;
import kr.co.callalin.npaccount.auth.result.NPVerifyParentalIdentityResult;
import kr.co.callalin.npaccount.listener.NPVerifyParentalIdentityListener;
import com.callalin.core_ktx.core.utils.NXPGooglePlayGamesUtil;
import com.callalin.core_ktx.localization.NXPLocale;
import com.callalin.platform.ui.push.NUIPush;
import com.callalin.platform.ui.util.NUILocaleManager;
import com.google.firebase.messaging.FirebaseMessaging;
import kr.co.callalin.npaccount.push.NPPushInitializeListener;
import kr.co.callalin.npaccount.push.NPPushInitializeResult;
import android.content.Context;
import com.callalin.platform.ui.board.NUIOperate;
import com.callalin.platform.ui.model.NUIError;
import java.util.List;
import java.util.Map;
import kotlin.Unit;
import kr.co.callalin.npaccount.billing.NXPBillingOutOfAppPurchasesObserver;
import kr.co.callalin.npaccount.billing.NXPPaymentInfo;
import kr.co.callalin.npaccount.billing.NXPPaymentInfoV2;
import kr.co.callalin.npaccount.billing.NXPRestoreInfo;
import kr.co.callalin.npaccount.board.result.NXPUserConsentStateResult;
import kr.co.callalin.npaccount.games.NXPGames;
import kr.co.callalin.npaccount.games.result.NPDeleteCloudSaveResult;
import kr.co.callalin.npaccount.games.result.NPGetCloudSaveResult;
import kr.co.callalin.npaccount.games.result.NPPutCloudSaveResult;
import kr.co.callalin.npaccount.listener.NPDeleteCloudSaveListener;
import kr.co.callalin.npaccount.listener.NPGetCloudSaveListListener;
import kr.co.callalin.npaccount.listener.NPGetCloudSaveListListenerKt;
import kr.co.callalin.npaccount.listener.NPGetCloudSaveListener;
import kr.co.callalin.npaccount.listener.NPLivestreamEventListener;
import kr.co.callalin.npaccount.listener.NPNgsListener;
import kr.co.callalin.npaccount.listener.NPPutCloudSaveListener;
import kr.co.callalin.npaccount.listener.NXPBillingCheckPurchasableItemListener;
import kr.co.callalin.npaccount.listener.NXPGameMetaInfoListener;
import kr.co.callalin.npaccount.listener.NXPGetNgsmTokenListener;
import kr.co.callalin.npaccount.listener.NXPUserConsentStateListener;
import kr.co.callalin.npaccount.livestream.NXPLivestream;
import kr.co.callalin.npaccount.security.NPNexonGameSecurity;
import kr.co.callalin.npaccount.security.NPNgsFactory;
import kr.co.callalin.npaccount.store.NPStore;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;

import java.lang.ref.WeakReference;

import kr.co.callalin.mdev.android.util.NXAdsUtil;
import kr.co.callalin.npaccount.listener.NPDeviceNotificationStatusListener;
import kr.co.callalin.npaccount.push.NPDeviceNotificationStatus;
import kr.co.callalin.npaccount.setting.NPOptionManager;
import kr.co.callalin.npaccount.setting.NPOptions;
import kr.co.callalin.npaccount.sns.NXPGameCenterManager;
import kr.co.callalin.toy.listener.NPListener;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment;
import kr.co.callalin.npaccount.auth.request.NXToyEnterToyRequest;
import kr.co.callalin.npaccount.listener.NXPCheckMaintenanceListener;
import kr.co.callalin.npaccount.listener.NXPToyInitializeListener;
import kr.co.callalin.npaccount.services.NXPService;

/**
 * The SDK's facade: the game calls everything through the one instance, got with
 * {@link #getInstance(Activity)}, and each member hands the work to the class that does it.
 */
public class NPAccount {

    private static NPAccount instance;

    private WeakReference<Activity> activityRef = new WeakReference<>(null);

    private NPAccount() {
    }

    /** Creates the facade on first call; every call makes {@code activity} the current activity. */
    @NonNull
    public static synchronized NPAccount getInstance(@NonNull Activity activity) {
        if (instance == null) {
            instance = new NPAccount();
        }
        instance.activityRef = new WeakReference<>(activity);
        return instance;
    }

    /** The facade, or null before the host's first {@link #getInstance(Activity)}. */
    @Nullable
    public static synchronized NPAccount getInstance() {
        return instance;
    }

    @Nullable
    public Activity getActivity() {
        return activityRef.get();
    }

    //region Lifecycle & session
    private boolean iapStarted;

    /**
     * The SDK's start: the store's IAP (once; billing calls carry the ticket it makes), the Play Games plugin
     * when the app uses Play Games, then enterToy on the server and its decorator chain; the listener gets the
     * end result.
     */
    public void initialize(Activity activity, NXPToyInitializeListener listener) {
        if (!iapStarted) {
            iapStarted = true;
            new NPStore().initializeIAP(activity);
        }
        NXToyAuthManager.getInstance().addGoogleGameProvider(activity);
        NXPService.getInstance().enterToy(activity, listener::onResult);
    }

    /**
     * The host Activity's onActivityResult: hands the result to the SDK's screen that waits for it (Play Games,
     * web and app sign-ins, the file chooser, custom tabs), to MTK and to a Facebook permission request.
     */
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The waiting screens take an Intent: a result without data reaches them as an empty one.
        com.callalin.core_ktx.core.android.NXPActivityResultManager.INSTANCE.onActivityResult(requestCode, resultCode, data == null ? new Intent() : data);
        kr.co.callalin.npaccount.lorralor.MTKSDK.INSTANCE.onActivityResult(getActivity(), requestCode, resultCode, data);
        if (facebookCallbackManager != null) {
            facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** The host Activity's onRequestPermissionsResult, for MTK (screen recording and streaming). */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        kr.co.callalin.npaccount.lorralor.MTKSDK.INSTANCE.onRequestPermissionsResult(getActivity(), requestCode, permissions, grantResults);
    }

    public void checkMaintenance(String gameServerCode, NXPCheckMaintenanceListener listener) {
        NXPService.getInstance().checkMaintenance(gameServerCode, listener::onResult);
    }

    /** The service configuration as the server answers enterToy now (network codes unknown: 0). */
    public void getServiceInfo(NPListener listener) {
        NXToyRequestPostman.getInstance().postRequest(new NXToyEnterToyRequest(0, 0), listener::onResult);
    }

    public NXPAuthenticationEnvironment getAuthenticationEnvironment() {
        return NXPService.getInstance().getAuthenticationEnvironment();
    }

    public boolean canDeleteAccount() {
        return NXPService.getInstance().canDeleteAccount();
    }

    public void getAdvertisingId(NPListener listener) {
        NXAdsUtil.getAdvertisingIdAfterCaching(getActivity(), listener);
    }

    public NPOptions getOptions() {
        return NPOptionManager.getInstance().getOptions();
    }

    public void setOptions(NPOptions options) {
        NPOptionManager.getInstance().setOptions(options);
    }

    public String getServiceId() {
        return NXPApplicationConfigManager.getInstance().getServiceId();
    }

    public String getServiceKey() {
        return NXPApplicationConfigManager.getInstance().getServiceKey();
    }

    public boolean setServiceKey(String serviceKey) {
        return NXPApplicationConfigManager.getInstance().setServiceKey(serviceKey);
    }

    public String getStoreType() {
        return NXPApplicationConfigManager.getInstance().getStoreType();
    }

    public String getUUID() {
        return NXToyCommonPreferenceController.getInstance().getUUID();
    }

    public int getLoginType() {
        return NXToySessionManager.getInstance().getSession().getType();
    }
    //endregion

    //region Device notifications
    public void getDeviceNotificationStatus(@NonNull Activity activity, @NonNull NPDeviceNotificationStatusListener listener) {
        listener.onResult(deviceNotificationStatus(activity));
    }

    /**
     * Opens the system notification settings of this app; the listener gets the status once the
     * host activity is back in front.
     */
    public void openDeviceNotificationSettings(@NonNull Activity activity, @NonNull NPDeviceNotificationStatusListener listener) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            ToyLog.e("openDeviceNotificationSettings: " + e);
            listener.onResult(deviceNotificationStatus(activity));
            return;
        }
        final Application application = activity.getApplication();
        final Class<?> hostClass = activity.getClass();
        // The host, or the one that replaces it when it is recreated (null in between).
        final Activity[] host = {activity};
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(@NonNull Activity resumed) {
                if (resumed != host[0]) return;
                application.unregisterActivityLifecycleCallbacks(this);
                listener.onResult(deviceNotificationStatus(resumed));
            }

            @Override public void onActivityCreated(@NonNull Activity a, @Nullable Bundle b) {
                if (host[0] == null && a.getClass() == hostClass) host[0] = a;
            }
            @Override public void onActivityStarted(@NonNull Activity a) {}
            @Override public void onActivityPaused(@NonNull Activity a) {}
            @Override public void onActivityStopped(@NonNull Activity a) {}
            @Override public void onActivitySaveInstanceState(@NonNull Activity a, @NonNull Bundle b) {}
            @Override public void onActivityDestroyed(@NonNull Activity a) {
                if (a != host[0]) return;
                if (a.isChangingConfigurations()) {
                    host[0] = null;
                    return;
                }
                application.unregisterActivityLifecycleCallbacks(this);
                listener.onResult(deviceNotificationStatus(a));
            }
        });
    }

    private static NPDeviceNotificationStatus deviceNotificationStatus(Activity activity) {
        try {
            return NotificationManagerCompat.from(activity).areNotificationsEnabled()
                    ? NPDeviceNotificationStatus.Authorized : NPDeviceNotificationStatus.Denied;
        } catch (Exception e) {
            ToyLog.e("getDeviceNotificationStatus: " + e);
            return NPDeviceNotificationStatus.Unknown;
        }
    }
    //endregion

    //region Games (Google Play Games)
    public void connectGamePlatform(Activity activity, NPListener listener) {
        NXPGameCenterManager.getInstance().connect(activity, listener);
    }

    public void disconnectGamePlatform(Activity activity, NPListener listener) {
        NXPGameCenterManager.getInstance().disconnect(listener);
    }

    public void getPlayerStats(boolean forceReload, NPListener listener) {
        NXPGameCenterManager.getInstance().getPlayerStats(forceReload, listener);
    }

    public boolean isEnableGamePlatform() {
        return NXPGameCenterManager.getInstance().isConnected();
    }

    public void logoutGamePlatform(NPListener listener) {
        NXPGameCenterManager.getInstance().logout(getActivity(), listener);
    }

    public void incrementAchievement(Activity activity, String achievementId, int steps) {
        NXPGameCenterManager.getInstance().incrementAchievement(activity, achievementId, steps);
    }

    public void incrementAchievementImmediate(Activity activity, String achievementId, int steps, NPListener listener) {
        NXPGameCenterManager.getInstance().incrementAchievementImmediate(activity, achievementId, steps, listener);
    }

    public void setStepsAchievement(Activity activity, String achievementId, int steps) {
        NXPGameCenterManager.getInstance().setStepsAchievement(activity, achievementId, steps);
    }

    public void setStepsAchievementImmediate(Activity activity, String achievementId, int steps, NPListener listener) {
        NXPGameCenterManager.getInstance().setStepsAchievementImmediate(activity, achievementId, steps, listener);
    }

    public void unlockAchievement(Activity activity, String achievementId) {
        NXPGameCenterManager.getInstance().unlockAchievement(activity, achievementId);
    }

    public void unlockAchievementImmediate(Activity activity, String achievementId, NPListener listener) {
        NXPGameCenterManager.getInstance().unlockAchievementImmediate(activity, achievementId, listener);
    }

    public void loadAchievementData(Activity activity, boolean forceReload, NPListener listener) {
        NXPGameCenterManager.getInstance().loadAchievementData(activity, forceReload, listener);
    }

    public void loadCurrentPlayerLeaderboardScore(Activity activity, String leaderboardId, int span, int leaderboardCollection, NPListener listener) {
        NXPGameCenterManager.getInstance().loadCurrentPlayerLeaderboardScore(activity, leaderboardId, span, leaderboardCollection, listener);
    }

    public void showAchievement(Activity activity, NPListener listener) {
        NXPGameCenterManager.getInstance().showAchievement(activity, listener);
    }

    public void showAllLeaderBoard(Activity activity, NPListener listener) {
        NXPGameCenterManager.getInstance().showAllLeaderBoard(activity, listener);
    }

    public void showLeaderBoard(Activity activity, String leaderboardId, NPListener listener) {
        NXPGameCenterManager.getInstance().showLeaderBoard(activity, leaderboardId, listener);
    }

    public void submitScore(Activity activity, String leaderboardId, long score) {
        NXPGameCenterManager.getInstance().submitScore(activity, leaderboardId, score);
    }

    public void submitScoreImmediate(Activity activity, String leaderboardId, long score, NPListener listener) {
        NXPGameCenterManager.getInstance().submitScoreImmediate(activity, leaderboardId, score, listener);
    }
    //endregion

    //region Cloud save & game meta info
    public void getCloudSave(Context context, String key, NPGetCloudSaveListener listener) {
        NXPGames.getInstance().getCloudSave(context, key, (guid, fileKey, data, createdAt, modifiedAt, error) -> {
            listener.onResult(new NPGetCloudSaveResult(error.getCode(), error.getMessage(), error.getDetail(),
                    new NPGetCloudSaveResult.ResultSet(guid, fileKey, data, createdAt, modifiedAt)));
            return Unit.INSTANCE;
        });
    }

    public void getCloudSaveList(Context context, NPGetCloudSaveListListener listener) {
        NXPGames.getInstance().getCloudSaveList(context, (list, error) -> {
            NPGetCloudSaveListListenerKt.convertResult(listener, (List<Map<String, String>>) list, error);
            return Unit.INSTANCE;
        });
    }

    public void putCloudSave(Context context, String key, String value, NPPutCloudSaveListener listener) {
        NXPGames.getInstance().putCloudSave(context, key, value, (guid, fileKey, createdAt, modifiedAt, error) -> {
            listener.onResult(new NPPutCloudSaveResult(error.getCode(), error.getMessage(), error.getDetail(),
                    new NPPutCloudSaveResult.ResultSet(guid, fileKey, createdAt, modifiedAt)));
            return Unit.INSTANCE;
        });
    }

    public void deleteCloudSave(Context context, String key, NPDeleteCloudSaveListener listener) {
        NXPGames.getInstance().deleteCloudSave(context, key, (guid, fileKey, createdAt, modifiedAt, error) -> {
            listener.onResult(new NPDeleteCloudSaveResult(error.getCode(), error.getMessage(), error.getDetail(),
                    new NPDeleteCloudSaveResult.ResultSet(guid, fileKey, createdAt, modifiedAt)));
            return Unit.INSTANCE;
        });
    }

    public void getGameMetaInfo(Activity activity, String worldId, String characterId, NXPGameMetaInfoListener listener) {
        NXPGames.getInstance().getMetaInfo(activity, worldId, characterId, listener);
    }

    public void setGameMetaInfo(Activity activity, String worldId, String characterId, Map<String, String> metaInfo, NXPGameMetaInfoListener listener) {
        if (metaInfo == null) {
            if (listener != null) {
                listener.onResult(new kr.co.callalin.npaccount.games.result.NXPGameMetaInfoResult(NXToyErrorCode.PARAMETER_INVALID_ERR.getCode(), "no meta info", "no meta info", NXToyRequestTag.SetGameMetaInfo.getValue()));
            }
            return;
        }
        NXPGames.getInstance().setMetaInfo(activity, worldId, characterId, metaInfo, listener);
    }

    public void deleteGameMetaInfo(Activity activity, String worldId, String characterId, NPListener listener) {
        NXPGames.getInstance().deleteMetaInfo(activity, worldId, characterId, listener);
    }
    //endregion

    //region Billing
    public void billingRequestProducts(List<String> productIds, NPListener listener) {
        if (productIds == null) {
            listener.onResult(new kr.co.callalin.npaccount.auth.result.NXToyRequestProductsResult(NXToyErrorCode.PARAMETER_INVALID_ERR.getCode(),
                    "no product ids", "no product ids", NXToyRequestTag.BillingRequestProduct.getValue()));
            return;
        }
        new NPStore().requestProduct(getActivity(), productIds, result -> {
            listener.onResult(result);
            return Unit.INSTANCE;
        });
    }

    public void billingPayment(NXPPaymentInfo paymentInfo, Activity activity, NPListener listener) {
        if (paymentInfo == null) {
            listener.onResult(new kr.co.callalin.npaccount.auth.result.NXToyBillingResult(NXToyErrorCode.PARAMETER_INVALID_ERR.getCode(),
                    "no payment info", "no payment info", NXToyRequestTag.BillingPayment.getValue()));
            return;
        }
        new NPStore().requestPayment(activity, paymentInfo, result -> {
            listener.onResult(result);
            return Unit.INSTANCE;
        });
    }

    public void billingPaymentV2(NXPPaymentInfoV2 paymentInfo, Activity activity, NPListener listener) {
        if (paymentInfo == null) {
            listener.onResult(new kr.co.callalin.npaccount.auth.result.NXToyBillingResult(NXToyErrorCode.PARAMETER_INVALID_ERR.getCode(),
                    "no payment info", "no payment info", NXToyRequestTag.BillingPayment.getValue()));
            return;
        }
        new NPStore().requestPaymentV2(activity, paymentInfo, result -> {
            listener.onResult(result);
            return Unit.INSTANCE;
        });
    }

    public void billingRestore(NXPRestoreInfo restoreInfo, boolean isForced, Activity activity, NPListener listener) {
        new NPStore().restore(activity, restoreInfo, isForced, result -> {
            listener.onResult(result);
            return Unit.INSTANCE;
        });
    }

    public void billingFinishForServerless(String stampToken, NPListener listener) {
        new NPStore().finish(stampToken, result -> {
            listener.onResult(result);
            return Unit.INSTANCE;
        });
    }

    public void checkPurchasableItem(String itemCode, NXPBillingCheckPurchasableItemListener listener) {
        new NPStore().checkPurchasableItem(itemCode, result -> {
            listener.onResult(result);
            return Unit.INSTANCE;
        });
    }

    public void openPaymentMethodsManagement(Activity activity) {
        new NPStore().openPaymentMethodsManagement(activity);
    }

    public void openSubscriptionManagement(Activity activity, String productId) {
        new NPStore().openSubscriptionManagement(activity, productId);
    }

    public void requestStoreReview(Activity activity) {
        new NPStore().requestStoreReview(activity);
    }

    public void setOutOfAppPurchasesObserver(NXPBillingOutOfAppPurchasesObserver observer) {
        new NPStore().setOutOfAppPurchaseObserver(getActivity(), observer);
    }
    //endregion

    //region Game security
    public void getNgsmToken(NXPGetNgsmTokenListener listener) {
        NPNexonGameSecurity security = NPNgsFactory.INSTANCE.createNexonGameSecurity();
        if (security != null) security.getNgsToken(getActivity(), listener);
        else listener.onResult(ngsNotSupported(new kr.co.callalin.npaccount.security.ngsm.result.NXPGetNgsmTokenResult()));
    }

    public void setNgsDetect(NPNgsListener listener) {
        NPNexonGameSecurity security = NPNgsFactory.INSTANCE.createNexonGameSecurity();
        if (security != null) security.setNgsDetect(listener);
        else listener.onResult(ngsNotSupported(new kr.co.callalin.npaccount.security.ngsm.result.NPNgsResult()));
    }

    /** With no NGS option on, the NGS code's "not supported" answer. */
    private static <T extends NXToyResult> T ngsNotSupported(T result) {
        result.errorCode = NXToyErrorCode.NGSM_FEATURE_NOT_SUPPORTED.getCode();
        result.errorDetail = NXToyLocaleManager.getInstance().getString(com.callalin.platform.ui.R.string.ngsm_feature_not_supported);
        return result;
    }
    //endregion

    //region Livestream
    public void subscribeLivestream(String streamName, String body) {
        NXPLivestream.INSTANCE.subscribe(streamName, body);
    }

    public void unsubscribeLivestream(String streamName, String body) {
        NXPLivestream.INSTANCE.unsubscribe(streamName, body);
    }

    public void subscribeLivestreamSdkTarget(String streamName) {
        NXPLivestream.INSTANCE.subscribeSdkTarget(streamName);
    }

    public void registerLivestreamEvent(String key, NPLivestreamEventListener listener) {
        NXPLivestream.INSTANCE.registerEvent(key, listener);
    }

    public void registerLivestreamSdkTargetEvent(String key, NPLivestreamEventListener listener) {
        NXPLivestream.INSTANCE.registerSdkTargetEvent(key, listener);
    }

    public void notifyConnectGameLivestream(String worldID, String channelID) {
        NXPLivestream.INSTANCE.notifyConnectGame(worldID, channelID);
    }
    //endregion

    //region User consent
    public void showUserConsentPopup(Activity activity, String placementCode, NXPUserConsentStateListener listener) {
        NUIOperate.Companion.showUserConsentPopup(activity, placementCode, (agreementStatus, agreedAt) -> {
            NXPUserConsentStateResult result = new NXPUserConsentStateResult();
            result.getResult().setAgreementStatus(agreementStatus);
            result.getResult().setAgreedAt(agreedAt);
            listener.onResult(result);
            return Unit.INSTANCE;
        }, (NUIError error) -> {
            listener.onResult(new NXPUserConsentStateResult(error.getCode(), error.getMessage(), error.getDetail()));
            return Unit.INSTANCE;
        });
    }
    //endregion

    //region Locale
    public NXPLocale.LOCALE getLocale() {
        return NUILocaleManager.getLocale();
    }

    public String getLocaleLetterCode() {
        return getLocale().getLocaleCode();
    }

    public void setLocale(NXPLocale.LOCALE locale) {
        NUILocaleManager.Companion.setLocale(locale);
    }

    public NXPLocale.COUNTRY getCountry() {
        return NUILocaleManager.getCountry();
    }

    public String getCountryLetterCode() {
        return getCountry().getCountryCode();
    }

    public void setCountry(NXPLocale.COUNTRY country) {
        NUILocaleManager.Companion.setCountry(country);
    }
    //endregion

    public boolean isGPGEmulator(Activity activity) {
        return NXPGooglePlayGamesUtil.INSTANCE.isHpePlatform(activity);
    }

    //region Push
    /**
     * Starts FCM (Play services check, notification permission, token, the session observer that registers the
     * token again after sign-in); the token goes to the push server and to the listener, a failure to the listener.
     */
    public void pushInit(Activity activity, NPPushInitializeListener listener) {
        final Context context = activity.getApplicationContext();
        try {
            new NUIFcmUtil().initializeFCM(activity, true, (code, message) -> {
                if (code != NXToyErrorCode.SUCCESS.getCode()) {
                    NPPushInitializeResult failed = new NPPushInitializeResult();
                    failed.errorCode = code;
                    failed.errorText = message;
                    listener.onResult(failed);
                    return Unit.INSTANCE;
                }
                String token = new NUIFcmUtil().getRegistrationToken(context);
                NUIPush.Companion.getInstance().registerPush(context, token, error -> {
                    listener.onResult(new NPPushInitializeResult(new NPPushInitializeResult.ResultSet(token)));
                    return Unit.INSTANCE;
                });
                return Unit.INSTANCE;
            });
        } catch (Exception e) {
            ToyLog.e("pushInit: " + e);
            NPPushInitializeResult failed = new NPPushInitializeResult();
            failed.errorCode = NXToyErrorCode.CODE_PUSH_UNKNOWN_ERROR.getCode();
            failed.errorText = String.valueOf(e.getMessage());
            listener.onResult(failed);
        }
    }
    //endregion

    /** Parental identity verification (InSign page); the listener gets the verification key. */
    public void verifyParentalIdentity(Activity activity, NPVerifyParentalIdentityListener listener) {
        new NUIAuth().verifyParentalIdentity(activity, new NUIAuth.VerifyParentalIdentityCallback() {
            @Override
            public void onSuccess(@NonNull String result) {
                listener.onResult(new NPVerifyParentalIdentityResult(result));
            }

            @Override
            public void onFailure(@NonNull NUIError error) {
                listener.onResult(new NPVerifyParentalIdentityResult(null, error.getCode(), error.getMessage(), error.getDetail()));
            }
        });
    }

    //region Analytics (NXLog; a boolean form is true once NXLog has taken the call)
    public String getCommonField(String key) {
        return NXPNXLog.INSTANCE.getCommonField(key);
    }

    public boolean sendNXLog(String type, String logData) {
        NXPNXLog.INSTANCE.sendNXLog(type, logData, null);
        return true;
    }

    public void sendNXLog(String type, String logData, NPAnalyticsListener listener) {
        NXPNXLog.INSTANCE.sendNXLog(type, logData, listener);
    }

    public boolean sendLog(String logType, String logBody) {
        NXPNXLog.INSTANCE.enqueueLog(logType, logBody, null);
        return true;
    }

    public void sendLog(String logType, String logBody, NPAnalyticsListener listener) {
        NXPNXLog.INSTANCE.enqueueLog(logType, logBody, listener);
    }

    public boolean sendOnlyOnceLog(String logType, String logBody) {
        NXPNXLog.INSTANCE.enqueueLogOnlyOnce(logType, logBody, null);
        return true;
    }

    public void sendOnlyOnceLog(String logType, String logBody, NPAnalyticsListener listener) {
        NXPNXLog.INSTANCE.enqueueLogOnlyOnce(logType, logBody, listener);
    }

    public boolean sendFunnel(String funnelName) {
        NXPNXLog.INSTANCE.sendFunnel(funnelName, null, null);
        return true;
    }

    public void sendFunnel(String funnelName, NPAnalyticsListener listener) {
        NXPNXLog.INSTANCE.sendFunnel(funnelName, null, listener);
    }

    public boolean sendFunnel(String funnelName, String funnelInfo) {
        NXPNXLog.INSTANCE.sendFunnel(funnelName, funnelInfo, null);
        return true;
    }

    public void sendFunnel(String funnelName, String funnelInfo, NPAnalyticsListener listener) {
        NXPNXLog.INSTANCE.sendFunnel(funnelName, funnelInfo, listener);
    }

    public boolean sendDevLog(int level, String logMsg) {
        NXPNXLog.INSTANCE.sendDevLog(level, logMsg, null);
        return true;
    }

    public void sendDevLog(int level, String logMsg, NPAnalyticsListener listener) {
        NXPNXLog.INSTANCE.sendDevLog(level, logMsg, listener);
    }

    public boolean sendErrorLog(int errorCode, String logMsg) {
        NXPNXLog.INSTANCE.enqueueErrorLog(errorCode, logMsg, null);
        return true;
    }

    public void sendErrorLog(int errorCode, String logMsg, NPAnalyticsListener listener) {
        NXPNXLog.INSTANCE.enqueueErrorLog(errorCode, logMsg, listener);
    }

    public boolean sendStageLog(int stageCode, String logMsg) {
        NXPNXLog.INSTANCE.enqueueStageLog(stageCode, logMsg, null);
        return true;
    }

    public void sendStageLog(int stageCode, String logMsg, NPAnalyticsListener listener) {
        NXPNXLog.INSTANCE.enqueueStageLog(stageCode, logMsg, listener);
    }

    public boolean sendSystemInfoLog(String systemInfo) {
        NXPNXLog.INSTANCE.enqueueSystemInfoLog(systemInfo, null);
        return true;
    }

    public void sendSystemInfoLog(String systemInfo, NPAnalyticsListener listener) {
        NXPNXLog.INSTANCE.enqueueSystemInfoLog(systemInfo, listener);
    }

    public boolean sendAssignInfoUser(String key, String value) {
        NXPNXLog.INSTANCE.assignInfoUser(key, value, null);
        return true;
    }

    public void sendAssignInfoUser(String key, String value, NPAnalyticsListener listener) {
        NXPNXLog.INSTANCE.assignInfoUser(key, value, listener);
    }

    public boolean removeInfoUserLogBody() {
        NXPNXLog.INSTANCE.removeInfoUserLogBody(null);
        return true;
    }

    public void removeInfoUserLogBody(NPAnalyticsListener listener) {
        NXPNXLog.INSTANCE.removeInfoUserLogBody(listener);
    }

    public boolean setCurrentGameState(String state) {
        NXPNXLog.INSTANCE.setCurrentGameState(state, null);
        return true;
    }

    public void setCurrentGameState(String state, NPAnalyticsListener listener) {
        NXPNXLog.INSTANCE.setCurrentGameState(state, listener);
    }

    public boolean setExtraCommonField(String name, String value) {
        NXPNXLog.INSTANCE.setExtraCommonField(name, value, null);
        return true;
    }

    public void setExtraCommonField(String name, String value, NPAnalyticsListener listener) {
        NXPNXLog.INSTANCE.setExtraCommonField(name, value, listener);
    }

    public boolean removeExtraCommonField(String name) {
        NXPNXLog.INSTANCE.removeExtraCommonField(name, null);
        return true;
    }

    public void removeExtraCommonField(String name, NPAnalyticsListener listener) {
        NXPNXLog.INSTANCE.removeExtraCommonField(name, listener);
    }

    public boolean setNexonAnalyticsDevLogLevel(int level) {
        NXPNXLog.INSTANCE.setDevLogLevel(level, null);
        return true;
    }

    public void setNexonAnalyticsDevLogLevel(int level, NPAnalyticsListener listener) {
        NXPNXLog.INSTANCE.setDevLogLevel(level, listener);
    }

    public void setNexonAnalyticsUserInfo(String userAccount, String sessionId) {
        NXPNXLog.INSTANCE.setUserInfo(userAccount, sessionId);
    }

    public boolean setNexonAnalyticsUserExtraInfo(String name, String value) {
        NXPNXLog.INSTANCE.setUserExtraInfo(name, value, null);
        return true;
    }

    public void setNexonAnalyticsUserExtraInfo(String name, String value, NPAnalyticsListener listener) {
        NXPNXLog.INSTANCE.setUserExtraInfo(name, value, listener);
    }
    //endregion

    //region Kakao (NXPKakaoSocialManager)
    public void connectKakao(Activity activity, String setGuid, String videoId, Map<String, String> metaData,
                             NXPGameMetaInfoListener metaInfoListener, NXPKakaoConnectionListener listener) {
        NXPKakaoSocialManager.getInstance().connect(activity, setGuid, videoId, metaData, metaInfoListener, listener);
    }

    public void disconnectKakao(Activity activity, NPListener listener) {
        NXPKakaoSocialManager.getInstance().disconnect(activity, listener);
    }

    public boolean isKakaoConnectionSupported() {
        return NXPKakaoSocialManager.getInstance().isConnectionSupported();
    }

    public void getKakaoConnectionStatus(Activity activity, NXPKakaoConnectionStatusListener listener) {
        NXPKakaoSocialManager.getInstance().getConnectionStatus(activity, listener);
    }

    public void getKakaoFriends(NXPKakaoFriendsListener listener) {
        NXPKakaoSocialManager.getInstance().getFriends(getActivity(), listener);
    }

    public void getKakaoUserInfo(Activity activity, NXPKakaoUserInfoListener listener) {
        NXPKakaoSocialManager.getInstance().getUserInfo(activity, listener);
    }

    public void sendKakaoInviteMessage(Activity activity, String receiverMemberKey, Map<String, String> metaData, NPListener listener) {
        NXPKakaoSocialManager.getInstance().sendInviteMessage(activity, receiverMemberKey, metaData, listener);
    }

    public void createKakaoGuildChat(Activity activity, String groupUrlId, String chatId, String roleId, String guid,
                                     String userId, String memberName, String templateId, NXPCreateKakaoGuildChatListener listener) {
        NXPKakaoSocialManager.getInstance().createGuildChat(activity, groupUrlId, chatId, roleId, guid, userId, memberName, templateId, listener);
    }

    public void joinKakaoGuildChat(Activity activity, String chatId, String roleId, String guid, String userId, NPListener listener) {
        NXPKakaoSocialManager.getInstance().joinGuildChat(activity, chatId, roleId, guid, userId, listener);
    }

    public void leaveKakaoGuildChat(Activity activity, String chatId, String guid, NPListener listener) {
        NXPKakaoSocialManager.getInstance().leaveGuildChat(activity, chatId, guid, listener);
    }

    public void updateKakaoGuildChatProfile(Activity activity, String chatId, String roleId, String guid, String userId, NPListener listener) {
        NXPKakaoSocialManager.getInstance().updateGuildChatProfile(activity, chatId, roleId, guid, userId, listener);
    }

    public void deleteKakaoGuildChat(Activity activity, String chatId, String guid, NPListener listener) {
        NXPKakaoSocialManager.getInstance().deleteGuildChat(activity, chatId, guid, listener);
    }

    public void removeKakaoGuildChatUser(Activity activity, String targetUserId, String chatId, String guid, NPListener listener) {
        NXPKakaoSocialManager.getInstance().removeGuildChatUser(activity, targetUserId, chatId, guid, listener);
    }

    public void sendKakaoGuildChatFeedMessage(Activity activity, String chatId, String objectType, String feedTitle, String feedDesc, NPListener listener) {
        NXPKakaoSocialManager.getInstance().sendGuildChatFeedMessage(activity, chatId, objectType, feedTitle, feedDesc, listener);
    }

    public void sendKakaoGuildChatTemplateMessage(Activity activity, String chatId, String templateId, Map<String, String> templateArgs,
                                                  String serverCallbackArgs, NPListener listener) {
        NXPKakaoSocialManager.getInstance().sendGuildChatTemplateMessage(activity, chatId, templateId, templateArgs, serverCallbackArgs, listener);
    }

    public void openKakaoTalkChattingTab(Activity activity, NPListener listener) {
        NXPKakaoSocialManager.getInstance().openKakaoTalkChattingTab(activity, listener);
    }

    public void showKakaoMessageSettings(Activity activity, NXPKakaoMessageSettingsListener listener) {
        NXPKakaoSocialManager.getInstance().showKakaoMessageSettings(activity, listener);
    }

    public NXPKakaoOptions getKakaoOptions() {
        return NXPKakaoSocialManager.getInstance().getOptions();
    }

    public void setKakaoOptions(NXPKakaoOptions options) {
        NXPKakaoSocialManager.getInstance().setOptions(options);
    }
    //endregion

    //region Trusted device & runtime permissions
    public void getTrustedDeviceStatus(NXPTrustedDeviceStatusListener listener) {
        NXPTrustedDevice.getInstance().requestStatus(listener);
    }

    public void showTrustedDeviceSettings(Activity activity, NXPTrustedDeviceSettingsListener listener) {
        NXPTrustedDevice.getInstance().showSettings(activity, listener);
    }

    /**
     * Asks the system for {@code permissions}; where the system advises explaining first, the
     * permissions are explained before (a cancel there answers every permission denied).
     */
    public void requestPermissions(Activity activity, String[] permissions, int requestCode, String rationaleMessage, NPRuntimePermissionListener listener) {
        if (permissions == null || permissions.length == 0) {
            listener.onResult(requestCode, new String[0], new int[0]);
            return;
        }
        NUIRuntimePermission runtimePermission = NUIRuntimePermission.INSTANCE;
        if (!runtimePermission.shouldShowRequestPermissionRationale(activity, permissions)) {
            runtimePermission.requestPermissionsWithoutExplanation(activity, permissions, requestCode, (code, names, results) -> {
                listener.onResult(code, names, results);
                return Unit.INSTANCE;
            });
            return;
        }
        runtimePermission.showPermissionConfirmDialog(activity, permissions, rationaleMessage, result -> {
            if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                runtimePermission.requestPermissionsWithoutExplanation(activity, permissions, requestCode, (code, names, results) -> {
                    listener.onResult(code, names, results);
                    return Unit.INSTANCE;
                });
            } else {
                int[] denied = new int[permissions.length];
                java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
                listener.onResult(requestCode, permissions, denied);
            }
            return Unit.INSTANCE;
        });
    }

    public void requestPermissions(Activity activity, NPRequestPermissionInfo permissionInfo, int requestCode, NPRuntimePermissionListener listener) {
        if (permissionInfo == null || permissionInfo.getRequestPermissionsHashMap().isEmpty()) {
            listener.onResult(requestCode, new String[0], new int[0]);
            return;
        }
        NUIRequestPermissionInfo info = new NUIRequestPermissionInfo();
        if (permissionInfo != null) {
            info.setTitle(permissionInfo.getTitle());
            info.getRequestPermissionsHashMap().putAll(permissionInfo.getRequestPermissionsHashMap());
        }
        NUIRuntimePermission.INSTANCE.requestPermissionsInternal(activity, info, requestCode, (code, names, results) -> {
            listener.onResult(code, names, results);
            return Unit.INSTANCE;
        });
    }
    //endregion

    //region Sign-in & SNS providers
    public void login(Activity activity, int loginType, NPListener listener) {
        NXToyAuthManager.getInstance().loginWithType(activity, loginType, listener);
    }

    public void logout(NPListener listener) {
        NXToyAuthManager.getInstance().logout(getActivity(), listener);
    }

    public void signOut(Activity activity, NPSignOutListener listener) {
        NXToyAuthManager.getInstance().requestSignOut(activity, listener::onResult);
    }

    /** The signed-in user as the session holds it (TOYSERVER_AUTH_NOT_VALID with nobody signed in). */
    public void getUserInfo(NPListener listener) {
        NXToySession session = NXToySessionManager.getInstance().getSession();
        if (!NXToyLoginType.isValidLoginType(session.getType())) {
            String message = NXToyLocaleManager.getInstance().getString(com.callalin.platform.ui.R.string.npres_get_userinfo_fail);
            listener.onResult(new ToyLoginResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), message, message, NXToyRequestTag.Login.getValue()));
            return;
        }
        ToyLoginResult result = new ToyLoginResult(NXToyErrorCode.SUCCESS.getCode(), "", "", NXToyRequestTag.Login.getValue());
        result.result.npSN = session.getNpsn();
        result.result.npToken = session.getNptoken();
        result.result.memType = session.getType();
        result.result.umKey = session.getUmKey();
        result.result.emailId = session.getEmailId();
        result.result.npaCode = session.getNpaCode();
        listener.onResult(result);
    }

    public void getUserInfo(Activity activity, NPListener listener) {
        getUserInfo(listener);
    }

    /** Signs in on the provider of {@code snsType} (its own sign-in, not the SDK's). */
    public void snsConnect(Activity activity, int snsType, NPListener listener) {
        NPAuthPlugin plugin = snsProvider(snsType, listener);
        if (plugin != null) {
            plugin.login(activity, (code, text, data) -> listener.onResult(new NXToySnsResult(code, text, data)));
        }
    }

    public void snsDisconnect(Activity activity, int snsType, NPListener listener) {
        NPAuthPlugin plugin = snsProvider(snsType, listener);
        if (plugin != null) {
            plugin.logout(activity, (code, text, data) -> listener.onResult(new NXToySnsResult(code, text, data)));
        }
    }

    public void getSnsUserInfo(int snsType, Activity activity, NPListener listener) {
        NPAuthPlugin plugin = snsProvider(snsType, listener);
        if (plugin != null) {
            plugin.getUserInfo(activity, (code, text, data) -> listener.onResult(new NXToySnsResult(code, text, data)));
        }
    }

    /** Whether each provider the SDK has is signed in, by login type. */
    public void getSnsConnectionStatus(Activity activity, NPListener listener) {
        NXToySnsResult result = new NXToySnsResult(NXToyErrorCode.SUCCESS.getCode(), "");
        for (NXToyLoginType type : NXToyLoginType.values()) {
            NPAuthPlugin plugin = NXPProviderManager.getInstance().getProvider(type.getValue());
            if (plugin != null) {
                result.result.put(String.valueOf(type.getValue()), plugin.isConnected());
            }
        }
        listener.onResult(result);
    }

    /** The access token of each signed-in provider, by login type. */
    public void getSnsTokenList(Activity activity, NPListener listener) {
        List<NPAuthPlugin> connected = new java.util.ArrayList<>();
        for (NXToyLoginType type : NXToyLoginType.values()) {
            NPAuthPlugin plugin = NXPProviderManager.getInstance().getProvider(type.getValue());
            if (plugin != null && plugin.isConnected()) {
                connected.add(plugin);
            }
        }
        NXToySnsResult result = new NXToySnsResult(NXToyErrorCode.SUCCESS.getCode(), "");
        collectTokens(activity, connected, 0, result, listener);
    }

    private static void collectTokens(Activity activity, List<NPAuthPlugin> plugins, int index, NXToySnsResult result, NPListener listener) {
        if (index == plugins.size()) {
            listener.onResult(result);
            return;
        }
        NPAuthPlugin plugin = plugins.get(index);
        if (plugin instanceof kr.co.callalin.android.sns.kakao.NXPKakao) {
            // Kakao's token is at hand; its listener form answers nothing.
            result.result.put(String.valueOf(plugin.getProviderCode()), ((kr.co.callalin.android.sns.kakao.NXPKakao) plugin).getAccessToken());
            collectTokens(activity, plugins, index + 1, result, listener);
            return;
        }
        plugin.getAccessToken(activity, (code, text, data) -> {
            if (code == NXToyErrorCode.SUCCESS.getCode() && data != null) {
                result.result.put(String.valueOf(plugin.getProviderCode()), data.getString("KEY_ACCESSTOKEN"));
            }
            collectTokens(activity, plugins, index + 1, result, listener);
        });
    }

    /** The friends of the signed-in user on its provider; page 0 reloads the list. */
    public void getFriends(int page, String serviceKey, NPListener listener) {
        getFriends(NXToySessionManager.getInstance().getSession().getType(), page, serviceKey, listener);
    }

    /** The user's friends on the provider of {@code snsType}; page 0 reloads the list. */
    public void getFriends(int snsType, int page, String serviceKey, NPListener listener) {
        NPAuthPlugin plugin = snsProvider(snsType, listener);
        if (plugin instanceof kr.co.callalin.android.sns.kakao.NXPKakao) {
            // Kakao lists all friends at once (as getKakaoFriends does); its paged form answers nothing.
            ((kr.co.callalin.android.sns.kakao.NXPKakao) plugin).getFriends(getActivity(), (code, text, data) -> listener.onResult(new NXToySnsResult(code, text, data)));
        } else if (plugin != null) {
            plugin.getFriends(getActivity(), page == 0, (code, text, hasMore, data) -> {
                NXToySnsResult result = new NXToySnsResult(code, text, data);
                result.result.put("hasMore", hasMore);
                listener.onResult(result);
            });
        }
    }

    private static NPAuthPlugin snsProvider(int snsType, NPListener listener) {
        NPAuthPlugin plugin = NXPProviderManager.getInstance().getProvider(snsType);
        if (plugin == null) {
            String message = "login type " + snsType + " is not supported";
            listener.onResult(new NXToySnsResult(NXToyErrorCode.UNSUPPORTED.getCode(), message));
        }
        return plugin;
    }

    /** Whether the error means the user's sign-in is no longer good (the game signs in again). */
    public boolean isAuthCrashError(int errorCode) {
        return errorCode == NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode()
                || errorCode == NXToyErrorCode.TOYSERVER_TOKEN_EXPIRED.getCode();
    }
    //endregion

    //region Device, country
    public void loadLocatedCountry(NPListener listener) {
        NUILocaleManager.loadLocatedCountry(getActivity().getApplicationContext(), (error, country, countryCode) -> {
            NXToyLocatedCountryResult result = new NXToyLocatedCountryResult(error.getErrorCode(), error.getErrorText(), error.getErrorDetail());
            result.result.country = country;
            result.result.countryCode = countryCode;
            listener.onResult(result);
            return Unit.INSTANCE;
        });
    }

    public void getAppSetID(NXPToyIDFVListener listener) {
        NXPDeviceUtil.processGetAppSetId(getActivity().getApplicationContext(), new NXPDeviceListener() {
            @Override
            public void onSuccessGetAppSetId(int statusCode, @NonNull String appSetId) {
                NXToyDeviceInfoResult result = new NXToyDeviceInfoResult(NXToyErrorCode.SUCCESS.getCode(), "");
                result.result.appSetId = appSetId;
                result.result.scope = statusCode;
                listener.onResult(result);
            }

            @Override
            public void onFailureGetAppSetId(int statusCode, @NonNull String message) {
                listener.onResult(new NXToyDeviceInfoResult(statusCode, message));
            }
        });
    }

    /** This device's IP address (looked up off the main thread). */
    public void getPublicIP(NPListener listener) {
        new Thread(() -> {
            String ip = NXPNetworkUtil.INSTANCE.getIPAddress();
            NXToyDeviceInfoResult result = ip == null
                    ? new NXToyDeviceInfoResult(NXToyErrorCode.INVALID_NETWORK.getCode(), "no IP address")
                    : new NXToyDeviceInfoResult(NXToyErrorCode.SUCCESS.getCode(), "");
            result.result.ip = ip;
            listener.onResult(result);
        }).start();
    }
    //endregion

    //region Share
    public void commonShare(Activity activity, int type, String message, String url, String imagePath) {
        commonShare(activity, type, message, url, imagePath, null);
    }

    /** Shares the message, link and image through the system's share sheet. */
    public void commonShare(Activity activity, int type, String message, String url, String imagePath, NPListener listener) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        String text = url == null || url.isEmpty() ? message : (message == null ? url : message + "\n" + url);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (imagePath != null && !imagePath.isEmpty()) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, android.net.Uri.parse(imagePath));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
        }
        NXToyResult result;
        try {
            activity.startActivity(Intent.createChooser(intent, null));
            result = new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), "");
        } catch (Exception e) {
            result = new NXToyResult(NXToyErrorCode.UNSUPPORTED.getCode(), String.valueOf(e.getMessage()));
        }
        if (listener != null) listener.onResult(result);
    }
    //endregion

    //region Custom in-app web (one at a time)
    private GSInAppWeb customWeb;

    /** Opens the engine's in-app web inside {@code margin}; the listener is told when it closes. */
    public void showCustomWeb(Activity activity, Rect margin, NPListener listener) {
        if (customWeb != null) customWeb.close();
        GSInAppWeb web = new GSInAppWeb(margin == null ? new Rect() : margin);
        web.setOnCloseListener(result -> {
            if (customWeb == web) customWeb = null;
            listener.onResult(result);
        });
        customWeb = web;
        web.show(activity, "about:blank");
    }

    /** Loads {@code url} in the open in-app web (a POST of {@code postData} when it is not empty); the listener gets the page's load or error. */
    public void goCustomWebUrl(String url, String postData, NPListener listener) {
        GSInAppWeb web = customWeb;
        if (web == null) {
            listener.onResult(new NXToyResult(NXToyErrorCode.HAVENT_SHOW_BANNER.getCode(), "custom web is not shown"));
            return;
        }
        web.setOnFinishedLoadingListener(result -> {
            listener.onResult(result);
            return Unit.INSTANCE;
        });
        web.setOnReceivedErrorListener(result -> {
            listener.onResult(result);
            return Unit.INSTANCE;
        });
        GSInAppWebRequestInfo request = new GSInAppWebRequestInfo(url);
        request.setPostData(postData);
        web.load(request);
    }

    public void closeCustomWeb(NPListener listener) {
        GSInAppWeb web = customWeb;
        customWeb = null;
        if (web != null) web.close();
        listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), ""));
    }
    //endregion

    //region Push (legacy forms)
    /** Registers this device's FCM token with the push server. */
    public void registerPush(NPListener listener) {
        pushInit(getActivity(), true, null, listener::onResult);
    }

    /** Drops this device's FCM token: the push server can no longer reach it. */
    public void unregisterPush(NPListener listener) {
        try {
            FirebaseMessaging.getInstance().deleteToken().addOnCompleteListener(task -> listener.onResult(task.isSuccessful()
                    ? new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), "")
                    : new NXToyResult(NXToyErrorCode.CODE_PUSH_UNKNOWN_ERROR.getCode(), String.valueOf(task.getException()))));
        } catch (Exception e) {
            ToyLog.e("unregisterPush: " + e);
            listener.onResult(new NXToyResult(NXToyErrorCode.CODE_PUSH_UNKNOWN_ERROR.getCode(), String.valueOf(e.getMessage())));
        }
    }

    /**
     * Starts FCM as pushInit does (isInitialization is its showErrorDialog): the FCM token goes to the token
     * listener, the push server's answer to the GCM listener; a failure to start goes to the GCM listener.
     */
    public void pushInit(Activity activity, boolean isInitialization, NXPPushTokenListener tokenListener, NPGCMListener gcmListener) {
        final Context context = activity.getApplicationContext();
        try {
            new NUIFcmUtil().initializeFCM(activity, isInitialization, (code, message) -> {
                if (code != NXToyErrorCode.SUCCESS.getCode()) {
                    if (gcmListener != null) gcmListener.onResult(new NXToyResult(code, message));
                    return Unit.INSTANCE;
                }
                String token = new NUIFcmUtil().getRegistrationToken(context);
                if (tokenListener != null) {
                    tokenListener.onResult(new NPPushInitializeResult(new NPPushInitializeResult.ResultSet(token)));
                }
                NUIPush.Companion.getInstance().registerPush(context, token, error -> {
                    if (gcmListener != null) gcmListener.onResult(new NXToyResult(error.getCode(), error.getMessage()));
                    return Unit.INSTANCE;
                });
                return Unit.INSTANCE;
            });
        } catch (Exception e) {
            ToyLog.e("pushInit: " + e);
            if (gcmListener != null) gcmListener.onResult(new NXToyResult(NXToyErrorCode.CODE_PUSH_UNKNOWN_ERROR.getCode(), String.valueOf(e.getMessage())));
        }
    }
    //endregion

    //region Boards & web (NXBoardManager)
    public void showNotice(Activity activity) {
        showNotice(activity, null);
    }

    public void showNotice(Activity activity, NPCloseListener listener) {
        NXBoardManager.getInstance().showNotice(activity, listener);
    }

    public void showFAQ(Activity activity) {
        NXBoardManager.getInstance().showFAQ(activity);
    }

    public void showHelpCenter(Activity activity, Map<String, Object> params) {
        showHelpCenter(activity, params, null);
    }

    public void showHelpCenter(Activity activity, Map<String, Object> params, NPCloseListener listener) {
        NXBoardManager.getInstance().showHelpCenter(activity, params, listener);
    }

    public void showNexonCustomerCenter(Activity activity, Map<String, Object> params, NPCloseListener listener) {
        NXBoardManager.getInstance().showNexonCustomerCenter(activity, params, listener);
    }

    public void showItemProbability(Activity activity) {
        NXBoardManager.getInstance().showItemProbability(activity);
    }

    /** The event page of the notice {@code noticeId}, on the page server. */
    public void showEventWeb(Activity activity, String noticeId) {
        String url = String.format("%s/notice/%s?client_id=%s",
                NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Page),
                noticeId, NXToyCommonPreferenceController.getInstance().getServiceClientId());
        NXBoardManager.getInstance().showEventWeb(activity, url);
    }

    public void showBatchNotice(Activity activity, NPCloseListener listener) {
        NXBoardManager.getInstance().showBatchNotice(activity, listener);
    }

    public void showToday(Activity activity, int groupCode) {
        showToday(activity, groupCode, true, null);
    }

    public void showToday(Activity activity, int groupCode, boolean useDontShowToday, NPTodayListener listener) {
        NXBoardManager.getInstance().showToday(activity, groupCode, useDontShowToday, listener);
    }

    public void showWeb(Activity activity, String title, String url) {
        showWeb(activity, title, url, null);
    }

    public void showWeb(Activity activity, String title, String url, String postData) {
        NXBoardManager.getInstance().showWeb(activity, title, url, postData);
    }

    public void showWeb(Activity activity, NXPWebInfo webInfo, NPCloseListener listener) {
        NXBoardManager.getInstance().showWeb(activity, webInfo, listener);
    }

    public void closeWeb() {
        NXBoardManager.getInstance().closeWeb();
    }
    //endregion

    //region Banners, PLCC (NXBannerManager, NXPUrlCallSettingsManager)
    public void getBanners(int bannerGroupCode, NPListener listener) {
        NXBannerManager.getInstance().getBanners(bannerGroupCode, listener);
    }

    public void showBanner(Activity activity, int bannerGroupCode, NPBannerListener listener) {
        NXBannerManager.getInstance().showBanner(activity, bannerGroupCode, listener);
    }

    public void showEndingBanner(Activity activity, NPEndingBannerListener listener) {
        NXBannerManager.getInstance().showEndingBanner(activity, listener);
    }

    public void getPLCCInfo(Activity activity, List<String> placementIDs, NXPGetUrlCallSettingsListener listener) {
        NXPUrlCallSettingsManager.getInstance().getPLCCInfo(activity, placementIDs, listener);
    }

    public void showPLCC(Activity activity, String placementID, NPListener listener) {
        NXPUrlCallSettingsManager.getInstance().showPLCC(activity, placementID, listener);
    }
    //endregion

    //region Community (NPCommunity)
    public void showCommunity(Activity activity, NPBannerClickListener bannerClickListener, NPCloseListener closeListener, NPListener listener) {
        NPCommunity.Companion.showCommunity(activity, bannerClickListener, closeListener, listener);
    }

    public void showCommunity(Activity activity, Map<String, String> meta, NPBannerClickListener bannerClickListener, NPCloseListener closeListener, NPListener listener) {
        NPCommunity.Companion.showCommunity(activity, meta, bannerClickListener, closeListener, listener);
    }

    public void getCommunityAlarmInfo(NXPCommunityAlarmInfoListener listener) {
        NPCommunity.Companion.getCommunityAlarmInfo(getActivity(), listener);
    }
    //endregion

    //region Cart (NPCart)
    public void initCart(Activity activity, String shopId, NXPInitCartListener listener) {
        new NPCart().initCart(activity, shopId, result -> {
            listener.onResult(result);
            return null;
        });
    }

    public void getCartProductCount(Activity activity, String cartId, NXPGetCartProductCountListener listener) {
        new NPCart().getCartProductCount(activity, cartId, result -> {
            listener.onResult(result);
            return null;
        });
    }

    public void addCartItem(Activity activity, String cartId, List<NPCartItem> items, NPListener listener) {
        if (items == null) {
            listener.onResult(new NXToyResult(NXToyErrorCode.PARAMETER_INVALID_ERR.getCode(), "no cart items"));
            return;
        }
        new NPCart().addCartItem(activity, cartId, items, result -> {
            listener.onResult(result);
            return null;
        });
    }

    public void showCart(Activity activity, String cartId, NPCloseListener listener) {
        new NPCart().showCart(activity, cartId, listener);
    }
    //endregion

    //region Second factor, pending sign-in
    /**
     * The service's second factor (Nexon Play OTP or Arena 2FA) for the user an automatic sign-in
     * would sign in; once passed, the user is signed in with the info it answers.
     */
    public void authenticateOtp(Activity activity, NPListener listener) {
        OtpProvider provider;
        if (NXPService.getInstance().useNexonOTP()) {
            provider = new NXPNexonPlayOtpProvider();
        } else if (NXPService.getInstance().useArena2FA()) {
            provider = new NXPArena2FAProvider();
        } else {
            String message = "the service uses no second factor";
            listener.onResult(new ToyLoginResult(NXToyErrorCode.UNSUPPORTED.getCode(), message, message, NXToyRequestTag.Login.getValue()));
            return;
        }
        provider.authenticateWithOtp(activity, null, new NXPProviderAuthenticationListener() {
            @Override
            public void onSuccess(@NonNull NXPProviderAuthenticationInfo info) {
                NXToyAuthManager.getInstance().postSignInRequest(info, activity, listener);
            }

            @Override
            public void onFailure(@NonNull NXPAuthError error) {
                listener.onResult(new ToyLoginResult(error.getErrorCode(), error.getMessage(), error.getErrorDetail(), NXToyRequestTag.Login.getValue()));
            }
        });
    }

    /** Sends again the last sign-in the server did not complete (it asked for a further step). */
    public void resolveAlreadyLoginedUser(Activity activity, NPListener listener) {
        NXToyAuthManager.getInstance().signInWithPendingAuthenticationInfo(activity, listener);
    }

    /**
     * Signs in again the user this device last signed in with a Nexon SN (with that user's sign-in
     * type); INVALID_NPSN when there is none.
     */
    public void loginByLastNexonSN(Activity activity, NPListener listener) {
        NXToySession last = NXToySessionManager.getInstance().getSession();
        if (last.getNexonSn() == 0 || !NXToyLoginType.isValidLoginType(last.getType())) {
            String message = "no user with a Nexon SN signed in on this device";
            listener.onResult(new ToyLoginResult(NXToyErrorCode.INVALID_NPSN.getCode(), message, message, NXToyRequestTag.Login.getValue()));
            return;
        }
        NXToyAuthManager.getInstance().loginWithType(activity, last.getType(), listener);
    }

    /** Signs in with a Nexon.com id and password the game asked for itself. */
    public void NXLogin(Activity activity, String id, char[] password, NPListener listener) {
        NXPProviderAuthenticationInfo info = new NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeNXCom.getValue(), id, password);
        NXToyAuthManager.getInstance().postSignInRequest(info, activity, listener);
    }

    /** The login selector over the service's login types (NXToyAuthManager); the pick signs in. */
    public void login(Activity activity, NPListener listener) {
        NXToyAuthManager.getInstance().showDefaultLoginSelector(activity, listener);
    }

    public void showAccountMenu(Activity activity, NPListener listener) {
        NXToyAuthManager.getInstance().showAccountMenu(activity, listener);
    }

    /** The account settings are the account menu of the signed-in user. */
    public void showAccountSettings(Activity activity, NXPAccountSettingsListener listener) {
        NXToyAuthManager.getInstance().showAccountMenu(activity, listener::onResult);
    }

    /**
     * The Nexon membership withdrawal page (NPNexonCom) for the signed-in user, under the Nexon SN the
     * server encrypts for it (as NXPKrpcAccount opens it); the listener is told when it closes.
     */
    public void unregisterNexonMembership(Activity activity, NPListener listener) {
        NPAuthPlugin provider = NXPProviderManager.getInstance().getProvider(NXToyLoginType.LoginTypeNXCom.getValue());
        if (!(provider instanceof NPNexonCom)) {
            listener.onResult(new NXToyResult(NXToyErrorCode.UNSUPPORTED.getCode(), "Nexon.com is not supported"));
            return;
        }
        if (NXToySessionManager.getInstance().getValidSession() == null) {
            String message = "no user is signed in";
            listener.onResult(new NXToyResult(com.callalin.core.auth.AuthErrorCode.NotUsedGuestUserOrNotLoggedInUser.value, message, message));
            return;
        }
        NXToyRequestPostman.getInstance().postRequest(new kr.co.callalin.npaccount.auth.request.NXPGetEncryptTokenByNexonSNRequest(), result -> {
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                listener.onResult(result);
                return;
            }
            String appCrypt = ((kr.co.callalin.npaccount.auth.result.NXPGetEncryptTokenByNexonSNResult) result).result.encrypt;
            ((NPNexonCom) provider).unregisterNexonMembership(activity, appCrypt, NXToyCommonPreferenceController.getInstance().getNkMemberAccessCode(), listener::onResult);
        });
    }

    public void getNexonSN(Activity activity, boolean isOnlyNXMemberCheck, NPListener listener) {
        getNexonSN(activity, null, null, isOnlyNXMemberCheck, listener);
    }

    /**
     * The Nexon SN of the Nexon account the user signs in with on the Nexon SN dialog (under
     * {@code title} and {@code description}); the dialog reactivates an inactive account on the way.
     */
    public void getNexonSN(Activity activity, String title, String description, boolean isOnlyNXMemberCheck, NPListener listener) {
        showNexonSNDialog(activity, title, description, NXToySessionManager.getInstance().getSession().getType(), listener);
    }

    /** The Nexon SN dialog for a user of the Naver channel (its current login type). */
    public void getNexonSNByNaverChannel(Activity activity, NPListener listener) {
        showNexonSNDialog(activity, null, null, NXToyLoginType.LoginTypeNaverChannel.getValue(), listener);
    }

    /** An inactive Nexon account is reactivated in the Nexon SN dialog's flow; the listener gets its Nexon SN. */
    public void reactivateAccount(Activity activity, NPListener listener) {
        showNexonSNDialog(activity, null, null, NXToySessionManager.getInstance().getSession().getType(), listener);
    }

    private static void showNexonSNDialog(Activity activity, String title, String description, int currentLoginType, NPListener listener) {
        NPGetNexonSNDialog dialog = NPGetNexonSNDialog.newInstance(activity, title, description, true, currentLoginType);
        dialog.setResultListener(new NPGetNexonSNDialog.NXPGetNexonSNListener() {
            @Override
            public void onSuccess(@NonNull NXToyNexonSNResult result, @Nullable NXPProviderAuthenticationInfo authenticationInfo) {
                NXToySession session = NXToySessionManager.getInstance().getValidSession();
                if (session != null) {
                    session.setNexonSn(result.result.nexonSN);
                    NXToySessionManager.getInstance().onUpdateUser(session);
                }
                listener.onResult(result);
            }

            @Override
            public void onFailure(int errorCode, @NonNull String errorText) {
                listener.onResult(new NXToyNexonSNResult(errorCode, errorText));
            }
        });
        dialog.showDialog(activity, "NPGetNexonSNDialog");
    }

    public void showPlayNowCode(Activity activity, NPCloseListener listener) {
        new NXPPlayNowSelector().showPlayNowCode(activity, () -> {
            if (listener != null) {
                NXToyCloseResult result = new NXToyCloseResult();
                result.screenName = "PlayNowCode";
                listener.onClose(result);
            }
        });
    }

    /**
     * Recovers a user onto this device (its guest id): the user signs in on the PlayNow (InSign)
     * page, and its ticket recovers the user with the server, who becomes the session as a sign-in's
     * user does; the listener gets the sign-in answer, or USER_CANCEL when the page closes.
     */
    public void recoverUser(Activity activity, NPListener listener) {
        new NXPPlayNowSelector().showPlayNowLoginSelector(activity, (result, terms, providerInfo) -> {
            String ticket = providerInfo == null ? null : providerInfo.getTicket();
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode() || ticket == null) {
                listener.onResult(result);
                return;
            }
            NXPRecoverUserRequest request = new NXPRecoverUserRequest(ticket, NXToyCommonPreferenceController.getInstance().getUUID(),
                    getLocale().getLocaleCode(), NXPApplicationConfigManager.getInstance().getServiceId(), NXPApplicationConfigManager.getInstance().getStoreType());
            NXToyRequestPostman.getInstance().postRequest(request, response -> {
                if (!(response instanceof NXPSignInWithTicketResponse)) {
                    listener.onResult(response);
                    return;
                }
                ToyLoginResult login = ((NXPSignInWithTicketResponse) response).convertToLoginResult();
                NXToyAuthManager.getInstance().onSignedIn(login.result.memType, null, login, listener);
            });
        }, () -> {
            String message = NXToyLocaleManager.getInstance().getString(com.callalin.platform.ui.R.string.npres_logincancel);
            listener.onResult(new ToyLoginResult(NXToyErrorCode.USER_CANCEL.getCode(), message, message, NXToyRequestTag.Login.getValue()));
        });
    }

    /** Signs in with a Kakao account the game signed in itself (its tokens). */
    public void loginForKakao(Activity activity, String kakaoAccessToken, String kakaoRefreshToken, NPListener listener) {
        NPAuthPlugin kakao = NXPProviderManager.getInstance().getProvider(NXToyLoginType.LoginTypeKakao.getValue());
        String playerId = kakao instanceof kr.co.callalin.android.sns.kakao.NXPKakao ? ((kr.co.callalin.android.sns.kakao.NXPKakao) kakao).getCurrentPlayerId() : null;
        NXPProviderAuthenticationInfo info = new NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeKakao.getValue(), playerId,
                kakaoAccessToken == null ? null : kakaoAccessToken.toCharArray(), null, null, kakaoRefreshToken);
        NXToyAuthManager.getInstance().postSignInRequest(info, activity, listener);
    }
    //endregion

    //region Facebook (Facebook SDK: app events, Graph API, login; the share sheet is the web sharer)
    /** The Facebook SDK, started on first use (it needs the app's Facebook app id in the manifest). */
    private static boolean startFacebook(Context context) {
        try {
            if (!FacebookSdk.isInitialized()) {
                FacebookSdk.sdkInitialize(context.getApplicationContext());
            }
            return true;
        } catch (Exception e) {
            ToyLog.e("facebook: " + e);
            return false;
        }
    }

    private static NXToyResult facebookNotStarted() {
        return new NXToyResult(NXToyErrorCode.UNSUPPORTED.getCode(), "the Facebook SDK could not start");
    }

    private static Bundle facebookParameters(String json) {
        Bundle bundle = new Bundle();
        if (json == null || json.isEmpty()) return bundle;
        try {
            org.json.JSONObject object = new org.json.JSONObject(json);
            for (java.util.Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                bundle.putString(key, object.optString(key));
            }
        } catch (org.json.JSONException e) {
            ToyLog.e("facebook parameters: " + e);
        }
        return bundle;
    }

    public void fbActivateApp(Application application) {
        if (startFacebook(application)) AppEventsLogger.activateApp(application);
    }

    public void fbSetIsDebugEnabled(boolean enabled) {
        FacebookSdk.setIsDebugEnabled(enabled);
    }

    public void fbLogEvent(String eventName) {
        fbLogEvent(eventName, null);
    }

    public void fbLogEvent(String eventName, String parametersJson) {
        Activity activity = getActivity();
        if (activity != null && startFacebook(activity)) {
            AppEventsLogger.newLogger(activity).logEvent(eventName, facebookParameters(parametersJson));
        }
    }

    public void fbLogEvent(String eventName, double valueToSum) {
        fbLogEvent(eventName, valueToSum, null);
    }

    public void fbLogEvent(String eventName, double valueToSum, String parametersJson) {
        Activity activity = getActivity();
        if (activity != null && startFacebook(activity)) {
            AppEventsLogger.newLogger(activity).logEvent(eventName, valueToSum, facebookParameters(parametersJson));
        }
    }

    public void fbLogPurchase(double amount, String currency, String parametersJson) {
        Activity activity = getActivity();
        if (activity != null && startFacebook(activity)) {
            AppEventsLogger.newLogger(activity).logPurchase(java.math.BigDecimal.valueOf(amount),
                    java.util.Currency.getInstance(currency), facebookParameters(parametersJson));
        }
    }

    /** The signed-in Facebook user's friends who use the app (Graph API), {@code limit} at most. */
    public void fbGetFriends(int limit, NPListener listener) {
        Activity activity = getActivity();
        if (activity == null || !startFacebook(activity)) {
            listener.onResult(facebookNotStarted());
            return;
        }
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token == null) {
            listener.onResult(new NXToyResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), "not signed in on Facebook"));
            return;
        }
        GraphRequest request = GraphRequest.newMyFriendsRequest(token, (friends, response) -> {
            FacebookRequestError error = response.getError();
            NXToySnsResult result = error != null
                    ? new NXToySnsResult(error.getErrorCode(), error.getErrorMessage())
                    : new NXToySnsResult(NXToyErrorCode.SUCCESS.getCode(), "");
            if (friends != null) result.result.put("friends", friends.toString());
            listener.onResult(result);
        });
        Bundle parameters = new Bundle();
        if (limit > 0) parameters.putString("limit", String.valueOf(limit));
        request.setParameters(parameters);
        request.executeAsync();
    }

    /** The app link the activity was opened with (its target URL and extras), if any. */
    public void fbFetchDeferredAppLink(Activity activity, NPListener listener) {
        Bundle appLink = AppLinks.getAppLinkData(activity.getIntent());
        NXToySnsResult result = new NXToySnsResult(NXToyErrorCode.SUCCESS.getCode(), "", appLink);
        listener.onResult(result);
    }

    /** The callback manager of a permission request from a plain Activity, whose result comes through onActivityResult. */
    private CallbackManager facebookCallbackManager;

    /** Asks the user for more Facebook permissions (read ones when {@code readPermissions} is 1). */
    public void fbAddPermission(Activity activity, List<String> permissions, int readPermissions, NPListener listener) {
        if (!startFacebook(activity)) {
            listener.onResult(facebookNotStarted());
            return;
        }
        CallbackManager callbackManager = CallbackManager.Factory.create();
        LoginManager loginManager = LoginManager.getInstance();
        loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                NXToySnsResult result = new NXToySnsResult(NXToyErrorCode.SUCCESS.getCode(), "");
                result.result.put("grantedPermissions", new java.util.ArrayList<>(loginResult.getRecentlyGrantedPermissions()));
                result.result.put("deniedPermissions", new java.util.ArrayList<>(loginResult.getRecentlyDeniedPermissions()));
                listener.onResult(result);
            }

            @Override
            public void onCancel() {
                listener.onResult(new NXToyResult(NXToyErrorCode.FACEBOOK_USER_CANCEL.getCode(), "user canceled"));
            }

            @Override
            public void onError(@NonNull FacebookException error) {
                listener.onResult(new NXToyResult(NXToyErrorCode.UNSUPPORTED.getCode(), String.valueOf(error.getMessage())));
            }
        });
        List<String> names = permissions == null ? java.util.Collections.emptyList() : permissions;
        facebookCallbackManager = activity instanceof ActivityResultRegistryOwner ? null : callbackManager;
        if (activity instanceof ActivityResultRegistryOwner) {
            if (readPermissions == 1) {
                loginManager.logInWithReadPermissions((ActivityResultRegistryOwner) activity, callbackManager, names);
            } else {
                loginManager.logInWithPublishPermissions((ActivityResultRegistryOwner) activity, callbackManager, names);
            }
        } else if (readPermissions == 1) {
            loginManager.logInWithReadPermissions(activity, names);
        } else {
            loginManager.logInWithPublishPermissions(activity, names);
        }
    }

    /** Shares the link on Facebook through its web sharer (the share SDK is not used). */
    public void fbShare(Activity activity, String contentTitle, String message, String thumbnailUrl, String linkUrl, NPListener listener) {
        android.net.Uri uri = android.net.Uri.parse("https://www.facebook.com/sharer/sharer.php").buildUpon()
                .appendQueryParameter("u", linkUrl == null ? "" : linkUrl)
                .appendQueryParameter("quote", message == null ? "" : message)
                .build();
        NXToyResult result;
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            result = new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), "");
        } catch (Exception e) {
            result = new NXToyResult(NXToyErrorCode.UNSUPPORTED.getCode(), String.valueOf(e.getMessage()));
        }
        listener.onResult(result);
    }
    //endregion

    //region Guest backup, leaving the service
    /** A backup code for the signed-in guest (another device restores the guest with it). */
    public void getGuestBackupCode(NXPToyCreateMGTokenListener listener) {
        NXToyRequestPostman.getInstance().postRequest(new NXToyCreateMGTokenRequest(), listener::onResult);
    }

    public void validateGuestBackupCode(String backupCode, NPListener listener) {
        NXToyRequestPostman.getInstance().postRequest(new NXToyValidateMGTokenRequest(backupCode == null ? "" : backupCode), listener::onResult);
    }

    /** Moves the guest of the backup code to this device and signs that guest in. */
    public void restoreGuestData(String backupCode, NXPToyRestoreGuestDataListener listener) {
        String uuid = NXToyCommonPreferenceController.getInstance().getUUID();
        NXToyRequestPostman.getInstance().postRequest(new NXToyRestoreGuestDataRequest(backupCode == null ? "" : backupCode, uuid), result -> {
            Activity activity = getActivity();
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode() || activity == null) {
                listener.onResult(result);
                return;
            }
            NXToyAuthManager.getInstance().loginWithType(activity, NXToyLoginType.LoginTypeGuest.getValue(), listener::onResult);
        });
    }

    /** Deletes the signed-in user's account on this service; the user is signed out here. */
    public void unregisterService(NPListener listener) {
        NXToyRequestPostman.getInstance().postRequest(new NXToyUnregisterServiceRequest(), result -> {
            if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                NXToySessionManager.getInstance().onUpdateUser(null);
            }
            listener.onResult(result);
        });
    }

    public void showDataBackup(Activity activity, NPListener listener) {
        showDataBackup(activity, null, listener);
    }

    /** Shows the guest's backup code under {@code title}; the listener gets the code's result. */
    public void showDataBackup(Activity activity, String title, NPListener listener) {
        getGuestBackupCode(result -> {
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                listener.onResult(result);
                return;
            }
            activity.runOnUiThread(() -> new android.app.AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(((NXToyMGTokenResult) result).result.mgToken)
                    .setPositiveButton(com.callalin.platform.ui.R.string.confirm, (dialog, which) -> listener.onResult(result))
                    .setCancelable(false)
                    .show());
        });
    }

    public void showDataRestore(Activity activity, NPListener listener) {
        showDataRestore(activity, null, listener);
    }

    /** Asks for a backup code under {@code title} and restores its guest (USER_CANCEL on cancel). */
    public void showDataRestore(Activity activity, String title, NPListener listener) {
        android.widget.EditText input = new android.widget.EditText(activity);
        new android.app.AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(input)
                .setPositiveButton(com.callalin.platform.ui.R.string.confirm, (dialog, which) -> restoreGuestData(input.getText().toString().trim(), listener::onResult))
                .setNegativeButton(com.callalin.platform.ui.R.string.npres_cancel, (dialog, which) ->
                        listener.onResult(new NXToyResult(NXToyErrorCode.USER_CANCEL.getCode(), "user canceled")))
                .setCancelable(false)
                .show();
    }
    //endregion

    /**
     * Real-name (self) identity verification of the signed-in Nexon member on the InSign page; the
     * listener gets the verification key.
     */
    public void verifyRealNameForNexonMembership(Activity activity, NPListener listener) {
        NXPAuth.issueWebToken(new NXPAuth.EncryptForIdentityVerificationCallback() {
            @Override
            public void onComplete(@NonNull String state, @NonNull String webToken) {
                new NUIInsignIdentityVerification().showPage(activity, NUIInsignIdentityVerification.Target.SELF, state, webToken,
                        key -> listener.onResult(new NPVerifyParentalIdentityResult(key)),
                        error -> listener.onResult(new NPVerifyParentalIdentityResult(null, error.getCode(), error.getMessage(), error.getDetail())));
            }

            @Override
            public void onFailure(@NonNull NXPError error) {
                listener.onResult(new NPVerifyParentalIdentityResult(null, error.getErrorCode(), error.getErrorText(), error.getErrorDetail()));
            }
        });
    }

    //region Policies (NXPPolicyManager, NPNexonOpenApiPolicy), push menu
    public void getAdMessagePolicy(Activity activity, NXPGetAdMessagePolicyListener listener) {
        NXPPolicyManager.getInstance().getAdMessagePolicy(activity, listener);
    }

    public void setAdMessagePolicy(Activity activity, boolean enable, NPListener listener) {
        NXPPolicyManager.getInstance().setAdMessagePolicy(activity, enable, listener);
    }

    public void getPushPolicy(NPListener listener) {
        NXPPolicyManager.getInstance().getPushPolicy(getActivity(), listener);
    }

    public void setPushPolicy(NPPushPolicies pushPolicies, NPListener listener) {
        NXPPolicyManager.getInstance().setPushPolicy(getActivity(), pushPolicies, listener);
    }

    public void getSmsEnabled(Activity activity, NPListener listener) {
        NXPPolicyManager.getInstance().getSmsEnabled(activity, listener);
    }

    public void getNexonOpenApiPolicy(Activity activity, NPGetNexonOpenApiPolicyListener listener) {
        new NPNexonOpenApiPolicy().getPolicy(activity, listener);
    }

    public void setNexonOpenApiPolicy(Activity activity, boolean enable, NPListener listener) {
        new NPNexonOpenApiPolicy().setPolicy(activity, enable, listener);
    }

    /** The funds settlement (item purchase) confirmation, as the service's policy asks for it. */
    public void showSettlementFund(Activity activity, String itemName, String price, NPListener listener) {
        showSettlementFund(activity, itemName, price, "", listener);
    }

    public void showSettlementFund(Activity activity, String itemName, String price, String pid, NPListener listener) {
        NXPPolicyManager.getInstance().showFundsSettlement(activity, itemName, price, pid, listener);
    }

    public void showSettlementFund(Activity activity, String itemName, List<String> buyItems, String totalPrice, NPListener listener) {
        if (buyItems == null) {
            listener.onResult(new NXToyResult(NXToyErrorCode.PARAMETER_INVALID_ERR.getCode(), "no buy items"));
            return;
        }
        NXPPolicyManager.getInstance().showFundsSettlement(activity, itemName, buyItems, totalPrice, listener);
    }

    public void showPushMenu(Activity activity, NPListener listener) {
        NUIPush.Companion.getInstance().showPushSettingDialog(activity, NXPPolicyManager.getInstance(), NXPTermsManager.getInstance(),
                NXPService.getInstance().getAuthenticationEnvironment(), null, error -> {
                    NXToyResult result = error != null
                            ? new NXToyResult(error.getCode(), error.getMessage(), error.getDetail(), NXToyRequestTag.ShowPushMenu.getValue())
                            : new NXToyResult();
                    result.requestTag = NXToyRequestTag.ShowPushMenu.getValue();
                    listener.onResult(result);
                    return Unit.INSTANCE;
                });
    }
    //endregion

    //region Eve pages, event keys, terms list
    public void showEve(Activity activity, NXPEveInfo eveInfo, NXPEveListener listener) {
        if (eveInfo == null || eveInfo.url == null) {
            listener.onResult(new NXPEveResult(NXToyErrorCode.EVE_PAGE_FAILED.getCode(), "no Eve page", "no Eve page"));
            return;
        }
        NXPEveDialog dialog = NXPEveDialog.newInstance(activity, new NXPWebInfo(eveInfo.url));
        dialog.setEveInfo(eveInfo);
        dialog.setEveListener(listener);
        dialog.showDialog(activity, NXPEveDialog.TAG);
    }

    /** The Eve page of a wizard (the same Eve dialog). */
    public void showEveWizard(Activity activity, NXPEveInfo eveInfo, NXPEveListener listener) {
        showEve(activity, eveInfo, listener);
    }

    public void setEventKeysUserID(String userID) {
        NUIEventKeys.INSTANCE.setUserID(getActivity().getApplicationContext(), userID);
    }

    public void trackingEvent(String eventTitle) {
        NUIEventKeys.INSTANCE.trackingEvent(getActivity().getApplicationContext(), eventTitle);
    }

    public void trackingEvent(String eventTitle, Map<String, Object> parameters) {
        NUIEventKeys.INSTANCE.trackingEvent(getActivity().getApplicationContext(), eventTitle,
                parameters == null ? java.util.Collections.emptyMap() : parameters);
    }

    /** The base plate of {@code group} (NPBasePlate); what it does reaches the plate listener. */
    public void showPlate(Activity activity, int group, Map<String, Object> params, NPPlateListener listener) {
        NPBasePlate.showPlate(activity, group, params == null ? java.util.Collections.emptyMap() : params, listener);
    }

    /**
     * The base plate with a close listener: the plate's close also reaches it. The backup, restore
     * and unregister results come through the plate listener (the plate reports every action there).
     */
    public void showPlate(Activity activity, int group, Map<String, Object> params, NPCloseListener closeListener, NPListener dataBackupListener,
                          NPListener dataRestoreListener, NPListener nexonSnUnregisterListener, NPPlateListener listener) {
        showPlate(activity, group, params, result -> {
            if (closeListener != null && result.requestTag == NXToyRequestTag.PlateClosed.getValue()) {
                NXToyCloseResult closed = new NXToyCloseResult();
                closed.errorCode = result.errorCode;
                closed.errorText = result.errorText;
                closed.errorDetail = result.errorDetail;
                closed.requestTag = result.requestTag;
                closeListener.onClose(closed);
            }
            if (listener != null) listener.onActionPerformedResult(result);
        });
    }

    public void showMyAccount(Activity activity, String title) {
        NPBasePlate.showMyAccount(activity, title);
    }

    public void showTermsList(Activity activity, String title) {
        NPBasePlate.showTermsList(activity, title);
    }
    //endregion

    //region Promotions (promotion banners of a placement: NXBannerManager), Eve placements
    public void getPromotion(Activity activity, String placementId, NPListener listener) {
        getPromotion(activity, placementId, false, listener);
    }

    /** The promotion banners of the placement (its banner group) for the game to show itself or not. */
    public void getPromotion(Activity activity, String placementId, boolean willMakeOwnView, NPListener listener) {
        Integer groupCode = bannerGroupOf(placementId);
        if (groupCode == null) {
            listener.onResult(new NXToyResult(NXToyErrorCode.PARAMETER_INVALID_ERR.getCode(), "invalid placement id: " + placementId));
            return;
        }
        NXBannerManager.getInstance().getBanners(groupCode, listener);
    }

    /**
     * Shows the placement's promotion banners; a tap goes to the display listener, the listener is
     * told when the banners close or fail.
     */
    public void showPromotion(Activity activity, String placementId, boolean animation, NXPPromotionDisplayListener displayListener, NPListener listener) {
        Integer groupCode = bannerGroupOf(placementId);
        if (groupCode == null) {
            listener.onResult(new NXToyResult(NXToyErrorCode.PARAMETER_INVALID_ERR.getCode(), "invalid placement id: " + placementId));
            return;
        }
        NXBannerManager.getInstance().showBanner(activity, groupCode, new NPBannerListener() {
            @Override
            public void onBannerClick(Activity clicked, String landInfo) {
                if (displayListener != null) displayListener.onDisplay(clicked, landInfo);
            }

            @Override
            public void onDismissBanner() {
                listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), ""));
            }

            @Override
            public void onFailed(NXToyResult result) {
                listener.onResult(result);
            }
        });
    }

    private static Integer bannerGroupOf(String placementId) {
        try {
            return Integer.valueOf(placementId.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    public void getVisibleEvePlacements(List<String> placements, NXPGetVisibleEvePlacementsListener listener) {
        if (placements == null) {
            listener.onResult(new NXPGetVisibleEvePlacementsResult(NXToyErrorCode.PARAMETER_INVALID_ERR.getCode(), "no placements", "no placements"));
            return;
        }
        NXToyRequestPostman.getInstance().postRequest(new NXPGetVisibleEvePlacementsRequest(placements), result -> {
            if (result instanceof NXPGetVisibleEvePlacementsResult) {
                listener.onResult((NXPGetVisibleEvePlacementsResult) result);
            } else {
                listener.onResult(new NXPGetVisibleEvePlacementsResult(result.errorCode, result.errorText, result.errorDetail));
            }
        });
    }
    //endregion

    //region Crashlytics (true once Crashlytics has taken the call)
    public boolean addCrashlyticsLog(String log) {
        try {
            FirebaseCrashlytics.getInstance().log(log);
            return true;
        } catch (Exception e) {
            ToyLog.e("addCrashlyticsLog: " + e);
            return false;
        }
    }

    public boolean recordCrashlyticsException(Throwable throwable) {
        try {
            FirebaseCrashlytics.getInstance().recordException(throwable);
            return true;
        } catch (Exception e) {
            ToyLog.e("recordCrashlyticsException: " + e);
            return false;
        }
    }

    public boolean setCrashlyticsUserID(String userID) {
        try {
            FirebaseCrashlytics.getInstance().setUserId(userID);
            return true;
        } catch (Exception e) {
            ToyLog.e("setCrashlyticsUserID: " + e);
            return false;
        }
    }

    public boolean setCrashlyticsCustomKey(String key, String value) {
        return setCrashlyticsCustomKey(() -> FirebaseCrashlytics.getInstance().setCustomKey(key, value));
    }

    public boolean setCrashlyticsCustomKey(String key, boolean value) {
        return setCrashlyticsCustomKey(() -> FirebaseCrashlytics.getInstance().setCustomKey(key, value));
    }

    public boolean setCrashlyticsCustomKey(String key, double value) {
        return setCrashlyticsCustomKey(() -> FirebaseCrashlytics.getInstance().setCustomKey(key, value));
    }

    public boolean setCrashlyticsCustomKey(String key, float value) {
        return setCrashlyticsCustomKey(() -> FirebaseCrashlytics.getInstance().setCustomKey(key, value));
    }

    public boolean setCrashlyticsCustomKey(String key, int value) {
        return setCrashlyticsCustomKey(() -> FirebaseCrashlytics.getInstance().setCustomKey(key, value));
    }

    public boolean setCrashlyticsCustomKey(String key, long value) {
        return setCrashlyticsCustomKey(() -> FirebaseCrashlytics.getInstance().setCustomKey(key, value));
    }

    private static boolean setCrashlyticsCustomKey(Runnable set) {
        try {
            set.run();
            return true;
        } catch (Exception e) {
            ToyLog.e("setCrashlyticsCustomKey: " + e);
            return false;
        }
    }
    //endregion
}
