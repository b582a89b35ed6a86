package kr.co.callalin.toy.android.ui.auth.view;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.callalin.npaccount.R;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryAlertType;

/**
 * The question the login history dialog asks for its alert type.
 */
public class NXPLoginHistoryAlertView extends TextView {
    public NXPLoginHistoryAlertView(@NonNull Context context, @NonNull NXPLoginHistoryAlertType alertType) {
        super(context);
        final int message;
        switch (alertType) {
            case DELETE:
                message = R.string.npres_login_history_delete_message;
                break;
            case TURNON:
                message = R.string.npres_login_history_turn_on_message;
                break;
            case TURNOFF:
                message = R.string.npres_login_history_turn_off_message;
                break;
            case LIST:
                message = R.string.npres_login_history_list_message;
                break;
            case AGREE:
            default:
                message = R.string.npres_login_history_agree_message;
                break;
        }
        setText(NXToyLocaleManager.getInstance(context).getString(message));
    }
}
