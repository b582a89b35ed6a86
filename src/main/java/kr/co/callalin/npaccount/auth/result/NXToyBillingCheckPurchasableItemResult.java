package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.auth.result.model.NXToyBillingStoreItem;

/**
 * Whether an item may be bought in the user's country.
 */
public class NXToyBillingCheckPurchasableItemResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public NXToyBillingCheckPurchasableItemResult() {
    }

    public NXToyBillingCheckPurchasableItemResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }

    public static class ResultSet {
        public NXToyBillingStoreItem item;
    }
}
