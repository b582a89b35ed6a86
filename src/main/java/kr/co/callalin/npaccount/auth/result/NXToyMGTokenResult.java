package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * A guest's backup code (MG token).
 */
public class NXToyMGTokenResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public static class ResultSet extends NXClassInfo {
        public String mgToken = "";
    }

    public NXToyMGTokenResult() {
    }

    public NXToyMGTokenResult(int errorCode, String errorText) {
        super(errorCode, errorText);
    }
}
