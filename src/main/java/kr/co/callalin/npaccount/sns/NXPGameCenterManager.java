/*
 * Forwards game-service requests for sign-in, player stats, achievements and leaderboards to the
 * Google Play Games provider held by NXPProviderManager. Each provider callback of error code,
 * detail string and Bundle is turned into an NXToyResult stamped with the matching
 * NXToyRequestTag. The manager keeps no fields: every method looks the provider up again, so
 * connection state lives only in the provider. connect, disconnect and logout need only a provider
 * to exist, while the other operations first pass the isNotConnected guard and do no provider work
 * until the provider reports itself connected.
 */
package kr.co.callalin.npaccount.sns;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;
import com.callalin.platform.ui.R;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.google.NPGoogleGame;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.NXPProviderManager;
import kr.co.callalin.npaccount.auth.result.NXToyAchievementsResult;
import kr.co.callalin.npaccount.auth.result.NXToyGooglePlayerStatsResult;
import kr.co.callalin.npaccount.auth.result.NXToyLeaderboardScoreResult;
import kr.co.callalin.npaccount.auth.result.model.NXToyGooglePlayerStats;
import kr.co.callalin.toy.listener.NPListener;

/**
 * @suppress
 */
@ExcludeFromDocs
public class NXPGameCenterManager {
    /**
     * Initialization-on-demand holder: the JVM loads this nested class, and so builds the single
     * instance, only on the first getInstance call, and class initialization makes that
     * construction happen once even under concurrent first calls.
     */
    private static class Singleton {
        private static final NXPGameCenterManager instance = new NXPGameCenterManager();
    }

    /**
     * Every caller gets the same object, and because the manager has no fields, sharing it carries
     * no per-call state.
     */
    public static NXPGameCenterManager getInstance() {
        return Singleton.instance;
    }

    /**
     * Google사의 게임센터인 Google Play 게임 서비스에 연결하는 기능입니다.
     *
     * @param activity
     *            이벤트를 실행할 activity
     * @param listener
     *        게임플랫폼 연결 결과 리스너
     */
    public void connect(@NonNull Activity activity, NPListener listener) {
        // The provider is fetched on every call rather than cached, so the outcome depends on what
        // NXPProviderManager holds at this moment.
        NPGoogleGame npGoogleGame = NXPProviderManager.getInstance().getGoogleGameProvider();

        // Only a missing provider is rejected here, not a disconnected one, because this call is
        // what connects. The listener then gets the literal code 90200 with an empty detail and
        // the ConnectGamePlatform tag.
        if(npGoogleGame == null) {
            ToyLog.d("Unsupported type. NPGoogleGame provider not found.");
            if(listener != null) {
                listener.onResult(new NXToyResult(90200,
                        "Google play game service is not supported.",
                        "",
                        NXToyRequestTag.ConnectGamePlatform.getValue()));
            }

            return;
        }

        // login is posted to the activity's UI thread, so connect itself may be called from any
        // thread. The listener is invoked from inside the provider's callback, on whichever thread
        // the provider uses for it.
        activity.runOnUiThread(() -> npGoogleGame.login(activity, (errorCode, errorDetail, bundle) -> {
            ToyLog.d("errorCode: " + errorCode + ", errorDetail:" + errorDetail);
            if(listener != null) {
                // The provider's detail string fills both the second and third constructor
                // arguments; every pass-through callback below follows the same pattern.
                listener.onResult(new NXToyResult(errorCode, errorDetail, errorDetail, NXToyRequestTag.ConnectGamePlatform.getValue()));
            }
        }));

    }


    /**
     * True when no provider is registered or the provider says it is not connected. Every data and
     * UI operation below uses it as its gate. isConnected repeats the same test inline so that it
     * can also log.
     */
    private boolean isNotConnected(NPGoogleGame npGoogleGame){
        return npGoogleGame == null || !npGoogleGame.isConnected();
    }

    /**
     * Google Play 게임 서비스에 연결을 끊습니다
     *
     * @param listener
     *        게임플랫폼 연결을 끊은 결과 리스너
     */
    @Deprecated
    public void disconnect(@Nullable NPListener listener) {
        // Like connect, only a missing provider is rejected here, reported with code 90200 and the
        // DisconnectGamePlatform tag.
        NPGoogleGame npGoogleGame = NXPProviderManager.getInstance().getGoogleGameProvider();

        if(npGoogleGame == null) {
            ToyLog.d("Unsupported type. NPGoogleGame provider not found.");
            if(listener != null) {
                listener.onResult(new NXToyResult(90200,
                        "Google play game service is not supported.",
                        "",
                        NXToyRequestTag.DisconnectGamePlatform.getValue()));
            }
            return;
        }

        // Unlike connect, no activity is involved, and the provider call runs on the caller's
        // thread.
        npGoogleGame.disconnect((errorCode, errorDetail, bundle) -> {
            ToyLog.d("errorCode:" + errorCode + ", errorDetail:" + errorDetail);

            if(listener != null) {
                listener.onResult(new NXToyResult(errorCode, errorDetail, errorDetail, NXToyRequestTag.DisconnectGamePlatform.getValue()));
            }
        });

    }

    /**
     * 플레이어의 게임 서비스 통계를 가져옵니다.
     *
     * @param forceReload
     *          검색 유형 값, 강제 갱신 시 true, 최근 정보를 가져오려면 false.
     *
     * @see NXToyGooglePlayerStats
     * */
    public void getPlayerStats(boolean forceReload, NPListener listener) {
        NPGoogleGame npGoogleGame = NXPProviderManager.getInstance().getGoogleGameProvider();

        // When the guard trips, the listener receives an NXToyGooglePlayerStatsResult, but a
        // provider failure later delivers a plain NXToyResult. A listener that casts should
        // therefore check the type first.
        if(isNotConnected(npGoogleGame)) {
            if(listener != null) {
                // This constructor takes no tag, so requestTag is assigned on the next line before
                // delivery.
                NXToyResult result = new NXToyGooglePlayerStatsResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(),
                        "Not connected to google play game service.",
                        "");
                result.requestTag = NXToyRequestTag.GetPlayerStats.getValue();
                listener.onResult(result);
            }
            return;
        }

        npGoogleGame.getPlayerStats(forceReload, (errorCode, errorDetail, bundle) -> {
            // Success is decided only by comparing the provider code with NXToyErrorCode.SUCCESS;
            // any other code takes the plain-result branch.
            if(errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                NXToyGooglePlayerStatsResult result = new NXToyGooglePlayerStatsResult(errorCode, errorDetail, errorDetail);
                result.requestTag = NXToyRequestTag.GetPlayerStats.getValue();
                // The stats arrive as a JSON string under KEY_PLAYER_STATS. googlePlayerStats is
                // assigned only when NXStringUtil.isNotNull accepts the string; otherwise the
                // result is still delivered with that field unassigned.
                String playerStats = bundle.getString("KEY_PLAYER_STATS");
                ToyLog.d("playerStats json:" + playerStats);

                if(NXStringUtil.isNotNull(playerStats)) {
                    result.result.googlePlayerStats = NXJsonUtil.fromObject(playerStats, NXToyGooglePlayerStats.class);
                }

                if(listener != null) {
                    listener.onResult(result);
                }
            } else {
                if(listener != null) {
                    listener.onResult(new NXToyResult(errorCode,
                            errorDetail,
                            errorDetail,
                            NXToyRequestTag.GetPlayerStats.getValue()));
                }
            }
        });

    }

    /**
     * 업적의 단계를 증가시킵니다.
     *
     * @param achievementId
     *            업적 ID
     * @param steps
     *            업적 단계 수
     */

    public void incrementAchievement(Activity activity, String achievementId, int steps) {
        // This variant takes no listener. When the guard trips, it only logs, and the caller gets
        // no signal that nothing was sent.
        NPGoogleGame npGoogleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
        if(isNotConnected(npGoogleGame)) {
            ToyLog.d("Not connected to google play game service.");
            return;
        }
        npGoogleGame.incrementAchievement(activity, achievementId, steps);
    }

    /**
     * 현재 플레이어가 연결되어 있는지 확인하기 위해 사용됩니다.
     * <p>NPGoogleGame 공급자를 사용할 수 없는 경우에는 false를 반환합니다.</p>
     *
     * @return
     *        Google play 게임 서비스 연결 상태를 반환
     *
     */
    public boolean isConnected() {
        NPGoogleGame npGoogleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
        // Starts as false so that a missing provider reads as not connected. The log line prints
        // the provider reference and the state on every call.
        boolean isConnected = false;
        if(npGoogleGame != null) {
            isConnected = npGoogleGame.isConnected();
        }

        ToyLog.d("NPGoogleGame:" + npGoogleGame + ", isEnabledGamePlatform " + isConnected);
        return isConnected;
    }

    /**
     * 플레이어의 업적 데이터 로드
     *
     * @param forceReload
     *          검색 유형 값, 강제 갱신 시 true, 최근 정보를 가져오려면 false.
     *
     * @see NXToyAchievementsResult
     */
    public void loadAchievementData(Activity activity, boolean forceReload, NPListener listener) {

        NPGoogleGame npGoogleGame = NXPProviderManager.getInstance().getGoogleGameProvider();

        // The failure result is built with the no-argument constructor and its fields are set one
        // by one, ending with the LoadAchievementData tag.
        if(isNotConnected(npGoogleGame)) {
            if(listener != null) {
                NXToyResult result = new NXToyAchievementsResult();
                result.errorCode = NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode();
                result.errorText = "Not connected to google play game service.";
                result.errorDetail = "";
                result.requestTag = NXToyRequestTag.LoadAchievementData.getValue();
                listener.onResult(result);
            }
            return;
        }

        npGoogleGame.loadAchievementData(activity, forceReload, (errorCode, errorDetail, bundle) -> {
            // The result object and its tag are created before the branch, so success and failure
            // both deliver an NXToyAchievementsResult.
            NXToyAchievementsResult result = new NXToyAchievementsResult();
            result.requestTag = NXToyRequestTag.LoadAchievementData.getValue();

            if(errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                // The achievement list comes as JSON under KEY_ACH_LIST and is parsed into
                // ResultSet. errorCode, errorText and errorDetail are not assigned on this path,
                // so they keep whatever NXToyAchievementsResult's constructor sets.
                String json = bundle.getString("KEY_ACH_LIST");
                result.result =  NXJsonUtil.fromObject(json, NXToyAchievementsResult.ResultSet.class);
            } else {
                // On failure, the provider's code is replaced by GOOGLE_GAME_LOAD_ACHEIVE_FAIL,
                // and errorText becomes the localized npres_load_achievement_data_fail string from
                // NXToyLocaleManager. Only errorDetail keeps the provider's own message.
                Context context = activity.getApplicationContext();
                result.errorCode = NXToyErrorCode.GOOGLE_GAME_LOAD_ACHEIVE_FAIL.getCode();
                result.errorText = NXToyLocaleManager.getInstance(context).getStringEx(R.string.npres_load_achievement_data_fail, "");
                result.errorDetail = errorDetail;
            }


            if(listener != null) {
                listener.onResult(result);
            }

        });

    }

    /**
     * PlayGames 사용자 LeaderBoardScore로 부터 정보를 받아옵니다.
     *
     */
    public void loadCurrentPlayerLeaderboardScore(Activity activity, String leaderboardId, int span, int leaderboardCollection, NPListener listener) {
        NPGoogleGame npGoogleGame = NXPProviderManager.getInstance().getGoogleGameProvider();

        // Same not-connected report as loadAchievementData, but built as an
        // NXToyLeaderboardScoreResult and tagged LoadCurrentPlayerScore.
        if(isNotConnected(npGoogleGame)) {
            if(listener != null) {
                NXToyResult result = new NXToyLeaderboardScoreResult();
                result.errorCode = NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode();
                result.errorText = "Not connected to google play game service.";
                result.errorDetail = "";
                result.requestTag = NXToyRequestTag.LoadCurrentPlayerScore.getValue();
                listener.onResult(result);
            }
            return;
        }

        // leaderboardId, span and leaderboardCollection are passed through unchanged. In this
        // callback the second parameter is named errorText, and it fills both errorText and
        // errorDetail below.
        npGoogleGame.loadCurrentPlayerLeaderboardScore(activity, leaderboardId, span, leaderboardCollection, (errorCode, errorText, bundle) -> {
            if(errorCode == NXToyErrorCode.SUCCESS.getCode()){
                NXToyLeaderboardScoreResult result = new NXToyLeaderboardScoreResult();
                result.requestTag = NXToyRequestTag.LoadCurrentPlayerScore.getValue();
                // The score comes as JSON under KEY_PLAYER_SCORE and is parsed into ResultSet only
                // when NXStringUtil.isNotNull accepts it; otherwise result.result is not assigned.
                String playerScore = bundle.getString("KEY_PLAYER_SCORE");
                ToyLog.d("score json:" + playerScore);

                if(NXStringUtil.isNotNull(playerScore)) {
                    result.result = NXJsonUtil.fromObject(playerScore, NXToyLeaderboardScoreResult.ResultSet.class);
                }

                // Unlike the achievement path, success here copies the provider's code and text
                // into the result's error fields.
                result.errorCode = errorCode;
                result.errorText = errorText;
                result.errorDetail = errorText;
                if(listener != null) {
                    listener.onResult(result);
                }
            } else{
                // On failure the listener gets a plain NXToyResult, not an
                // NXToyLeaderboardScoreResult, with the provider's code and text kept as they are.
                NXToyResult result = new NXToyResult();
                result.errorCode = errorCode;
                result.errorText = errorText;
                result.errorDetail = errorText;
                result.requestTag = NXToyRequestTag.LoadCurrentPlayerScore.getValue();
                if(listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }

    /**
     * Google Play 게임 서비스에서 로그아웃합니다. 리스너로 result 값을 받을 수 있습니다.
     *
     * @param activity
     *            이벤트를 실행할 activity
     * @param listener
     *        계정을 로그아웃한 결과 리스너
     */
    @Deprecated
    public void logout(@NonNull Activity activity, NPListener listener) {
        NPGoogleGame npGoogleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
        // As in connect and disconnect, only a missing provider is rejected here, with code 90200
        // and the LogoutGamePlatform tag.
        if(npGoogleGame == null) {
            ToyLog.d("Unsupported type. NPGoogleGame provider not found.");
            if(listener != null) {
                listener.onResult(new NXToyResult(90200,
                        "Google play game service is not supported.",
                        "",
                        NXToyRequestTag.LogoutGamePlatform.getValue()));
            }
            return;
        }

        // An anonymous NPAuthListener is used here instead of a lambda. The conversion matches the
        // other pass-through callbacks, and no UI-thread posting is done.
        npGoogleGame.logout(activity, new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorDetail, Bundle bundle) {
                ToyLog.d("errorCode:" + errorCode + ", errorDetail:" + errorDetail);

                if(listener != null) {
                    NXToyResult result = new NXToyResult(errorCode, errorDetail, errorDetail, NXToyRequestTag.LogoutGamePlatform.getValue());
                    listener.onResult(result);
                }
            }
        });

    }

    /**
     * 증가분이 아닌 업적의 진행률을 직접 설정하는 API
     *
     * @param achievementId
     *            업적 ID
     * @param steps
     *            업적 단계 수
     */
    public void setStepsAchievement(Activity activity, String achievementId, int steps) {
        NPGoogleGame npGoogleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
        // Sets the achievement's progress to steps rather than adding to it. As with the other
        // listener-less variants, a failed guard only logs.
        if(isNotConnected(npGoogleGame)) {
            ToyLog.d("Not connected to google play game service.");
            return;
        }
        npGoogleGame.setStepsAchievement(activity, achievementId, steps);
    }

    /**
     * 업적의 단계를 증가시키고 결과를 리스너로 전달합니다.
     *
     * @param achievementId
     *            업적 ID
     * @param steps
     *            업적 단계 수
     * @param listener
     *            결과 리스너
     */
    public void incrementAchievementImmediate(Activity activity, String achievementId, int steps, NPListener listener) {
        NPGoogleGame npGoogleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
        // The Immediate variants report through the listener. A failed guard yields
        // GOOGLE_NOT_CONNECTED with an empty detail, tagged for the specific operation.
        if(isNotConnected(npGoogleGame)) {
            if(listener != null) {
                listener.onResult(new NXToyResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(),
                        "Not connected to google play game service.",
                        "",
                        NXToyRequestTag.IncrementAchievementImmediate.getValue()));
            }
            return;
        }
        // The provider's code and detail are handed to the listener as they are, with no success
        // check here.
        npGoogleGame.incrementAchievementImmediate(activity, achievementId, steps, (errorCode, errorDetail, bundle) -> {
            if(listener != null) {
                listener.onResult(new NXToyResult(errorCode,
                        errorDetail,
                        errorDetail,
                        NXToyRequestTag.IncrementAchievementImmediate.getValue()));
            }
        });

    }

    /**
     * 진행률을 직접 설정한 업적의 결과를 리스너로 전달합니다.
     *
     * @param achievementId
     *            업적 ID
     * @param steps
     *            업적 단계 수
     * @param listener
     *            결과 리스너
     */
    public void setStepsAchievementImmediate(Activity activity, String achievementId, int steps, NPListener listener) {
        NPGoogleGame npGoogleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
        // Same guard and reporting pattern as incrementAchievementImmediate, but tagged
        // SetStepsAchievementImmediate.
        if(isNotConnected(npGoogleGame)) {
            if(listener != null) {
                listener.onResult(new NXToyResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(),
                        "Not connected to google play game service.",
                        "",
                        NXToyRequestTag.SetStepsAchievementImmediate.getValue()));
            }
            return;
        }
        npGoogleGame.setStepsAchievementImmediate(activity, achievementId, steps, (errorCode, errorDetail, bundle) -> {
            if(listener != null) {
                listener.onResult(new NXToyResult(errorCode,
                        errorDetail,
                        errorDetail,
                        NXToyRequestTag.SetStepsAchievementImmediate.getValue()));
            }
        });
    }

    /**
     * Google Play 게임 서비스의 업적 UI를 표시합니다.
     *
     * @param listener
     *        결과 리스너
     */
    public void showAchievement(@NonNull Activity activity, NPListener listener) {
        NPGoogleGame npGoogleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
        // showAchievement, showAllLeaderBoard and showLeaderBoard all use the GameServiceScreen
        // tag, so a shared listener cannot tell from the tag alone which screen produced a result.
        if(isNotConnected(npGoogleGame)) {
            if(listener != null) {
                listener.onResult(new NXToyResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(),
                        "Not connected to google play game service.",
                        "",
                        NXToyRequestTag.GameServiceScreen.getValue()));
            }
            return;
        }

        // The UI is shown by the provider for the given activity, and whatever code it reports
        // when done is forwarded unchanged.
        npGoogleGame.showAchievement(activity, (errorCode, errorDetail, bundle) -> {
            if(listener != null) {
                listener.onResult(new NXToyResult(errorCode, errorDetail, errorDetail, NXToyRequestTag.GameServiceScreen.getValue()));
            }
        });
    }

    /**
     * Google Play 게임 서비스의 전체 리더보드 UI를 표시합니다.
     *
     *  @param listener
     *        결과 리스너
     *
     */
    public void showAllLeaderBoard(@NonNull Activity activity, NPListener listener) {
        NPGoogleGame npGoogleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
        if(isNotConnected(npGoogleGame)) {
            if(listener != null) {
                listener.onResult(new NXToyResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(),
                        "Not connected to google play game service.",
                        "",
                        NXToyRequestTag.GameServiceScreen.getValue()));
            }
            return;
        }

        // Displays the list of all leaderboards rather than a single one; the result conversion is
        // the same as in showAchievement.
        npGoogleGame.showAllLeaderBoard(activity, (errorCode, errorDetail, bundle) -> {
            if(listener != null) {
                listener.onResult(new NXToyResult(errorCode, errorDetail, errorDetail, NXToyRequestTag.GameServiceScreen.getValue()));
            }
        } );
    }

    /**
     * Google Play 게임 서비스의 지정한 리더보드 UI를 표시합니다.
     *
     * @param leaderboardId
     *            리더보드 ID
     * @param listener
     *        결과 리스너
     */
    public void showLeaderBoard(@NonNull Activity activity, String leaderboardId, NPListener listener) {
        NPGoogleGame npGoogleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
        if(isNotConnected(npGoogleGame)) {
            if(listener != null) {
                listener.onResult(new NXToyResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(),
                        "Not connected to google play game service.",
                        "",
                        NXToyRequestTag.GameServiceScreen.getValue()));
            }
            return;
        }

        // leaderboardId is passed to the provider unchanged; this method does not check it for
        // null or empty.
        npGoogleGame.showLeaderBoard(activity, leaderboardId, (errorCode, errorDetail, bundle) -> {
            if(listener != null) {
                listener.onResult(new NXToyResult(errorCode, errorDetail, errorDetail,
                        NXToyRequestTag.GameServiceScreen.getValue()));
            }
        });
    }

    /**
     * 리더보드에 점수를 제출합니다.
     *
     * @param leaderboardId
     *            리더보드 ID
     * @param score
     *            post score
     */
    public void submitScore(Activity activity, String leaderboardId, long score) {
        NPGoogleGame npGoogleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
        // Listener-less submit: when not connected the score is dropped and only a log line is
        // written.
        if(isNotConnected(npGoogleGame)) {
            ToyLog.d("Not connected to google play game service.");
            return;
        }
        // score is a long and is handed to the provider without any range check or conversion.
        npGoogleGame.submitScore(activity, leaderboardId, score);
    }

    /**
     * 리더보드에 점수를 제출하고 결과를 리스너로 전달합니다.
     *
     * @param leaderboardId
     *             리더보드 ID
     * @param score
     *            post score
     * @param listener
     *            결과 리스너
     */
    public void submitScoreImmediate(Activity activity, String leaderboardId, long score, NPListener listener) {
        NPGoogleGame npGoogleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
        if(isNotConnected(npGoogleGame)) {
            if(listener != null) {
                listener.onResult(new NXToyResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(),
                        "Not connected to google play game service.",
                        "",
                        NXToyRequestTag.SubmitScoreImmediate.getValue()));
            }
            return;
        }

        // Same as submitScore, except the provider's outcome reaches the listener with the
        // SubmitScoreImmediate tag.
        npGoogleGame.submitScoreImmediate(activity, leaderboardId, score, (errorCode, errorDetail, bundle) -> {
            if(listener != null) {
                listener.onResult(new NXToyResult(errorCode, errorDetail, errorDetail,
                        NXToyRequestTag.SubmitScoreImmediate.getValue()));
            }
        });

    }

    /**
     * 업적을 잠금 해제합니다.
     *
     * @param achievementId
     *            업적 ID
     */
    public void unlockAchievement(@NonNull Activity activity, String achievementId) {
        NPGoogleGame npGoogleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
        // Listener-less unlock: when not connected it only logs. For a result, use
        // unlockAchievementImmediate.
        if(isNotConnected(npGoogleGame)) {
            ToyLog.d("Not connected to google play game service.");
            return;
        }
        npGoogleGame.unlockAchievement(activity, achievementId);
    }

    /**
     * 업적을 잠금 해제하고 결과를 리스너로 전달합니다.
     *
     * @param achievementId
     *            업적 ID
     * @param listener
     *          결과 리스너
     */
    public void unlockAchievementImmediate(@NonNull Activity activity, String achievementId, NPListener listener) {
        NPGoogleGame npGoogleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
        if(isNotConnected(npGoogleGame)) {
            if(listener != null) {
                listener.onResult(new NXToyResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(),
                        "Not connected to google play game service.",
                        "",
                        NXToyRequestTag.UnlockAchievementImmediate.getValue()));
            }
            return;
        }

        // The provider's code and detail are forwarded with the UnlockAchievementImmediate tag.
        // The listener is skipped when null, but the unlock request is still made.
        npGoogleGame.unlockAchievementImmediate(activity, achievementId, (errorCode, errorDetail, bundle) -> {
            if(listener != null) {
                listener.onResult(new NXToyResult(errorCode, errorDetail, errorDetail,
                        NXToyRequestTag.UnlockAchievementImmediate.getValue()));
            }
        });
    }
}
