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

import com.callalin.core.session.model.NXToyTerm;
import com.callalin.platform.ui.R;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.policy.impl.NXPFundsSettlementPolicyImplV2;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.listener.NPListener;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Friend-invite funds settlement for a user who has not agreed to the policy yet: shows the policy's
 * terms; agreeing sets the policy for the invited friend's number, declining or closing reports a
 * user cancel (90201).
 */
public class NPFundsSettlementDialog extends NPDialogBase {
    private static final String KEY_ORIGIN = "originPhoneNumber";
    private static final String KEY_FRIEND = "addFriendPhoneNumber";

    private NPListener resultListener;
    private List<NXToyTerm> policyTerms = new ArrayList<>();

    public static NPFundsSettlementDialog newInsatnce(Activity activity, String originPhoneNumber, String addFriendPhoneNumber) {
        NPFundsSettlementDialog dialog = new NPFundsSettlementDialog();
        Bundle args = new Bundle();
        args.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        args.putString(KEY_ORIGIN, originPhoneNumber);
        args.putString(KEY_FRIEND, addFriendPhoneNumber);
        dialog.setArguments(args);
        return dialog;
    }

    public void setResultListener(NPListener listener) {
        this.resultListener = listener;
    }

    public void setPolicyTerms(List<NXToyTerm> terms) {
        this.policyTerms = terms == null ? new ArrayList<>() : terms;
    }

    private void report(NXToyResult result) {
        if (resultListener != null) {
            resultListener.onResult(result);
        }
        dismiss();
    }

    @Override
    public void onBackPressed() {
        report(new NXToyResult(90201, "user canceled", ""));
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(getActivity());
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        for (NXToyTerm term : policyTerms) {
            TextView title = new TextView(getActivity());
            title.setText(term.title);
            layout.addView(title);
        }
        Button agree = new Button(getActivity());
        agree.setText(localeManager.getString(R.string.npterms_agree_btn));
        agree.setOnClickListener(v -> new NXPFundsSettlementPolicyImplV2().putPolicy(getActivity(),
                getArguments().getString(KEY_FRIEND), this::report));
        Button disagree = new Button(getActivity());
        disagree.setText(localeManager.getString(R.string.npterms_disagree_btn));
        disagree.setOnClickListener(v -> report(new NXToyResult(90201, "user canceled", "")));
        layout.addView(agree);
        layout.addView(disagree);
        return layout;
    }
}
