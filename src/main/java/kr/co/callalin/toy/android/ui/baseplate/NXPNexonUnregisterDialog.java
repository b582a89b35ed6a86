package kr.co.callalin.toy.android.ui.baseplate;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.platform.ui.base.NUIClickListener;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.NXToyAuthManager;
import kr.co.callalin.npaccount.auth.account.NXPKrpcAccount;
import kr.co.callalin.toy.listener.NPListener;

/**
 * The base plate's Nexon (KRPC) account deletion: the signed-in account (its sign-in type and masked e-mail)
 * and a button that deletes it through NXPKrpcAccount. The result listener gets the deletion's result
 * (success once the account is gone); closing the screen reports nothing.
 */
public class NXPNexonUnregisterDialog extends NPBasePlateInfoDialog {
    private static final String ARG_LOGIN_TYPE = "login_type";
    private static final String ARG_MASKED_EMAIL_ID = "masked_email_id";

    private NPListener resultListener;

    public static NXPNexonUnregisterDialog newInstance(Activity activity, String title, int loginType, String maskedEmailId) {
        NXPNexonUnregisterDialog dialog = new NXPNexonUnregisterDialog();
        Bundle args = arguments(activity, title);
        args.putInt(ARG_LOGIN_TYPE, loginType);
        args.putString(ARG_MASKED_EMAIL_ID, maskedEmailId);
        dialog.setArguments(args);
        return dialog;
    }

    public void setResultListener(NPListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    void addRows() {
        Bundle args = getArguments();
        NXToyLoginType loginType = NXToyLoginType.convertIntLoginTypeToEnumLoginType(args.getInt(ARG_LOGIN_TYPE));
        addRow(loginType == null ? String.valueOf(args.getInt(ARG_LOGIN_TYPE)) : loginType.name(), args.getString(ARG_MASKED_EMAIL_ID));
        TextView unregister = addRow(args.getString(ARG_TITLE, ""), null);
        unregister.setOnClickListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(@NonNull View v) {
                unregister();
            }
        });
    }

    private void unregister() {
        Activity activity = getActivity();
        new NXPKrpcAccount(activity, NXToyLocaleManager.getInstance(activity), NXToyAuthManager.getInstance(),
                NXToySessionManager.getInstance().getSession()).delete(activity, error -> {
            NXToyResult result = error == null ? new NXToyResult()
                    : new NXToyResult(error.getErrorCode(), error.getMessage(), error.getOriginalMessage());
            dismiss();
            if (resultListener != null) {
                resultListener.onResult(result);
            }
        });
    }
}
