package kr.co.callalin.toy.android.ui.auth.history;

/**
 * What the login history dialog asks: agree to see the history, the history list, delete it, or turn
 * its exposure on or off. Carried in the dialog's arguments as its int value.
 */
public enum NXPLoginHistoryAlertType {
    AGREE(0), LIST(1), DELETE(2), TURNON(3), TURNOFF(4);

    private final int value;

    NXPLoginHistoryAlertType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static NXPLoginHistoryAlertType convertIntAlertTypeToEnumAlertType(int value) {
        for (NXPLoginHistoryAlertType type : values()) {
            if (type.value == value) return type;
        }
        return AGREE;
    }
}
