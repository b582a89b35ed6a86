package kr.co.callalin.toy.android.ui.common;

import android.content.Context;
import android.content.DialogInterface;

import com.callalin.npaccount.R;
import com.callalin.platform.ui.common.NUIAlertDialog;

import kr.co.callalin.npaccount.NXToyLocaleManager;

/**
 * The toy alert: an NUIAlertDialog with a message and one confirm button, made through its Builder.
 */
public class NXPAlertDialog extends NUIAlertDialog {

    public NXPAlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String message = "";
        private DialogInterface.OnDismissListener dismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public NXPAlertDialog create() {
            NXPAlertDialog dialog = new NXPAlertDialog(context);
            dialog.setMessage(message);
            dialog.setPositiveButton(NXToyLocaleManager.getInstance(context.getApplicationContext()).getString(R.string.confirm), null);
            dialog.setOnDismissListener(dismissListener);
            return dialog;
        }
    }
}
