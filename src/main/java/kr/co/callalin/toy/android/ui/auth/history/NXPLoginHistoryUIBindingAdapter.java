package kr.co.callalin.toy.android.ui.auth.history;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.callalin.npaccount.R;

import kr.co.callalin.npaccount.NXToyLocaleManager;

/**
 * Gives the login history dialog's three buttons (told apart by their place in the button row)
 * their role for the alert type: the id the dialog's click listener tests, the text and visibility.
 * In LIST the single button closes the dialog, or goes back while account info is shown (check).
 */
public final class NXPLoginHistoryUIBindingAdapter {
    private NXPLoginHistoryUIBindingAdapter() {
    }

    public static void setButtonAttribute(Button button, NXPLoginHistoryAlertType alertType, boolean check) {
        if (alertType == null) return;
        final int index = ((ViewGroup) button.getParent()).indexOfChild(button);
        final NXToyLocaleManager manager = NXToyLocaleManager.getInstance(button.getContext());
        if (alertType == NXPLoginHistoryAlertType.LIST) {
            if (index == 0) {
                button.setId(check ? R.id.btBack : R.id.btCancel);
                button.setText(manager.getString(check ? R.string.npres_login_history_back : R.string.npres_login_history_close));
                button.setVisibility(View.VISIBLE);
            } else {
                button.setVisibility(View.GONE);
            }
            return;
        }

        if (index == 0) {
            button.setId(R.id.btConfirm);
            button.setText(manager.getString(alertType == NXPLoginHistoryAlertType.DELETE ? R.string.npres_login_history_delete : R.string.npres_login_history_confirm));
            button.setVisibility(View.VISIBLE);
        } else if (index == 1) {
            button.setId(R.id.btCancel);
            button.setText(manager.getString(R.string.npres_cancel));
            button.setVisibility(View.VISIBLE);
        } else {
            button.setVisibility(View.GONE);
        }
    }
}
