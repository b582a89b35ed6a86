package kr.co.callalin.toy.android.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.callalin.platform.ui.base.NUIDialogBase;

/**
 * The toy dialogs' base: NUIDialogBase under its legacy name (getToyDefaultTheme comes from it).
 */
public abstract class NPDialogBase extends NUIDialogBase {
    /** A spinner the toy dialogs show while a request of theirs runs. */
    protected ProgressDialog progressDialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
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
