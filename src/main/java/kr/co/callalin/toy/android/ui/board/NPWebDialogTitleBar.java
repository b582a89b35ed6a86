/*
 * Abstract base for web dialogs with a title bar, built the same way as the full-screen variant
 * but on a different layout. createView makes the WebView first, so initContent can place it in
 * the container filling it. initContent parses the "web_info" JSON argument, or "{}" when it is
 * missing, and looks up the back, close, title and progress views. It starts with the back button
 * invisible.
 */
package kr.co.callalin.toy.android.ui.board;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.util.NXJsonUtil;
import com.callalin.platform.ui.R;

import java.util.Arrays;
import java.util.List;

import kr.co.callalin.mdev.android.web.NXPWebInfo;

abstract public class NPWebDialogTitleBar extends NPWebDialogBase {
    public static final String TAG = "NPWebDialogTitleBar";

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        // Assigned before delegating, since initContent adds this WebView to the layout.
        currentWebView = new WebView(inflater.getContext());
        return super.createView(inflater, container);
    }

    @Override
    List<Integer> getManagedViewIdList() {
        return Arrays.asList(
                R.id.backBtn,
                R.id.title,
                R.id.webViewContainer,
                R.id.closeBtn,
                com.callalin.npaccount.R.id.npcommon_progress_bar
        );
    }

    @Override
    public void initContent(Dialog dialog) {
        webInfo = NXJsonUtil.fromObject(getArguments().getString("web_info", "{}"), NXPWebInfo.class);
        dialog.setContentView(com.callalin.npaccount.R.layout.nxp_web);

        backButton = dialog.findViewById(R.id.backBtn);
        // The back button starts INVISIBLE, keeping its space in the title bar.
        backButton.setVisibility(View.INVISIBLE);

        // Subclasses can set the title through this view.
        titleTextView = (TextView) dialog.findViewById(R.id.title);

        webViewContainer = (FrameLayout) dialog.findViewById(R.id.webViewContainer);
        webViewContainer.addView(currentWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        closeButton = dialog.findViewById(R.id.closeBtn);
        progressBar = (ProgressBar) dialog.findViewById(com.callalin.npaccount.R.id.npcommon_progress_bar);
    }
}
