package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.auth.result.model.NXToyBillingProduct;

/**
 * The store's products for the requested ids; ids the store does not know come back with valid 0.
 */
public class NXToyRequestProductsResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public NXToyRequestProductsResult() {
    }

    public NXToyRequestProductsResult(int errorCode, String errorText, String errorDetail, int requestTag) {
        super(errorCode, errorText, errorDetail, requestTag);
    }

    public static class ResultSet {
        public List<NXToyBillingProduct> products = new ArrayList<>();

        @Override
        public String toString() {
            return "{products=" + products + "}";
        }
    }

    @Override
    public String toString() {
        return super.toString() + ", result=" + result;
    }
}
