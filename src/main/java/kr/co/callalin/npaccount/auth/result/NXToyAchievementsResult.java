package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.List;

import kr.co.callalin.android.sns.google.NPGoogleGameAchievement;

/**
 * Result of a Play Games achievement load.
 */
public class NXToyAchievementsResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public static class ResultSet extends NXClassInfo {
        public List<NPGoogleGameAchievement> achievements;
    }
}
