package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * What the web shop reports when it closes.
 */
public class NXToyWebShopResult extends NXToyResult {
    public ResultSet result;

    public static class ResultSet extends NXClassInfo {
    }
}
