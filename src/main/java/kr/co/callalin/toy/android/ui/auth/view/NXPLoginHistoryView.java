package kr.co.callalin.toy.android.ui.auth.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.callalin.npaccount.databinding.LoginHistoryBinding;

/**
 * The login history dialog's frame (nxp_login_history_view): title, the content of the current step
 * in its history frame, the button row, and a spinner over it all while a request runs.
 */
public class NXPLoginHistoryView extends FrameLayout {
    private final LoginHistoryBinding binding;
    private final ProgressBar progressBar;

    public NXPLoginHistoryView(@NonNull Context context) {
        super(context);
        binding = LoginHistoryBinding.inflate(LayoutInflater.from(context), this, true);
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(View.GONE);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public LoginHistoryBinding getBinding() {
        return binding;
    }

    public void setProgressVisibility(int visibility) {
        progressBar.setVisibility(visibility);
    }

    public void replaceContentView(@NonNull View view) {
        binding.historyFrame.removeAllViews();
        binding.historyFrame.addView(view);
    }
}
