package kr.co.callalin.android.sns.nxcom.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.npaccount.R;

/**
 * The Nexon.com ID/password form (root of nxp_nexon_login_view): close button, id and password
 * fields, an error line, the sign-in button, and the sign-up and ID/password search buttons.
 */
public class NUINexonLoginView extends LinearLayout {
    /** A field's text changed (TextWatcher.onTextChanged). */
    public interface TextChangeListener {
        void onTextChanged(CharSequence charSequence, int start, int before, int count);
    }

    private final ImageButton closeButton;
    private final EditText idEdit;
    private final EditText passwordEdit;
    private final TextView errorText;
    private final Button loginButton;
    private final Button signUpButton;
    private final Button searchIdButton;
    private final Button searchPwButton;

    public NUINexonLoginView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        closeButton = new ImageButton(context);
        closeButton.setId(R.id.nexonLoginCloseButton);
        idEdit = new EditText(context);
        idEdit.setId(R.id.nexonLoginIdEdit);
        idEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        passwordEdit = new EditText(context);
        passwordEdit.setId(R.id.nexonLoginPasswordEdit);
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        errorText = new TextView(context);
        errorText.setId(R.id.nexonLoginErrorText);
        loginButton = new Button(context);
        loginButton.setId(R.id.nexonLoginButton);
        signUpButton = new Button(context);
        signUpButton.setId(R.id.nexonLoginSignUpButton);
        searchIdButton = new Button(context);
        searchIdButton.setId(R.id.nexonLoginSearchIdButton);
        searchPwButton = new Button(context);
        searchPwButton.setId(R.id.nexonLoginSearchPwButton);
        for (View view : new View[]{closeButton, idEdit, passwordEdit, errorText, loginButton, signUpButton, searchIdButton, searchPwButton}) {
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private static TextWatcher watcher(final TextChangeListener listener) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                listener.onTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }

    public void setIdEditHint(CharSequence hint) {
        idEdit.setHint(hint);
    }

    public void setIdTextChangeListener(TextChangeListener listener) {
        idEdit.addTextChangedListener(watcher(listener));
    }

    public void setPasswordEditHint(CharSequence hint) {
        passwordEdit.setHint(hint);
    }

    public void setPasswordTextChangeListener(TextChangeListener listener) {
        passwordEdit.addTextChangedListener(watcher(listener));
    }

    public void setIdText(String id) {
        idEdit.setText(id);
    }

    public String getIdText() {
        return idEdit.getText().toString();
    }

    public String getPasswordText() {
        return passwordEdit.getText().toString();
    }

    public Editable getPasswordTextEditable() {
        return passwordEdit.getText();
    }

    public void clearPasswordText() {
        passwordEdit.getText().clear();
    }

    public void setErrorMessage(CharSequence message) {
        errorText.setText(message);
    }

    public void setLoginButton(CharSequence text, OnClickListener listener) {
        loginButton.setText(text);
        loginButton.setOnClickListener(listener);
    }

    public void setLoginButtonEnabled(boolean enabled) {
        loginButton.setEnabled(enabled);
    }

    public void setSignUpButton(CharSequence text, OnClickListener listener) {
        signUpButton.setText(text);
        signUpButton.setOnClickListener(listener);
    }

    public void setSignUpVisibility(int visibility) {
        signUpButton.setVisibility(visibility);
    }

    public void setSearchIdButton(CharSequence text, OnClickListener listener) {
        searchIdButton.setText(text);
        searchIdButton.setOnClickListener(listener);
    }

    public void setSearchPwButton(CharSequence text, OnClickListener listener) {
        searchPwButton.setText(text);
        searchPwButton.setOnClickListener(listener);
    }

    public void setOnCloseButtonClickListener(OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }

    public void hideKeyboard() {
        final InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) manager.hideSoftInputFromWindow(getWindowToken(), 0);
    }
}
