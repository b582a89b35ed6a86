package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * One fact about this device: its IP address or its app set id (with the id's scope).
 */
public class NXToyDeviceInfoResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public static class ResultSet extends NXClassInfo {
        public String ip;
        public String appSetId;
        public int scope;
    }

    public NXToyDeviceInfoResult(int errorCode, String errorText) {
        super(errorCode, errorText);
    }
}
