package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.List;
import java.util.Map;

/**
 * Result of an npsn lookup by SNS ids: npSNs has one entry per id asked (0 where none is linked),
 * linkWithSNS maps each id to the npsns linked to it.
 */
public class NXToyNPSNsResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public static class ResultSet extends NXClassInfo {
        public List<Long> npSNs;
        public Map<String, List<Long>> linkWithSNS;
    }
}
