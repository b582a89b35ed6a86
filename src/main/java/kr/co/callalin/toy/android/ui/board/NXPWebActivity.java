/*
 * Shows a web dialog over this activity and hands its close result to an optional listener. When
 * the dialog closes, the activity finishes and then forwards the result; closeWeb dismisses the
 * dialog early unless the activity is finishing or destroyed.
 */
package kr.co.callalin.toy.android.ui.board;

import android.app.Activity;
import android.os.Build;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.listener.NPCloseListener;

public class NXPWebActivity extends Activity {

    private NPCloseListener closeListener;

    /**
     * Cleared on close so a later closeWeb does nothing.
     */
    private NXPWebDialog webDialog;

    public void showWeb(@NonNull NXPWebInfo webInfo, @Nullable final NPCloseListener closeListener) {
        this.closeListener = closeListener;

        webDialog = NXPWebDialog.newInstance(this, webInfo);
        webDialog.setSchemeActions(webInfo.getSchemeActions());
        webDialog.setCloseListener(new NPCloseListener() {
            @Override
            public void onClose(NXToyCloseResult result) {
                webDialog = null;
                finish();

                if (closeListener != null) {
                    closeListener.onClose(result);
                }
            }
        });

        webDialog.showDialog(NXPWebActivity.this, "NXPWebDialog");
    }

    public void closeWeb() {
        // Skipped when no dialog is showing or the activity is already going away.
        if (!isActivityFinishing() && webDialog != null) {
            webDialog.dismiss();
            webDialog = null;
        }
    }

    private boolean isActivityFinishing() {
        // isDestroyed exists only from API 17, so older versions rely on isFinishing alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return isFinishing() || isDestroyed();

        } else {
            return isFinishing();
        }
    }
}
