package kr.co.callalin.android.sns.email.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIClickListener;

/**
 * The e-mail check screen: back and close buttons, a title, the e-mail field with its error line,
 * and the continue button.
 */
public class NUIEmailLoginCheckView extends LinearLayout {

    /** Told each time the e-mail text changes (as TextWatcher.onTextChanged). */
    public interface EditListener {
        void onTextChanged(CharSequence s, int start, int before, int count);
    }

    private final Button backButton;
    private final Button closeButton;
    private final TextView titleText;
    private final EditText idEdit;
    private final TextView errorText;
    private final Button continueButton;

    public NUIEmailLoginCheckView(Context context) {
        this(context, null);
    }

    public NUIEmailLoginCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        backButton = new Button(context);
        backButton.setId(R.id.backBtn);
        closeButton = new Button(context);
        closeButton.setId(R.id.closeBtn);
        titleText = new TextView(context);
        titleText.setId(R.id.title);
        idEdit = new EditText(context);
        idEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        idEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        idEdit.setSingleLine(true);
        errorText = new TextView(context);
        errorText.setVisibility(GONE);
        continueButton = new Button(context);
        addView(backButton);
        addView(closeButton);
        addView(titleText);
        addView(idEdit);
        addView(errorText);
        addView(continueButton);
    }

    public void setBackButtonInvisible() {
        backButton.setVisibility(INVISIBLE);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setEditListener(final EditListener listener) {
        idEdit.addTextChangedListener(new TextWatcher() {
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
        });
    }

    public void setEditorActionListener(TextView.OnEditorActionListener listener) {
        idEdit.setOnEditorActionListener(listener);
    }

    public void setEditHint(String hint) {
        idEdit.setHint(hint);
    }

    public void setIdText(String id) {
        idEdit.setText(id);
    }

    /** The entered e-mail, trimmed. */
    public String getPasswordText() {
        return idEdit.getText().toString().trim();
    }

    public void setErrorMessage(String message) {
        errorText.setText(message);
        errorText.setVisibility(message == null || message.isEmpty() ? GONE : VISIBLE);
    }

    public void setContinueButtonEnabled(boolean enabled) {
        continueButton.setEnabled(enabled);
    }

    public void setContinueButton(String text, NUIClickListener listener) {
        continueButton.setText(text);
        continueButton.setOnClickListener(listener);
    }

    public void setOnCloseButtonClickListener(View.OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }
}
