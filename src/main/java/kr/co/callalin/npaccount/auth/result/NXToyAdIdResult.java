package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of an advertising id lookup.
 */
public class NXToyAdIdResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public static class ResultSet extends NXClassInfo {
        public String advertisingId = "";
        public boolean isLimitAdTrackingEnabled;
    }
}
