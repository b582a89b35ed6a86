package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * A Nexon account's Nexon SN (also as a string), NP SN and member identifiers.
 */
public class NXToyNexonSNResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public NXToyNexonSNResult() {
    }

    public NXToyNexonSNResult(int errorCode, String errorText) {
        super(errorCode, errorText);
    }

    public static class ResultSet extends NXClassInfo {
        public long nexonSN;
        public String nexonSNString;
        public long npSN;
        public String memSNUuid;
        public String memberId;
        public String guid;
        public int memberType;
    }
}
