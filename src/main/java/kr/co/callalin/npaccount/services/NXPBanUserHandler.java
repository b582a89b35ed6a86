package kr.co.callalin.npaccount.services;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.common.NUIAlertDialog;

import kr.co.callalin.toy.listener.NPListener;

/**
 * Sits in a result chain: a banned user's result shows the server's ban message (when the service
 * wants the Toy ban dialog) and asks the next step to sign the user out; other results pass on.
 */
public class NXPBanUserHandler implements NPListener {

    public interface BanUserCallback {
        void onResult(boolean needSignOutForBanUser, NXToyResult result);
    }

    private final Activity activity;
    private final BanUserCallback callback;

    public NXPBanUserHandler(@NonNull Activity activity, @NonNull BanUserCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onResult(NXToyResult result) {
        if (result.errorCode != AuthErrorCode.AuthBannedUser.getValue()) {
            callback.onResult(false, result);
            return;
        }
        if (!NXToyCommonPreferenceController.getInstance().getUseBanDialog() || activity.isFinishing()) {
            callback.onResult(true, result);
            return;
        }
        NUIAlertDialog dialog = new NUIAlertDialog(activity);
        dialog.setMessage(result.errorText == null ? "" : result.errorText);
        dialog.setPositiveButton(activity.getString(R.string.confirm), null);
        dialog.setOnDismissListener(d -> callback.onResult(true, result));
        dialog.create();
        dialog.show();
    }
}
