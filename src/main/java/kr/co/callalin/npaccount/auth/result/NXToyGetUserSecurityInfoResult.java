package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * A user's second-factor state (securityState, one of {@link SecurityState}) under its security id; for an
 * inactive account, the account (guid, memberId, memberType).
 */
public class NXToyGetUserSecurityInfoResult extends NXToyResult {

    public enum SecurityState {
        NOT_OTP_USER(0),
        REGISTERED_DEVICE_USER(1),
        ARENA_EMAIL_USER(2),
        ARENA_OTP_USER(3),
        ARENA_SMS_USER(4),
        ARENA_TRUSTED_DEVICE_USER(5);

        private final int value;

        SecurityState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static class ResultSet {
        public String securityId = "";
        public int securityState;
        public String guid;
        public String memberId;
        public int memberType;
    }

    public ResultSet result = new ResultSet();
}
