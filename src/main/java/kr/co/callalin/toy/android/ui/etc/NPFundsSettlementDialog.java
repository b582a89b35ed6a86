package kr.co.callalin.toy.android.ui.etc;

import android.app.Activity;

import com.callalin.core.push.NXPPolicy;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.platform.ui.policy.fundssettlement.NUIFundsSettlement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Funds settlement of one item by its name and price (the text form) for a user whose age is not
 * checked yet (policy status 2): the list form's age check (NUIFundsSettlement), which puts the
 * birth year and month and goes on to the item confirm; the listener gets the final result.
 */
public class NPFundsSettlementDialog {
    private final String itemName;
    private final String price;
    private NPListener resultListener;
    private List<NXToyTerm> policyTerms = new ArrayList<>();

    private NPFundsSettlementDialog(String itemName, String price) {
        this.itemName = itemName == null ? "" : itemName;
        this.price = price == null ? "" : price;
    }

    public static NPFundsSettlementDialog newInsatnce(Activity activity, String itemName, String price) {
        return new NPFundsSettlementDialog(itemName, price);
    }

    public void setResultListener(NPListener listener) {
        this.resultListener = listener;
    }

    public void setPolicyTerms(List<NXToyTerm> terms) {
        this.policyTerms = terms == null ? new ArrayList<>() : terms;
    }

    public void showDialog(Activity activity, String tag) {
        show(activity, 2, itemName, price, policyTerms, result -> {
            if (resultListener != null) {
                resultListener.onResult(result);
            }
        });
    }

    /** The list form's dialogs for one item: [itemName] is the item list, [price] the total. */
    static void show(Activity activity, int status, String itemName, String price, List<NXToyTerm> terms, NPListener listener) {
        NXPPolicy policy = new NXPPolicy();
        policy.setType(NXPPolicy.CODE_POLICY_TYPE_FUNDS_SETTLEMENT);
        policy.setStatus(status);
        policy.setTermsList(terms);
        new NUIFundsSettlement().showFundsSettlement(activity, policy, itemName, Collections.singletonList(itemName), price, result -> {
            listener.onResult(result);
            return Unit.INSTANCE;
        });
    }
}
