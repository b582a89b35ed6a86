package kr.co.callalin.npaccount.auth.result.internal;

import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;

import kr.co.callalin.npaccount.auth.result.model.NexonUserInfo;

import java.util.List;

/**
 * The server's answer to a sign-in: the user's npsn and NP token, the terms it has agreed to and
 * how the sign-in ended (loginResultType); a switch to a cached account also gives its guid, session
 * token, NPA code and Nexon member (nkUserInfo).
 */
public class ToyLoginResult extends NXToyResult {

    public static class ResultSet {
        public long npSN;
        public String npToken = "";
        public int memType;
        public String umKey;
        public String emailId;
        public List<NXToyTerm> termsAgree;
        public int loginResultType;
        public String guid;
        public String sessionToken;
        public String npaCode = "";
        public NexonUserInfo nkUserInfo;
        // Sent with NeedToCreateArenaAccount: the new Arena user's token and the legacy account it replaces.
        public String token = "";
        public String prevGuid = "";
        public String prevMemberId = "";
        public int prevMemberType;
    }

    public ResultSet result = new ResultSet();

    public ToyLoginResult() {
    }

    public ToyLoginResult(int errorCode, String errorText) {
        super(errorCode, errorText);
    }

    public ToyLoginResult(int errorCode, String errorText, String errorDetail, int requestTag) {
        super(errorCode, errorText, errorDetail, requestTag);
    }
}
