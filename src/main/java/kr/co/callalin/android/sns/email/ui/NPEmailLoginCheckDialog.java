/*
 * Shows the first email-login step, where the user enters or confirms an address. The address is
 * checked locally for length and format, then sent to the server to ask whether an account exists.
 * The answer goes to the listener set by setResultListener: whether the address is registered,
 * plus the address itself. The dialog then closes; a server error only shows a toast and leaves
 * the dialog open. Back and the close button report a cancel code instead. setEmailId and
 * setResultListener must be called before the view is created: createView reads emailId once, and
 * onContinue calls the listener without a null check.
 */
package kr.co.callalin.android.sns.email.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySession;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core.util.NXToastUtil;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIClickListener;

import kr.co.callalin.android.sns.email.ui.view.NUIEmailLoginCheckView;
import kr.co.callalin.android.sns.email.util.NPLocalizedStringWrapper;
import kr.co.callalin.npaccount.auth.request.NXToyIsRegisteredNPAARequest;
import kr.co.callalin.npaccount.auth.result.NXToyCheckEmailAccountRegisteredResult;
import kr.co.callalin.toy.android.ui.NPDialogBase;

public class NPEmailLoginCheckDialog extends NPDialogBase implements TextView.OnEditorActionListener {
    public static final String TAG = "NPEmailLoginCheckDialog";
    public static final String KEY_SESSION = "session";
    private String emailId;
    private NXToySession session;
    private NXPEmailLoginCheckListener resultListener;
    private NUIEmailLoginCheckView emailLoginCheckView;
    private NPLocalizedStringWrapper stringWrapper;

    /**
     * The session arrives as a string and is kept in the arguments, with the default theme, to be
     * parsed in createView.
     */
    public static NPEmailLoginCheckDialog newInstance(Activity activity, String session){
        NPEmailLoginCheckDialog dialog = new NPEmailLoginCheckDialog();
        Bundle args = new Bundle();
        args.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        args.putString(KEY_SESSION, session);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onBackPressed() {
        if(resultListener!=null) {
            Bundle data = new Bundle();
            data.putString("toyresult", NXJsonUtil.toJsonString(new NXToyResult(90201, "user canceled", "")));
            // Cancel is reported as 90201, with isRegistered false and an empty address, before
            // super closes the dialog.
            resultListener.onComplete(90201, "user cancel", false, "");
        }
        super.onBackPressed();
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        emailLoginCheckView = (NUIEmailLoginCheckView) inflater.inflate(com.callalin.npaccount.R.layout.nxp_email_login_check_view, container, false);
        setSession(getArguments().getString(KEY_SESSION));
        stringWrapper = new NPLocalizedStringWrapper(applicationContext);

        emailLoginCheckView.setBackButtonInvisible();

        emailLoginCheckView.setTitle(stringWrapper.getString(R.string.nplogin_type_email_btn));

        // Continue is enabled whenever the field holds text; clearing the field also clears any
        // format warning shown earlier.
        emailLoginCheckView.setEditListener((charSequence, start, before, count) -> {
            if (charSequence.length() > 0) {
                emailLoginCheckView.setContinueButtonEnabled(true);
            } else {
                emailLoginCheckView.setErrorMessage("");
                emailLoginCheckView.setContinueButtonEnabled(false);
            }
        });

        emailLoginCheckView.setEditorActionListener(this);
        emailLoginCheckView.setEditHint(stringWrapper.getString(R.string.np_email_login_email_input_hint));
        // Starts disabled and is enabled again just below when an address was given through
        // setEmailId.
        emailLoginCheckView.setContinueButtonEnabled(false);


        if (NXStringUtil.isNotNull(emailId)) {
            emailLoginCheckView.setIdText(emailId);
            emailLoginCheckView.setContinueButtonEnabled(true);
        }

        emailLoginCheckView.setContinueButton(stringWrapper.getString(R.string.np_btn_continue), new NUIClickListener() {
            @Override
            public void onSwallowClick(View v) {
                onContinue();
            }
        });
        emailLoginCheckView.setOnCloseButtonClickListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View view) {
                onCloseBtnClick(view);
            }
        });
        return emailLoginCheckView;
    }

    /**
     * The close button takes the same path as Back, so closing also reports the cancel code.
     */
    public void onCloseBtnClick(View view) {
        onBackPressed();
    }

    private void onContinue() {
        String email = emailLoginCheckView.getPasswordText();
        // Addresses longer than 50 characters, or rejected by isValidEmail, stop here with a
        // warning and no request; a 51-character address fails even if well formed.
        if(email.length()>50 || !NXStringUtil.isValidEmail(email)) {
            emailLoginCheckView.setErrorMessage(stringWrapper.getString(R.string.np_email_login_check_email_format_warning_msg));
            return;
        }
        // The progress dialog covers the request and is dismissed in the callback, on success or
        // failure.
        progressDialog.show();
        NXToyIsRegisteredNPAARequest request = new NXToyIsRegisteredNPAARequest(email);
        NXToyRequestPostman.getInstance().postRequest(request, result -> {
            progressDialog.dismiss();
            if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                NXToyCheckEmailAccountRegisteredResult registeredResult = (NXToyCheckEmailAccountRegisteredResult)result;
                // Only the value 1 counts as registered; 0 or any other value sends the user on to
                // sign-up.
                boolean isRegistered = registeredResult.result.isRegistered == 1;
                resultListener.onComplete(registeredResult.errorCode, registeredResult.errorText, isRegistered, email);
                dismiss();
            } else {
                // On failure the listener is not called and the dialog stays open so the user can
                // retry.
                showToastMessage(result.errorText);
            }
        });
    }

    /**
     * A null or empty string yields a fresh NXToySession instead of a parse.
     */
    private void setSession(String sessionString){
        if(NXStringUtil.isNotNull(sessionString)) {
            session = NXJsonUtil.fromObject(sessionString, NXToySession.class);
        } else {
            session = new NXToySession();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The keyboard's Done action submits just like the continue button; returning true
        // consumes it, and other actions fall through.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            onContinue();
            return true;
        }
        return false;
    }

    public void setResultListener(NXPEmailLoginCheckListener resultListener) {
        this.resultListener = resultListener;
    }

    public interface NXPEmailLoginCheckListener{
        public void onComplete(int result, String message, boolean isRegistered, String email);
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    private void showToastMessage(final String message) {
        // Toasts are shown through the UI thread because this is reached from the request
        // callback.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NXToastUtil.show(applicationContext, message, Toast.LENGTH_LONG);
            }
        });
    }
}
