package kr.co.callalin.npaccount;

import android.app.Activity;
import android.app.Application;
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
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(@NonNull Activity resumed) {
                if (resumed != activity) return;
                application.unregisterActivityLifecycleCallbacks(this);
                listener.onResult(deviceNotificationStatus(activity));
            }

            @Override public void onActivityCreated(@NonNull Activity a, @Nullable Bundle b) {}
            @Override public void onActivityStarted(@NonNull Activity a) {}
            @Override public void onActivityPaused(@NonNull Activity a) {}
            @Override public void onActivityStopped(@NonNull Activity a) {}
            @Override public void onActivitySaveInstanceState(@NonNull Activity a, @NonNull Bundle b) {}
            @Override public void onActivityDestroyed(@NonNull Activity a) {}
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
}
