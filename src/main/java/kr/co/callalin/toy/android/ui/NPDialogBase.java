package kr.co.callalin.toy.android.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.callalin.platform.ui.base.NUIDialogBase;

import kr.co.callalin.npaccount.NXToyLocaleManager;

/**
 * The toy dialogs' base: NUIDialogBase under its legacy name (getToyDefaultTheme comes from it),
 * with the toy locale manager that its dialogs read their texts from (set with the dialog).
 */
public abstract class NPDialogBase extends NUIDialogBase {
    /** A spinner the toy dialogs show while a request of theirs runs. */
    protected ProgressDialog progressDialog;

    protected NXToyLocaleManager localeManager;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        localeManager = NXToyLocaleManager.getInstance(getActivity().getApplicationContext());
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog != null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
        }
        return dialog;
    }

    protected void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) progressDialog.show();
    }

    protected void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }

    protected boolean isShowingProgressDialog() {
        return progressDialog != null && progressDialog.isShowing();
    }
}
