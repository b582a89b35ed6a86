package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.auth.result.model.NXToyBillingTransaction;

/**
 * The answer of a payment, restore or finish: the transactions it touched.
 */
public class NXToyBillingResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public NXToyBillingResult() {
    }

    public NXToyBillingResult(int errorCode, String errorText, String errorDetail, int requestTag) {
        super(errorCode, errorText, errorDetail, requestTag);
    }

    public static class ResultSet {
        public List<NXToyBillingTransaction> billingTransactions = new ArrayList<>();

        @Override
        public String toString() {
            return "{billingTransactions=" + billingTransactions + "}";
        }
    }

    @Override
    public String toString() {
        return super.toString() + ", result=" + result;
    }
}
