package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * The device's phone number, read after the phone permission was granted.
 */
public class NXToyPhoneNumberResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public NXToyPhoneNumberResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }

    public static class ResultSet extends NXClassInfo {
        public String phoneNumber;
    }
}
