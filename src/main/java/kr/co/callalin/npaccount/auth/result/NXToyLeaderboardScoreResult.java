package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.android.sns.google.NPGoogleGameLeaderboardScore;

/**
 * Result of a Play Games current-player score load; result.score is null when there is no score.
 */
public class NXToyLeaderboardScoreResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public static class ResultSet extends NXClassInfo {
        public NPGoogleGameLeaderboardScore score;
    }
}
