package kr.co.callalin.android.sns.email.ui;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIClickListener;

import kr.co.callalin.android.sns.email.util.NPLocalizedStringWrapper;

/**
 * The e-mail form NPEmailLoginDialog and NPEmailSignUpDialog show, built in code from top to bottom: title,
 * the e-mail address, the password (and, given its hint, the password's confirmation), the error line, and
 * the continue and back buttons.
 */
final class NPEmailForm {
    final LinearLayout root;
    final EditText passwordEdit;
    @Nullable
    final EditText confirmEdit;
    final TextView errorText;

    NPEmailForm(Context context, NPLocalizedStringWrapper stringWrapper, String titleText, String emailText,
                @Nullable String confirmHint, Runnable onContinue, Runnable onBack) {
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        TextView title = new TextView(context);
        title.setText(titleText);
        root.addView(title);
        TextView email = new TextView(context);
        email.setText(emailText);
        root.addView(email);
        passwordEdit = passwordField(context, stringWrapper.getString(R.string.npres_auth_arena_signup_password_hint));
        confirmEdit = confirmHint == null ? null : passwordField(context, confirmHint);
        errorText = new TextView(context);
        root.addView(errorText);

        Button signIn = new Button(context);
        signIn.setText(stringWrapper.getString(R.string.np_btn_continue));
        signIn.setOnClickListener(clicks(onContinue));
        root.addView(signIn);
        Button back = new Button(context);
        back.setText("<");
        back.setOnClickListener(clicks(onBack));
        root.addView(back);
    }

    private EditText passwordField(Context context, String hint) {
        EditText edit = new EditText(context);
        edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        edit.setHint(hint);
        root.addView(edit);
        return edit;
    }

    private static NUIClickListener clicks(Runnable action) {
        return new NUIClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                action.run();
            }
        };
    }
}
