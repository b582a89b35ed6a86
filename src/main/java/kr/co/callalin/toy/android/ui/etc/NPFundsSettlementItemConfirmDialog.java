package kr.co.callalin.toy.android.ui.etc;

import android.app.Activity;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;

import java.util.ArrayList;
import java.util.List;

/**
 * Funds settlement of one item by its name and price (the text form) for a user whose age is
 * checked (policy status 1): the list form's item confirm; "Yes" confirms (result 0), closing is a
 * user cancel.
 */
public class NPFundsSettlementItemConfirmDialog {
    public interface NPSettlementFundItemConfirmListener {
        void onClose(NXToyResult result);

        void onConfirm(NXToyResult result);
    }

    private final String itemName;
    private final String price;
    private NPSettlementFundItemConfirmListener resultListener;
    private List<NXToyTerm> policyTerms = new ArrayList<>();

    private NPFundsSettlementItemConfirmDialog(String itemName, String price) {
        this.itemName = itemName == null ? "" : itemName;
        this.price = price == null ? "" : price;
    }

    public static NPFundsSettlementItemConfirmDialog newInstance(Activity activity, String itemName, String price) {
        return new NPFundsSettlementItemConfirmDialog(itemName, price);
    }

    public void setResultListener(NPSettlementFundItemConfirmListener listener) {
        this.resultListener = listener;
    }

    public void setPolicyTerms(List<NXToyTerm> terms) {
        this.policyTerms = terms == null ? new ArrayList<>() : terms;
    }

    public void showDialog(Activity activity, String tag) {
        NPFundsSettlementDialog.show(activity, 1, itemName, price, policyTerms, result -> {
            if (resultListener == null) {
                return;
            }
            if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                resultListener.onConfirm(result);
            } else {
                resultListener.onClose(result);
            }
        });
    }
}
