/*
 * Wraps the Play Games Services v2 SDK behind the NPAuthPlugin interface, so the rest of the SDK
 * can sign a player in and use leaderboards, achievements and player stats through NPAuthListener
 * callbacks. The constructor initializes the SDK and starts a silent authentication check. That
 * check, like an explicit login, fills the cached player ID and display name, and isConnected
 * depends only on that cached ID, so most features stay unavailable until one of those two paths
 * completes. Feature methods share one guard order (configured app ID, then connection, then a
 * running Activity) before calling the matching PlayGames client and turning the Task outcome into
 * a code, a message and a Bundle. Screens launched for a result register a callback with
 * NPActivityResultManager under their request code and map the returned code through one shared
 * table.
 */
package kr.co.callalin.android.sns.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.stats.PlayerStats;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.toylog.constant.NXToyIntegrationTestCode;
import com.callalin.core.util.NXActivityUtil;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.ui.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.mdev.android.activity.NPActivityResultManager;
import kr.co.callalin.npaccount.NXToyLocaleManager;

/**
 * Keeps no session object of its own: connection state is the pair of cached strings below. The
 * Activity is held only weakly, so calls that need a live Activity check it first and report an
 * "Activity is invalid" result instead of going on.
 */
public class NPGoogleGame extends NPAuthPlugin {


    /*
     * Error code system designator 100xx
     */
    public static final int CODE_GOOGLEGAME_RECONNECT_REQUIRED = 10001;		// the GoogleSignInClient is in an inconsistent state and must reconnect to the service to resolve the issue.
    /**
     * Values 10001 to 10006 are compared against the resultCode given to the leaderboard and
     * achievement screen callbacks. Any code at or above 10001 counts as a failure, and
     * resultOnActivityResultCallback maps each listed value to an SDK error code. Unlisted values
     * such as 10005 fall to its default branch.
     */
    public static final int CODE_GOOGLEGAME_SIGN_IN_FAILED = 10002;			// the attempt to sign in to the Games service failed.
    public static final int CODE_GOOGLEGAME_LICENSE_FAILED = 10003;			// the game is not licensed to the user.
    public static final int CODE_GOOGLEGAME_APP_MISCONFIGURED = 10004;		// the game is not properly configured to access the Games service
    public static final int CODE_GOOGLEGAME_NETWORK_FAILURE = 10006;			// The server request resulted in a network error.

    /*
     * Error message system designator STR
     */
    public static final String STR_GOOGLEGAME_NOT_SUPPORTED 		= "Google play game service is not supported.";
    /**
     * These messages pair with result codes in listener callbacks: NOT_SUPPORTED with 90200 when
     * no app ID is set, NOT_CONNECTED with GOOGLE_NOT_CONNECTED, ACTIVITY_INVALID with a
     * per-feature failure code, and PLAYER_STATS_NULL when a stats load succeeds but holds no
     * data.
     */
    public static final String STR_GOOGLEGAME_NOT_CONNECTED		= "Not connected to google play game service.";
    public static final String STR_GOOGLEGAME_PLAYER_STATS_NULL 	= "There is no google player stats data.";
    public static final String STR_GOOGLEGAME_ACTIVITY_INVALID 	= "Activity is invalid.";


    private static final String KEY_CONNECTION_RESULT = "connectionResult";
    private static final String LAST_PLAYED_WITH_TIMESTAMP = "lastPlayedWithTimeStamp`";
    /**
     * Returned by getServiceName and written under KEY_SNS_NAME by getAccessToken.
     */
    public static final String SERVICE_NAME = "googlegame";
    public static final int RC_SIGN_IN	= 9011;
    public static final int REQUEST_PLAY_SERVICES_RESOLUTION = 9012;
    /**
     * Each request code is used both to start its screen with startActivityForResult and to
     * register that screen's result callback, so the two uses must carry the same value.
     */
    public static final int REQUEST_ACHIEVEMENTS = 9013;
    public static final int REQUEST_LEADERBOARD = 9014;
    public static final int SERVICE_MISSING = 1;

    /**
     * Result code most methods send to listeners on success; login reports
     * NXToyErrorCode.SUCCESS.getCode() instead.
     */
    public static final int SUCCESS = 0;

    /**
     * Held weakly so this plugin does not keep the Activity alive; get() can return null once the
     * Activity is collected, which is why initializeGooglePlayGames tests it before loading the
     * player.
     */
    private final WeakReference<Activity> activityWeakReference;
    /**
     * Singleton on which showLeaderBoard and showAchievement register result callbacks keyed by
     * REQUEST_LEADERBOARD and REQUEST_ACHIEVEMENTS.
     */
    private final NPActivityResultManager onActivityResultManager;
    /**
     * Supplies the localized not-supported message returned by the deprecated disconnect and
     * logout.
     */
    private final NXToyLocaleManager localeManager;

    /**
     * Play Games app ID read once from the application config. When it is blank, listener-based
     * features report 90200 and the fire-and-forget calls return silently.
     */
    private final String gplusAppID;

    /**
     * Player ID and display name cached from the last successful getCurrentPlayer call, written
     * either by the constructor's silent check or by login. A non-blank ID is all isConnected
     * tests, and nothing in this class clears these fields, so once set the plugin counts as
     * connected for the rest of its life.
     */
    private String gcidOnTask;
    private String nameOnTask;


    /**
     * Passes the application context to the superclass but keeps the Activity itself weakly.
     * initializeGooglePlayGames runs before gplusAppID is read, so the SDK is initialized and the
     * silent check started even when no app ID is configured. That check finishes asynchronously,
     * and isConnected returns false until it has stored a player ID.
     */
    public NPGoogleGame(Activity context) {
        super(context.getApplicationContext());
        this.activityWeakReference = new WeakReference<>(context);
        this.onActivityResultManager = NPActivityResultManager.getInstance();
        this.localeManager = NXToyLocaleManager.getInstance(context.getApplicationContext());
        initializeGooglePlayGames();

        this.gplusAppID = NXPApplicationConfigManager.getInstance().getGoogleGameAppId();
        ToyLog.it(NXToyIntegrationTestCode.ActivateGoogleSignIn, "NPGoogleGame(), gplusAppID:" + gplusAppID);
    }

    /**
     * A blank or missing app ID means Play Games is treated as unsupported; the feature methods
     * test this before anything else.
     */
    private boolean hasGplusAppID() {
        return NXStringUtil.isNotBlank(this.gplusAppID);
    }

    /**
     * Initializes the SDK, then asks, without showing UI, whether the player is already
     * authenticated. It loads the current player and caches its ID and name, which makes
     * isConnected true, only if that task succeeds, reports authenticated and the Activity is
     * still reachable. Any other outcome leaves the fields as they were.
     */
    private void initializeGooglePlayGames() {
        // get() is non-null here because the constructor's parameter still references the Activity
        // while this runs.
        PlayGamesSdk.initialize(activityWeakReference.get().getApplicationContext());
        PlayGames.getGamesSignInClient(activityWeakReference.get()).isAuthenticated()
                .addOnCompleteListener(task -> {
                    // The order matters: getResult() is read only after isSuccessful(), because
                    // getResult() on a failed Task throws instead of returning.
                    if (task.isSuccessful() && task.getResult().isAuthenticated() && activityWeakReference.get() != null) {
                        PlayGames.getPlayersClient(activityWeakReference.get()).getCurrentPlayer().addOnCompleteListener(getplayTask -> {
                            // Exceptions from reading the player are logged and swallowed, leaving
                            // the cached fields unchanged.
                            try {
                                if (getplayTask.isSuccessful()) {
                                    this.gcidOnTask = getplayTask.getResult().getPlayerId();
                                    this.nameOnTask = getplayTask.getResult().getDisplayName();
                                }
                            } catch (Exception e) {
                                ToyLog.e("GooglePlayGames Exception: " + e.getMessage());
                            }
                        });
                    }
                });
    }


    /**
     * Reports the Game Center login type value as this plugin's provider code.
     */
    @Override
    public int getProviderCode() {
        return NXToyLoginType.LoginTypeGameCenter.getValue();
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    /**
     * Signs in interactively only when needed. With no app ID it reports 90200. When an ID is
     * already cached it answers at once from the cache without calling the SDK. Otherwise it runs
     * signIn, then getCurrentPlayer, caches both values and returns them in a Bundle under KEY_ID
     * and KEY_PERSON_NAME.
     */
    @Override
    public void login(@NonNull Activity activity, final NPAuthListener callback) {
        if (!hasGplusAppID()) {
            if (callback != null) {
                callback.onResult(90200, STR_GOOGLEGAME_NOT_SUPPORTED, null);
            }
            return;
        }

        // When already connected and given a null callback, the method returns without doing
        // anything, and no sign-in is attempted.
        if (isConnected()) {
            if (callback != null) {
                ToyLog.d("googleGame isConnected : " + isConnected());
                Bundle resultBundle = new Bundle();
                resultBundle.putString("KEY_PERSON_NAME", getName());
                resultBundle.putString("KEY_ID", getGcId());

                // This path replies with the message "success", while the fresh sign-in path below
                // replies with an empty message.
                callback.onResult(NXToyErrorCode.SUCCESS.getCode(), "success", resultBundle);
                return;
            }
            return;
        }

        PlayGames.getGamesSignInClient(activity).signIn().addOnCompleteListener(signinTask -> {
            if (!signinTask.isSuccessful()) {
                // Task failures go through onExecutionError, which forwards the exception message,
                // or an empty string, with the remote-exception code.
                onExecutionError(NXToyErrorCode.GOOGLE_GAME_RESPONSE_REMOTE_EXCEPTION.getCode(), signinTask.getException(), callback);
                return;
            }

            // A sign-in Task can succeed yet report not authenticated; that case gives
            // GOOGLE_GAME_SIGN_IN_FAILED with an empty message and no Bundle.
            if (signinTask.getResult().isAuthenticated()) {
                PlayGames.getPlayersClient(activity).getCurrentPlayer().addOnCompleteListener(playerTask -> {
                    if (!playerTask.isSuccessful()) {
                        onExecutionError(NXToyErrorCode.GOOGLE_GAME_RESPONSE_REMOTE_EXCEPTION.getCode(), playerTask.getException(), callback);
                        return;
                    }

                    // The fields are cached before the callback check, so the plugin becomes
                    // connected even when the caller passed no callback.
                    this.gcidOnTask = playerTask.getResult().getPlayerId();
                    this.nameOnTask= playerTask.getResult().getDisplayName();

                    Bundle resultBundle = new Bundle();
                    resultBundle.putString("KEY_ID", gcidOnTask);
                    resultBundle.putString("KEY_PERSON_NAME", nameOnTask);

                    if (callback != null) {
                        callback.onResult(NXToyErrorCode.SUCCESS.getCode(), "", resultBundle);
                    }
                });
            } else {
                if (callback != null) {
                    callback.onResult(NXToyErrorCode.GOOGLE_GAME_SIGN_IN_FAILED.getCode(), "", null);
                }
            }
        });
    }

    /**
     * Performs no disconnection. With a callback it answers 90200 and a localized not-supported
     * message; with a null callback it does nothing.
     */
    @Deprecated
    public void disconnect(final NPAuthListener callback) {
        if (callback != null) {
            callback.onResult(90200,
                    localeManager.getString(R.string.npres_not_supported_since_gpg_v2), null);
        }
    }

    /**
     * True exactly when a player ID has been cached. No SDK call is made, so the value reflects
     * the last successful player lookup, not the live sign-in state.
     */
    @Override
    public boolean isConnected() {
        return !NXStringUtil.isNullOrBlank(gcidOnTask);
    }

    /**
     * Clears nothing: the cached player stays, so isConnected is unaffected. The calls from
     * showLeaderBoard and showAchievement pass a null callback, so they produce no output.
     */
    @Override
    @Deprecated
    public void logout(Context context, NPAuthListener callback) {
        if (callback != null) {
            callback.onResult(90200,
                    localeManager.getString(R.string.npres_not_supported_since_gpg_v2), null);
        }
    }

    /**
     * Answers from the cached state only, without an app-ID check or an SDK call; with a null
     * callback it does nothing.
     */
    @Override
    public void isConnect(Context activity, NPAuthListener callback) {
        if (callback != null) {
            if (isConnected()) {
                callback.onResult(SUCCESS, "", null);
                return;
            }

            callback.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), STR_GOOGLEGAME_NOT_CONNECTED, null);
        }
    }

    /**
     * After the three usual guards it reloads the current player, but only the icon URI is taken
     * from the loaded Player. KEY_ID and KEY_PERSON_NAME come from the cached fields, so they
     * match what login or the silent check stored. A missing icon URI is sent as an empty string.
     */
    @Override
    public void getUserInfo(Context context, NPAuthListener listener) {
        if (!hasGplusAppID()) {
            if (listener != null) {
                listener.onResult(90200, STR_GOOGLEGAME_NOT_SUPPORTED, null);
            }
            return;
        }

        if (!isConnected()) {
            if (listener != null) {
                listener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), STR_GOOGLEGAME_NOT_CONNECTED, null);
            }
            return;
        }

        // Failing this guard reports GOOGLE_GET_USERINFO_FAIL, not the connection code, so callers
        // can tell a dead Activity from a signed-out player.
        if (NXActivityUtil.isNotRunningActivity(activityWeakReference.get())) {
            if (listener != null) {
                listener.onResult(NXToyErrorCode.GOOGLE_GET_USERINFO_FAIL.getCode(), STR_GOOGLEGAME_ACTIVITY_INVALID, null);
            }
            return;
        }

        PlayGames.getPlayersClient(activityWeakReference.get()).getCurrentPlayer()
                .addOnCompleteListener(activityWeakReference.get(), task -> {
                    if (!task.isSuccessful()) {
                        onExecutionError(NXToyErrorCode.GOOGLE_GAME_RESPONSE_REMOTE_EXCEPTION.getCode(), task.getException(), listener);
                        return;
                    }

                    Player player = task.getResult();
                    Bundle userInfoBundle = new Bundle();

                    // The blank test maps a missing ID to an empty string, so KEY_ID is never
                    // null.
                    userInfoBundle.putString("KEY_ID", NXStringUtil.isNullOrBlank(getGcId()) ? "" : getGcId());
                    userInfoBundle.putString("KEY_PERSON_NAME", getName());
                    userInfoBundle.putString("KEY_PICTURE_URL", (player.getIconImageUri() == null) ? "" : player.getIconImageUri().toString());

                    if (listener != null) {
                        listener.onResult(SUCCESS, "", userInfoBundle);
                    }
                    ToyLog.d("getUserInfo : " + userInfoBundle.getString("KEY_ID"));

                });
    }

    /**
     * Returns the cached ID only while connected; otherwise it returns an empty string, never
     * null.
     */
    public String getGcId() {
        if (isConnected()) {
            return gcidOnTask;
        }
        return "";
    }

    /**
     * Follows the same rule as getGcId and returns an empty string when not connected. When
     * connected it returns whatever display name was cached, without a null check.
     */
    public String getName() {
        if (isConnected()) {
            return nameOnTask;
        }
        return "";
    }

    /**
     * Loads stats (with forceReload true the SDK fetches fresh data instead of using its cache).
     * It copies six fields into NPGooglePlayerStats, serializes them to JSON and sends the result
     * under KEY_PLAYER_STATS. A successful load that yields no stats object is reported as
     * GOOGLE_PLAYER_STATS_NULL rather than success.
     */
    public void getPlayerStats(boolean forceReload, NPAuthListener listener) {
        if (!hasGplusAppID()) {
            if (listener != null) {
                listener.onResult(90200, STR_GOOGLEGAME_NOT_SUPPORTED, null);
            }
            return;
        }

        if (!isConnected()) {
            if (listener != null) {
                listener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), STR_GOOGLEGAME_NOT_CONNECTED, null);
            }
            return;
        }

        // Both this guard and a failed Task report GOOGLE_PLAYER_STATS_FAIL; only the message
        // tells them apart.
        if (NXActivityUtil.isNotRunningActivity(activityWeakReference.get())) {
            if (listener != null) {
                listener.onResult(NXToyErrorCode.GOOGLE_PLAYER_STATS_FAIL.getCode(), STR_GOOGLEGAME_ACTIVITY_INVALID, null);
            }
            return;
        }

        PlayGames.getPlayerStatsClient(activityWeakReference.get()).loadPlayerStats(forceReload)
                .addOnCompleteListener(activityWeakReference.get(), task -> {
                    if (!task.isSuccessful()) {
                        onExecutionError(NXToyErrorCode.GOOGLE_PLAYER_STATS_FAIL.getCode(), task.getException(), listener);
                        return;
                    }

                    // getResult() is an AnnotatedData wrapper, and get() unwraps the stats, which
                    // may be null.
                    PlayerStats stats = task.getResult().get();

                    if (stats != null) {
                        ToyLog.d("player stats is not null");
                        NPGooglePlayerStats playerStats = new NPGooglePlayerStats();
                        playerStats.averageSessionLength = stats.getAverageSessionLength();
                        playerStats.daysSinceLastPlayed = stats.getDaysSinceLastPlayed();
                        playerStats.numberOfPurchases = stats.getNumberOfPurchases();
                        playerStats.numberOfSessions = stats.getNumberOfSessions();
                        playerStats.sessionPercentile = stats.getSessionPercentile();
                        playerStats.spendPercentile = stats.getSpendPercentile();

                        // Serializing to JSON lets the whole record travel under a single string
                        // key in the Bundle.
                        String playerStatsResultJson = NXJsonUtil.toJsonString(playerStats);
                        ToyLog.d("playerStatsResultJson : " + playerStatsResultJson);

                        Bundle playerStatsBundle = new Bundle();
                        playerStatsBundle.putString("KEY_PLAYER_STATS", playerStatsResultJson);

                        if (listener != null) {
                            listener.onResult(SUCCESS, "", playerStatsBundle);
                        }
                    } else {
                        ToyLog.d("player stats is null");
                        if (listener != null) {
                            listener.onResult(NXToyErrorCode.GOOGLE_PLAYER_STATS_NULL.getCode(), STR_GOOGLEGAME_PLAYER_STATS_NULL, null);
                        }
                    }
                });
    }

    /**
     * Friends are not offered by this plugin; a non-null listener always receives 90200, the
     * not-supported message, false and no data.
     */
    @Override
    public void getFriends(Context context, boolean refresh, NPAuthFriendsListener listener) {
        if (listener != null) {
            listener.onResult(90200, STR_GOOGLEGAME_NOT_SUPPORTED, false, null);
        }
    }

    /**
     * Returns a fixed token string with no connection or app-ID check. The listener is called
     * without a null test, so callers must pass one.
     */
    @Override
    public void getAccessToken(Context context, NPAuthListener listener) {
        Bundle resultBundle = new Bundle();
        resultBundle.putString("KEY_SNS_NAME", SERVICE_NAME);
        resultBundle.putString("KEY_ACCESSTOKEN", "GoogleGame_Token");

        listener.onResult(SUCCESS, "", resultBundle);
    }

    /**
     * Opens one leaderboard when leaderBoardID is non-blank, or the list of all leaderboards when
     * it is blank or null; the invalid-Activity code differs between the two cases. The result
     * callback is registered before the intent is requested, and its outcome depends only on the
     * returned code. For example, RESULT_OK (-1) and RESULT_CANCELED (0) are below 10001 and give
     * SUCCESS, while 10002 maps to GOOGLE_GAME_SIGN_IN_FAILED.
     */
    public void showLeaderBoard(@NonNull Activity activity, String leaderBoardID, NPAuthListener listener) {
        ToyLog.d("leaderBoardID : " + leaderBoardID);
        if (!hasGplusAppID()) {
            if (listener != null) {
                listener.onResult(90200, STR_GOOGLEGAME_NOT_SUPPORTED, null);
            }
            return;
        }

        if (!isConnected()) {
            if (listener != null) {
                listener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), STR_GOOGLEGAME_NOT_CONNECTED, null);
            }
            return;
        }

        if (NXActivityUtil.isNotRunningActivity(activity)) {
            if (listener != null) {
                if (!NXStringUtil.isNullOrBlank(leaderBoardID)) {
                    listener.onResult(NXToyErrorCode.GOOGLE_GAME_SHOW_LEADERBOARD_FAIL.getCode(), STR_GOOGLEGAME_ACTIVITY_INVALID, null);
                } else {
                    listener.onResult(NXToyErrorCode.GOOGLE_GAME_SHOW_ALL_LEADERBOARD_FAIL.getCode(), STR_GOOGLEGAME_ACTIVITY_INVALID, null);
                }
            }
            return;
        }

        onActivityResultManager.registerActivityResultCallback(REQUEST_LEADERBOARD, (requestCode, resultCode, data) -> {
            // A result code of 10001 or more is a Play Games error; 10001 also calls logout before
            // the mapped code is reported.
            if (resultCode >= CODE_GOOGLEGAME_RECONNECT_REQUIRED) {
                if (resultCode == CODE_GOOGLEGAME_RECONNECT_REQUIRED) {
                    logout(activity, null);
                }
                if (listener != null) {
                    NXToyResult result = resultOnActivityResultCallback(resultCode);
                    listener.onResult(result.errorCode, result.errorDetail, null);
                }
            } else {
                if (listener != null) {
                    listener.onResult(SUCCESS, "", null);
                }
            }
        });

        // The same blank test picks the branch here as in the invalid-Activity guard above, so the
        // code chosen there matches the screen attempted here.
        if (!NXStringUtil.isNullOrBlank(leaderBoardID)) {
            PlayGames.getLeaderboardsClient(activity).getLeaderboardIntent(leaderBoardID)
                    .addOnCompleteListener(activity, task -> {
                        if (task.isSuccessful()) {
                            // Starting with REQUEST_LEADERBOARD links this screen's result to the
                            // callback registered above.
                            activity.startActivityForResult(task.getResult(),REQUEST_LEADERBOARD);
                        } else {
                            // If the intent cannot be obtained, the error is reported here and no
                            // screen opens.
                            onExecutionError(NXToyErrorCode.GOOGLE_GAME_RESPONSE_REMOTE_EXCEPTION.getCode(), task.getException(), listener);
                        }
                    });
        } else {
            PlayGames.getLeaderboardsClient(activity).getAllLeaderboardsIntent()
                    .addOnCompleteListener(activity, task -> {
                        if (task.isSuccessful()) {
                            activity.startActivityForResult(task.getResult(),REQUEST_LEADERBOARD);
                        } else {
                            onExecutionError(NXToyErrorCode.GOOGLE_GAME_RESPONSE_REMOTE_EXCEPTION.getCode(), task.getException(), listener);
                        }
                    });
        }
    }

    /**
     * Fire-and-forget submission: a failed guard returns silently and the SDK Task is not
     * observed, so the caller gets no word of success or failure.
     */
    public void submitScore(@NonNull Activity activity, String leaderBoardID, long score) {
        ToyLog.d("leaderBoardID " + leaderBoardID + " " + score);
        if (!hasGplusAppID()) {
            return;
        }

        if (!isConnected()) {
            return;
        }

        if (NXActivityUtil.isNotRunningActivity(activity)) {
            return;
        }

        // The score is passed as a raw long; how it is shown depends on the leaderboard's own
        // formatting.
        PlayGames.getLeaderboardsClient(activity).submitScore(leaderBoardID, score);
    }

    /**
     * Uses the same guards as the other listener-based calls, then submits and reports either
     * SUCCESS or GOOGLE_GAME_SUBMIT_SCORE_IMMEDIATE_FAIL with the exception message.
     */
    public void submitScoreImmediate(@NonNull Activity activity, String leaderBoardID, long score, NPAuthListener listener) {
        ToyLog.d("leaderBoardID : " + leaderBoardID + " " + score);
        if (!hasGplusAppID()) {
            if (listener != null) {
                listener.onResult(90200, STR_GOOGLEGAME_NOT_SUPPORTED, null);
            }
            return;
        }

        if (!isConnected()) {
            if (listener != null) {
                listener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), STR_GOOGLEGAME_NOT_CONNECTED, null);
            }
            return;
        }

        if (NXActivityUtil.isNotRunningActivity(activity)) {
            if (listener != null) {
                listener.onResult(NXToyErrorCode.GOOGLE_GAME_SUBMIT_SCORE_IMMEDIATE_FAIL.getCode(), STR_GOOGLEGAME_ACTIVITY_INVALID, null);
            }
            return;
        }

        // Only success or failure of the Task is forwarded; the submission data it carries is not
        // passed to the listener.
        PlayGames.getLeaderboardsClient(activity).submitScoreImmediate(leaderBoardID, score)
                .addOnCompleteListener(activity, task -> {
                    if (task.isSuccessful()) {
                        if (listener != null) {
                            listener.onResult(SUCCESS, "", null);
                        }
                    } else {
                        onExecutionError(NXToyErrorCode.GOOGLE_GAME_SUBMIT_SCORE_IMMEDIATE_FAIL.getCode(), task.getException(), listener);
                    }
                });
    }

    /**
     * Delegates with an empty ID, which selects the all-leaderboards branch of showLeaderBoard.
     */
    public void showAllLeaderBoard(@NonNull Activity activity, NPAuthListener listener) {
        showLeaderBoard(activity, "",listener);
    }

    /**
     * span and leaderboardCollection go to the SDK unchanged, so they must be the Play Games
     * time-span and collection constants. A found score is copied into
     * NPGoogleGameLeaderboardScore, wrapped in NPGPlusLeaderboardScoreResult and sent as JSON
     * under KEY_PLAYER_SCORE. A player with no score still gets SUCCESS, but with an empty string
     * under that key.
     */
    public void loadCurrentPlayerLeaderboardScore(@NonNull Activity activity, String leaderBoardID, int span, int leaderboardCollection, NPAuthListener listener) {
        if (!hasGplusAppID()) {
            if (listener != null) {
                listener.onResult(90200, STR_GOOGLEGAME_NOT_SUPPORTED, null);
            }
            return;
        }

        if (!isConnected()) {
            if (listener != null) {
                listener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), STR_GOOGLEGAME_NOT_CONNECTED, null);
            }
            return;
        }

        if (NXActivityUtil.isNotRunningActivity(activity)) {
            if (listener != null) {
                listener.onResult(NXToyErrorCode.GOOGLE_LOAD_CURRENT_PLAYER_SCORE_FAIL.getCode(), STR_GOOGLEGAME_ACTIVITY_INVALID, null);
            }
            return;
        }

        PlayGames.getLeaderboardsClient(activity).loadCurrentPlayerLeaderboardScore(leaderBoardID, span, leaderboardCollection)
                .addOnCompleteListener(activity, task -> {
                    if (!task.isSuccessful()) {
                        ToyLog.d("loadCurrentPlayerLeaderboardScore error message");
                        onExecutionError(NXToyErrorCode.GOOGLE_LOAD_CURRENT_PLAYER_SCORE_FAIL.getCode(), task.getException(), listener);
                        return;
                    }

                    NPGPlusLeaderboardScoreResult result = new NPGPlusLeaderboardScoreResult();

                    // get() unwraps the AnnotatedData result; it is null when the player has no
                    // score in the chosen span and collection.
                    LeaderboardScore temp = task.getResult().get();

                    if (temp != null) {
                        ToyLog.d("current score : " + temp);
                        NPGoogleGameLeaderboardScore score = new NPGoogleGameLeaderboardScore();
                        score.displayRank = temp.getDisplayRank();
                        score.displayScore = temp.getDisplayScore();
                        score.rank = temp.getRank();
                        score.rawScore = temp.getRawScore();
                        score.scoreHolderDisplayName = temp.getScoreHolderDisplayName();
                        score.scoreTag = temp.getScoreTag();
                        score.timestampMillis = temp.getTimestampMillis();

                        // The image URLs stay at their default values when the holder or either
                        // URI is missing, instead of being set to empty strings.
                        Player holder = temp.getScoreHolder();
                        if (holder != null) {
                            if (holder.getHiResImageUri() != null) {
                                score.scoreHolderHiResImageUrl = holder.getHiResImageUri().toString();
                            }
                            if (holder.getIconImageUri() != null) {
                                score.scoreHolderIconImageUrl = holder.getIconImageUri().toString();
                            }
                        }

                        result.score = score;

                        String scoreResultJson = NXJsonUtil.toJsonString(result);
                        ToyLog.d("scoreResultJson : " + scoreResultJson);

                        Bundle scoreResultBundle = new Bundle();
                        scoreResultBundle.putString("KEY_PLAYER_SCORE", scoreResultJson);

                        if (listener != null) {
                            listener.onResult(SUCCESS, "", scoreResultBundle);
                        }
                    } else {
                        ToyLog.d("current score null");
                        Bundle scoreResultBundle = new Bundle();
                        scoreResultBundle.putString("KEY_PLAYER_SCORE", "");

                        if (listener != null) {
                            listener.onResult(SUCCESS, "", scoreResultBundle);
                        }

                    }
                });
    }

    /**
     * Fire-and-forget increment by increamentAmount steps; a failed guard returns silently and the
     * Task result is ignored.
     */
    public void incrementAchievement(@NonNull Activity activity, String achievementID, int increamentAmount) {
        ToyLog.d("achievementID : " + achievementID);

        if (!hasGplusAppID()) {
            return;
        }

        if (!isConnected()) {
            return;
        }

        if (NXActivityUtil.isNotRunningActivity(activity)) {
            return;
        }

        PlayGames.getAchievementsClient(activity).increment(achievementID, increamentAmount);
    }

    /**
     * Listener-based form of incrementAchievement that waits for the server call and reports
     * SUCCESS or GOOGLE_GAME_INCREMENT_ACHIEVEMENT_IMMEDIATE_FAIL; the Boolean the Task carries is
     * not forwarded.
     */
    public void incrementAchievementImmediate(@NonNull Activity activity, String achievementID, final int increamentAmount, NPAuthListener listener) {
        ToyLog.d("achievementID : " + achievementID);

        if (!hasGplusAppID()) {
            if (listener != null) {
                listener.onResult(90200, STR_GOOGLEGAME_NOT_SUPPORTED, null);
            }
            return;
        }

        if (!isConnected()) {
            if (listener != null) {
                listener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), STR_GOOGLEGAME_NOT_CONNECTED, null);
            }
            return;
        }

        if (NXActivityUtil.isNotRunningActivity(activity)) {
            if (listener != null) {
                listener.onResult(NXToyErrorCode.GOOGLE_GAME_INCREMENT_ACHIEVEMENT_IMMEDIATE_FAIL.getCode(), STR_GOOGLEGAME_ACTIVITY_INVALID, null);
            }
            return;
        }

        PlayGames.getAchievementsClient(activity).incrementImmediate(achievementID, increamentAmount)
                .addOnCompleteListener(activity, task -> {
                    if (task.isSuccessful()) {
                        if (listener != null) {
                            listener.onResult(SUCCESS, "", null);
                        }
                    } else {
                        onExecutionError(NXToyErrorCode.GOOGLE_GAME_INCREMENT_ACHIEVEMENT_IMMEDIATE_FAIL.getCode(), task.getException(), listener);
                    }
                });
    }

    /**
     * Fire-and-forget step update to steps, with the same silent guards as incrementAchievement.
     */
    public void setStepsAchievement(@NonNull Activity activity, String achievementID, int steps) {
        ToyLog.d("achievementID : " + achievementID);

        if (!hasGplusAppID()) {
            return;
        }

        if (!isConnected()) {
            return;
        }

        if (NXActivityUtil.isNotRunningActivity(activity)) {
            return;
        }

        PlayGames.getAchievementsClient(activity).setSteps(achievementID, steps);
    }

    /**
     * Listener-based form of setStepsAchievement, reporting SUCCESS or
     * GOOGLE_GAME_SET_STEPS_ACHIEVEMENT_IMMEDIATE_FAIL.
     */
    public void setStepsAchievementImmediate(@NonNull Activity activity, String achievementID, final int steps, NPAuthListener listener) {
        ToyLog.d("achievementID : " + achievementID);

        if (!hasGplusAppID()) {
            if (listener != null) {
                listener.onResult(90200, STR_GOOGLEGAME_NOT_SUPPORTED, null);
            }
            return;
        }

        if (!isConnected()) {
            if (listener != null) {
                listener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), STR_GOOGLEGAME_NOT_CONNECTED, null);
            }
            return;
        }

        if (NXActivityUtil.isNotRunningActivity(activity)) {
            if (listener != null) {
                listener.onResult(NXToyErrorCode.GOOGLE_GAME_SET_STEPS_ACHIEVEMENT_IMMEDIATE_FAIL.getCode(), STR_GOOGLEGAME_ACTIVITY_INVALID, null);
            }
            return;
        }

        PlayGames.getAchievementsClient(activity).setStepsImmediate(achievementID, steps)
                .addOnCompleteListener(activity, task -> {
                    if (task.isSuccessful()) {
                        if (listener != null) {
                            listener.onResult(SUCCESS, "", null);
                        }
                    } else {
                        onExecutionError(NXToyErrorCode.GOOGLE_GAME_SET_STEPS_ACHIEVEMENT_IMMEDIATE_FAIL.getCode(), task.getException(), listener);
                    }
                });
    }

    /**
     * Fire-and-forget unlock, with the same silent guards as incrementAchievement.
     */
    public void unlockAchievement(@NonNull Activity activity, String achievementID) {
        ToyLog.d("achievementID : " + achievementID);

        if (!hasGplusAppID()) {
            return;
        }

        if (!isConnected()) {
            return;
        }

        if (NXActivityUtil.isNotRunningActivity(activity)) {
            return;
        }

        PlayGames.getAchievementsClient(activity).unlock(achievementID);
    }

    /**
     * Listener-based unlock; GOOGLE_GAME_UNLOCK_ACHIEVEMENT_IMMEDIATE_FAIL is used both for an
     * invalid Activity and for a failed Task.
     */
    public void unlockAchievementImmediate(@NonNull Activity activity, String achievementID, NPAuthListener listener) {
        ToyLog.d("achievementID : " + achievementID);
        if (!hasGplusAppID()) {
            if (listener != null) {
                listener.onResult(90200, STR_GOOGLEGAME_NOT_SUPPORTED, null);
            }
            return;
        }

        if (!isConnected()) {
            if (listener != null) {
                listener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), STR_GOOGLEGAME_NOT_CONNECTED, null);
            }
            return;
        }

        if (NXActivityUtil.isNotRunningActivity(activity)) {
            if (listener != null) {
                listener.onResult(NXToyErrorCode.GOOGLE_GAME_UNLOCK_ACHIEVEMENT_IMMEDIATE_FAIL.getCode(), STR_GOOGLEGAME_ACTIVITY_INVALID, null);
            }
            return;
        }


        PlayGames.getAchievementsClient(activity).unlockImmediate(achievementID)
                .addOnCompleteListener(activity, task -> {
                    if (task.isSuccessful()) {
                        if (listener != null) {
                            listener.onResult(SUCCESS, "", null);
                        }
                    } else {
                        onExecutionError(NXToyErrorCode.GOOGLE_GAME_UNLOCK_ACHIEVEMENT_IMMEDIATE_FAIL.getCode(), task.getException(), listener);
                    }
                });
    }

    /**
     * Loads all achievements and copies the ID, name, type and state of each into
     * NPGoogleGameAchievement, adding step counts only for incremental ones. The list is sent as
     * JSON under KEY_ACH_LIST. A null buffer still gives SUCCESS, with an empty achievements list.
     */
    public void loadAchievementData(@NonNull Activity activity, boolean forceReload, NPAuthListener listener) {
        if (!hasGplusAppID()) {
            if (listener != null) {
                listener.onResult(90200, STR_GOOGLEGAME_NOT_SUPPORTED, null);
            }
            return;
        }

        if (!isConnected()) {
            if (listener != null) {
                listener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), STR_GOOGLEGAME_NOT_CONNECTED, null);
            }
            return;
        }

        if (NXActivityUtil.isNotRunningActivity(activity)) {
            if (listener != null) {
                listener.onResult(NXToyErrorCode.GOOGLE_GAME_LOAD_ACHEIVE_FAIL.getCode(), STR_GOOGLEGAME_ACTIVITY_INVALID, null);
            }
            return;
        }

        PlayGames.getAchievementsClient(activity).load(forceReload)
                .addOnCompleteListener(activity, task -> {
                    if (!task.isSuccessful()) {
                        ToyLog.d("loadCurrentPlayerLeaderboardScore error message");
                        onExecutionError(NXToyErrorCode.GOOGLE_GAME_LOAD_ACHEIVE_FAIL.getCode(), task.getException(), listener);
                        return;
                    }

                    NPGPlusAchievementResult achResult = new NPGPlusAchievementResult();
                    ArrayList<NPGoogleGameAchievement> achInfoList = new ArrayList<>();

                    AchievementBuffer buffer =  task.getResult().get();

                    if(buffer!=null){
                        // Each Achievement is copied inside the loop because the buffer is closed
                        // afterwards, and its entries must not be read after that.
                        for (Achievement ach : buffer){
                            NPGoogleGameAchievement singleInfo = new NPGoogleGameAchievement();

                            singleInfo.achievementID = ach.getAchievementId();
                            singleInfo.name = ach.getName();
                            singleInfo.type = ach.getType();
                            singleInfo.state = ach.getState();

                            // step counts are only available for incremental achievements
                            if(ach.getType()==Achievement.TYPE_INCREMENTAL){
                                singleInfo.currentSteps = ach.getCurrentSteps();
                                singleInfo.totalSteps = ach.getTotalSteps();
                            }
                            achInfoList.add(singleInfo);
                        }
                        // Closing releases the buffer's data; it runs only on the non-null path.
                        buffer.close();
                    }
                    achResult.achievements = achInfoList;

                    String achResultJson = NXJsonUtil.toJsonString(achResult);
                    ToyLog.d("achResultJson : " + achResultJson);

                    Bundle achResultBundle = new Bundle();
                    achResultBundle.putString("KEY_ACH_LIST", achResultJson);
                    if (listener != null) {
                        listener.onResult(SUCCESS, "", achResultBundle);
                    }
                });


    }

    /**
     * Unlike showLeaderBoard, this method registers the result callback only after the intent has
     * been obtained, so a failed intent request registers nothing for REQUEST_ACHIEVEMENTS. Result
     * codes are handled the same way as for the leaderboard screen.
     */
    public void showAchievement(@NonNull Activity activity, NPAuthListener listener) {
        if (!hasGplusAppID()) {
            if (listener != null) {
                listener.onResult(90200, STR_GOOGLEGAME_NOT_SUPPORTED, null);
            }
            return;
        }

        if (!isConnected()) {
            if (listener != null) {
                listener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), STR_GOOGLEGAME_NOT_CONNECTED, null);
            }
            return;
        }

        if (NXActivityUtil.isNotRunningActivity(activity)) {
            if (listener != null) {
                listener.onResult(NXToyErrorCode.GOOGLE_GAME_SHOW_ACHIEVEMENT_FAIL.getCode(), STR_GOOGLEGAME_ACTIVITY_INVALID, null);
            }
            return;
        }

        PlayGames.getAchievementsClient(activity).getAchievementsIntent()
                .addOnCompleteListener(activity, task -> {
                    if (!task.isSuccessful()) {
                        onExecutionError(NXToyErrorCode.GOOGLE_GAME_RESPONSE_REMOTE_EXCEPTION.getCode(), task.getException(), listener);
                        return;
                    }

                    Intent achievementsIntent = task.getResult();

                    onActivityResultManager.registerActivityResultCallback(REQUEST_ACHIEVEMENTS, (requestCode, resultCode, data) -> {
                        // Example: a returned 10004 reports GOOGLE_GAME_APP_MISCONFIGURED, while
                        // RESULT_OK (-1) reports SUCCESS.
                        if (resultCode >= CODE_GOOGLEGAME_RECONNECT_REQUIRED) {
                            if (resultCode == CODE_GOOGLEGAME_RECONNECT_REQUIRED) {
                                logout(activity, null);
                            }

                            if (listener != null) {
                                NXToyResult result = resultOnActivityResultCallback(resultCode);
                                listener.onResult(result.errorCode, result.errorDetail, null);
                            }

                        } else {
                            if (listener != null) {
                                listener.onResult(SUCCESS, "", null);
                            }
                        }
                    });

                    // The callback above is registered before this launch, so it is already in
                    // place when the screen's result arrives.
                    activity.startActivityForResult(achievementsIntent, REQUEST_ACHIEVEMENTS);
                });
    }




    /**
     * Shared reporter for Task failures. It forwards the given code with the exception's message,
     * or with an empty string when the exception or its message is null, and logs the stack trace
     * only when a message exists. The data argument is always null.
     */
    private void onExecutionError(int error, Exception exception, NPAuthListener listener) {
        String resultString = "";

        if (exception != null && exception.getMessage() != null) {
            resultString = exception.getMessage();
            ToyLog.e("on Execution Error : " + resultString + ", stackTrace : " + Arrays.toString(exception.getStackTrace()));
        }

        if (listener != null) {
            listener.onResult(error, resultString, null);
        }
    }

    /*
     * error code 100xx is google game error code
     * */
    private NXToyResult resultOnActivityResultCallback(final int resultCode) {

        // Translates a screen's result code into an SDK error code and an English message.
        // Example: 10003 gives GOOGLE_GAME_LICENSE_FAILED, while an unlisted 10005 gives 90202
        // with "unknown error. google error code:10005".
        String errorMessage;
        int errorCode;
        NXToyResult result = new NXToyResult();

        switch (resultCode) {
            case CODE_GOOGLEGAME_RECONNECT_REQUIRED:
                errorCode = NXToyErrorCode.GOOGLE_GAME_RECONNECT_REQUIRED.getCode();
                errorMessage = "The GoogleSignInClient is in an inconsistent state and must reconnect to the service to resolve the issue.";
                break;
            case CODE_GOOGLEGAME_SIGN_IN_FAILED:
                errorCode = NXToyErrorCode.GOOGLE_GAME_SIGN_IN_FAILED.getCode();
                errorMessage = "The attempt to sign in to the Games service failed.";
                break;
            case CODE_GOOGLEGAME_LICENSE_FAILED:
                errorCode = NXToyErrorCode.GOOGLE_GAME_LICENSE_FAILED.getCode();
                errorMessage = "the game is not licensed to the user.";
                break;
            case CODE_GOOGLEGAME_APP_MISCONFIGURED:
                errorCode = NXToyErrorCode.GOOGLE_GAME_APP_MISCONFIGURED.getCode();
                errorMessage = "the game is not properly configured to access the Games service.";
                break;
            case CODE_GOOGLEGAME_NETWORK_FAILURE:
                errorCode = NXToyErrorCode.GOOGLE_GAME_NETWORK_FAILURE.getCode();
                errorMessage = "the server request resulted in a network error.";
                break;
            default:
                errorCode = 90202;
                errorMessage = "unknown error. google error code:" + resultCode;
                break;
        }
        result.errorCode = errorCode;
        result.errorDetail = errorMessage;

        return result;
    }

    /**
     * JSON envelope for loadAchievementData that holds the copied achievements under one field. It
     * is a non-static inner class, so each instance carries a reference to its NPGoogleGame.
     */
    public class NPGPlusAchievementResult {
        public List<NPGoogleGameAchievement> achievements;
    }

    /**
     * JSON envelope for loadCurrentPlayerLeaderboardScore. It is built on every successful load,
     * but it is serialized and sent only when a score was found; otherwise an empty string is sent
     * instead.
     */
    public static class NPGPlusLeaderboardScoreResult {
        public NPGoogleGameLeaderboardScore score;
    }
}
