package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * The outcome of a runtime permission request as the engine gets it.
 */
public class NXToyRuntimePermissionResultExt extends NXToyResult {
    public ResultSet result = new ResultSet();

    public static class ResultSet {
        public int requestCode;
        public String[] permissions;
        public int[] grantResults;
    }
}
