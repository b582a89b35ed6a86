package com.callalin.platform.stat.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * The outcome of an NXLog call, handed to an NXPAnalyticsListener: errorCode and errorText as the
 * data SDK reported them, and whether the call succeeded.
 */
public class NPAnalyticsResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public static class ResultSet extends NXClassInfo {
        public boolean success;
    }
}
