package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * The Nexon.com member a provider's user is linked to: its Nexon SN (as the server sends it, a
 * string), NP SN and member identifiers.
 */
public class NXToyGetNexonSNByMembershipIdResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public static class ResultSet extends NXClassInfo {
        public String nexonSN;
        public long npSN;
        public String memSNUuid;
        public String memberId;
        public int memberType;
    }
}
