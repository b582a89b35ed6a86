package kr.co.callalin.npaccount.security.device.result.model;

/**
 * The trusted-device status a game sees. The values are those of the internal status type, so a
 * status is looked up by that value (valueOf(int)); UNKNOWN stands for no or an unknown status.
 */
public enum NXPTrustedDeviceStatus {
    UNKNOWN(0),
    REGISTERED(1),
    NOT_REGISTERED_ANY_DEVICE(2),
    NOT_REGISTERED_DEVICE(3),
    CAN_NOT_REGISTER_ANYMORE(4);

    private final int value;

    NXPTrustedDeviceStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static NXPTrustedDeviceStatus valueOf(int value) {
        for (NXPTrustedDeviceStatus status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return UNKNOWN;
    }
}
