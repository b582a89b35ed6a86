package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * The signed-in user's Nexon SN encrypted for the membership site.
 */
public class NXPGetEncryptTokenByNexonSNResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public static class ResultSet {
        public String encrypt = "";
    }
}
