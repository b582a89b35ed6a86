package kr.co.callalin.npaccount.auth.result.internal;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * The answer of checkMaintenance for one game server.
 */
public class CheckMaintenanceResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public CheckMaintenanceResult() {
    }

    public CheckMaintenanceResult(int errorCode, String errorText) {
        super(errorCode, errorText);
    }

    public static class ResultSet extends NXClassInfo {
        public String gameServerCode;
        public boolean isMaintenance;
        public String message;
    }
}
