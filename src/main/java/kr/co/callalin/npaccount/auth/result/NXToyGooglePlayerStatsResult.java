package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.auth.result.model.NXToyGooglePlayerStats;

/**
 * Result of a Play Games player statistics load.
 */
public class NXToyGooglePlayerStatsResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public NXToyGooglePlayerStatsResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }

    public static class ResultSet extends NXClassInfo {
        public NXToyGooglePlayerStats googlePlayerStats;
    }
}
