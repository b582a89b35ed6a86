package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * The checked Nexon.com account: its member id, guid and member type.
 */
public class NXPValidateNXLoginResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public static class ResultSet extends NXClassInfo {
        public String memberId;
        public String guid;
        public int memberType;
    }
}
