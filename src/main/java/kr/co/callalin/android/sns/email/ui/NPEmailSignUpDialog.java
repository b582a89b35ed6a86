package kr.co.callalin.android.sns.email.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.platform.ui.R;

import kr.co.callalin.android.sns.email.NPEmail;
import kr.co.callalin.android.sns.email.util.NPLocalizedStringWrapper;
import kr.co.callalin.npaccount.auth.request.NXToySignUpNPAARequest;
import kr.co.callalin.toy.android.ui.NPDialogBase;

/**
 * Signs a new e-mail account up with a password typed twice and signs it in. On success it reports the
 * server's sign-in result (under "toyresult") and closes; a refusal stays on the dialog with the server's
 * text. Back reports {@link NPEmail#CODE_BACK_CLICK}.
 */
public class NPEmailSignUpDialog extends NPDialogBase {
    public static final String KEY_EMAIL = "email";
    public static final String KEY_SESSION = "session";
    private NXPEmailSignUpListener resultListener;
    private EditText passwordEdit;
    private EditText confirmEdit;
    private TextView errorText;

    public static NPEmailSignUpDialog newInstance(Activity activity, String emailId, String session) {
        NPEmailSignUpDialog dialog = new NPEmailSignUpDialog();
        Bundle args = new Bundle();
        args.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        args.putString(KEY_EMAIL, emailId);
        args.putString(KEY_SESSION, session);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        NPLocalizedStringWrapper stringWrapper = new NPLocalizedStringWrapper(applicationContext);
        NPEmailForm form = new NPEmailForm(inflater.getContext(), stringWrapper, stringWrapper.getString(R.string.nplogin_type_email_btn),
                getArguments().getString(KEY_EMAIL),
                stringWrapper.getString(com.callalin.npaccount.R.string.np_email_signup_password_confirm_hint), this::onSignUp, () -> {
            report(NPEmail.CODE_BACK_CLICK, "back", new Bundle());
            dismiss();
        });
        passwordEdit = form.passwordEdit;
        confirmEdit = form.confirmEdit;
        errorText = form.errorText;
        return form.root;
    }

    @Override
    public void onBackPressed() {
        report(NPEmail.CODE_BACK_CLICK, "back", new Bundle());
        super.onBackPressed();
    }

    private void onSignUp() {
        String password = passwordEdit.getText().toString();
        if (password.isEmpty()) {
            return;
        }
        if (!password.equals(confirmEdit.getText().toString())) {
            errorText.setText(new NPLocalizedStringWrapper(applicationContext).getString(com.callalin.npaccount.R.string.np_email_signup_password_mismatch_msg));
            return;
        }
        progressDialog.show();
        NXToySignUpNPAARequest request = new NXToySignUpNPAARequest(getArguments().getString(KEY_EMAIL), password);
        NXToyRequestPostman.getInstance().postRequest(request, result -> {
            progressDialog.dismiss();
            if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                Bundle data = new Bundle();
                data.putString("toyresult", NXJsonUtil.toJsonString(result));
                report(result.errorCode, result.errorText, data);
                dismiss();
            } else {
                errorText.setText(result.errorText);
            }
        });
    }

    private void report(int resultCode, String text, Bundle data) {
        if (resultListener != null) {
            resultListener.onComplete(resultCode, text, data);
        }
    }

    public void setResultListener(NXPEmailSignUpListener resultListener) {
        this.resultListener = resultListener;
    }

    public interface NXPEmailSignUpListener {
        void onComplete(int resultCode, String text, Bundle data);
    }
}
