package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * The server's answer to a terms agreement: the NP token issued for the agreed terms (empty when the
 * token was not renewed).
 */
public class NXToyAgreeTermResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public NXToyAgreeTermResult() {
    }

    public static class ResultSet extends NXClassInfo {
        public String npToken = "";
    }
}
