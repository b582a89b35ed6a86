package io.lorralor.sdk.rtc.util;

/**
 * An error the RTC client reports to its ConnectionListener: a numeric code and a message.
 */
public class MTKError {

    public enum ErrorCode {
        SubscriberWebRTCError(1001),
        SessionUnexpectedGetSessionInfoResponse(1002),
        PublisherUnableToPublish(1003),
        IceFailed(1004);

        private final int errorCode;

        ErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }

    private final int errorCode;
    private final String errorMessage;

    public MTKError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public MTKError(ErrorCode code) {
        this(code.getErrorCode(), code.name());
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
