package kr.co.callalin.npaccount.auth.result.model;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.billing.NXPPaymentProduct;

/**
 * One payment or restore as the game sees it: how far it went (state), what it bought and its stamp.
 */
public class NXToyBillingTransaction {
    /** The order states, with the store transaction's numbers. */
    public enum State {
        Initialized(0),
        RecoverInitialized(1),
        VendorChecked(5),
        ProductInfoChecked(8),
        QuantityChecked(9),
        Issued(10),
        UuidRecovered(11),
        VendorPurchased(15),
        Purchased(20),
        PaymentCompleted(35),
        Finished(50),
        Failed(99);

        private final int value;

        State(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** A number no state has reads as Failed. */
        public static State getStateFromValue(int value) {
            for (State state : values()) {
                if (state.value == value) {
                    return state;
                }
            }
            return Failed;
        }
    }

    public enum Type {
        Inapp,
        Subscription
    }

    public static class Error {
        public int code;
        public String message;
        public String description;
    }

    public State state = State.Initialized;
    public List<NXPPaymentProduct> products = new ArrayList<>();
    public Type type = Type.Inapp;
    public String stampId = "";
    public String stampToken = "";
    public String servicePayload = "";
    public Error error = new Error();

    @Override
    public String toString() {
        return "{state=" + state + ", type=" + type + ", stampId=" + stampId + ", products=" + products + ", error=" + error.code + "}";
    }
}
