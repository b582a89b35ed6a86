package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * The customer center for the user's region: csInfo.url is "toy_cs", "ncs" or a Zendesk address.
 */
public class NXPGetArenaCsInfoResult extends NXToyResult {
    public ResultSet result;

    public static class ResultSet extends NXClassInfo {
        public CsInfo csInfo;
    }

    public static class CsInfo extends NXClassInfo {
        public String url;
    }
}
