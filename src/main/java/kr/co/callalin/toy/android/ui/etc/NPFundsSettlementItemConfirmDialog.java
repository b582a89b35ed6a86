package kr.co.callalin.toy.android.ui.etc;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.platform.ui.R;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.policy.impl.NXPFundsSettlementPolicyImplV2;
import kr.co.callalin.toy.android.ui.NPDialogBase;

/**
 * Friend-invite funds settlement for a user who already agreed to the policy: confirms the
 * invitation for the friend's number (sets the policy for it); closing reports a user cancel (90201).
 */
public class NPFundsSettlementItemConfirmDialog extends NPDialogBase {
    private static final String KEY_ORIGIN = "originPhoneNumber";
    private static final String KEY_FRIEND = "addFriendPhoneNumber";

    public interface NPSettlementFundItemConfirmListener {
        void onClose(NXToyResult result);

        void onConfirm(NXToyResult result);
    }

    private NPSettlementFundItemConfirmListener resultListener;
    private List<NXToyTerm> policyTerms = new ArrayList<>();

    public static NPFundsSettlementItemConfirmDialog newInstance(Activity activity, String originPhoneNumber, String addFriendPhoneNumber) {
        NPFundsSettlementItemConfirmDialog dialog = new NPFundsSettlementItemConfirmDialog();
        Bundle args = new Bundle();
        args.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        args.putString(KEY_ORIGIN, originPhoneNumber);
        args.putString(KEY_FRIEND, addFriendPhoneNumber);
        dialog.setArguments(args);
        return dialog;
    }

    public void setResultListener(NPSettlementFundItemConfirmListener listener) {
        this.resultListener = listener;
    }

    public void setPolicyTerms(List<NXToyTerm> terms) {
        this.policyTerms = terms == null ? new ArrayList<>() : terms;
    }

    private void close() {
        if (resultListener != null) {
            resultListener.onClose(new NXToyResult(90201, "user canceled", ""));
        }
        dismiss();
    }

    @Override
    public void onBackPressed() {
        close();
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(getActivity());
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView numbers = new TextView(getActivity());
        numbers.setText(getArguments().getString(KEY_ORIGIN) + " → " + getArguments().getString(KEY_FRIEND));
        layout.addView(numbers);
        for (NXToyTerm term : policyTerms) {
            TextView title = new TextView(getActivity());
            title.setText(term.title);
            layout.addView(title);
        }
        Button confirm = new Button(getActivity());
        confirm.setText(localeManager.getString(R.string.npterms_agree_btn));
        confirm.setOnClickListener(v -> new NXPFundsSettlementPolicyImplV2().putPolicy(getActivity(),
                getArguments().getString(KEY_FRIEND), result -> {
                    if (resultListener != null) {
                        resultListener.onConfirm(result);
                    }
                    dismiss();
                }));
        Button cancel = new Button(getActivity());
        cancel.setText(localeManager.getString(R.string.npterms_disagree_btn));
        cancel.setOnClickListener(v -> close());
        layout.addView(confirm);
        layout.addView(cancel);
        return layout;
    }
}
