package kr.co.callalin.toy.android.ui.auth.otp;

/**
 * What the Nexon OTP page answered for a member page that asked for OTP: the page's JavaScript
 * function to hand it to, the OTP token and the page's request type.
 */
public class NXPNexonOtpAuthenticationResult {
    public final String callbackFunctionName;
    public final String token;
    public final String requestType;

    public NXPNexonOtpAuthenticationResult(String callbackFunctionName, String token, String requestType) {
        this.callbackFunctionName = callbackFunctionName;
        this.token = token;
        this.requestType = requestType;
    }
}
