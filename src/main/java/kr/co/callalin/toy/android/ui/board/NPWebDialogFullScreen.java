/*
 * Abstract base for full-screen web dialogs. createView builds a fresh WebView from the inflater's
 * context before delegating to the parent. initContent then fills the legacy common layout's
 * container with that view and looks up the back, close and progress views. The web info is parsed
 * from the "web_info" JSON argument, falling back to "{}" when absent.
 */
package kr.co.callalin.toy.android.ui.board;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.util.NXJsonUtil;
import com.callalin.platform.ui.R;

import java.util.Arrays;
import java.util.List;

import kr.co.callalin.mdev.android.web.NXPWebInfo;

abstract public class NPWebDialogFullScreen extends NPWebDialogBase {
    public static final String TAG = "NPWebDialogFullScreen";

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        // Must be assigned before super.createView, because initContent adds this view to its
        // container.
        currentWebView = new WebView(inflater.getContext());
        return super.createView(inflater, container);
    }

    @Override
    protected List<Integer> getManagedViewIdList() {
        return Arrays.asList(
                R.id.closeBtn,
                R.id.backBtn,
                com.callalin.npaccount.R.id.npcommon_progress_bar,
                R.id.webViewContainer
        );
    }

    @Override
    public void initContent(Dialog dialog) {
        webInfo = NXJsonUtil.fromObject(getArguments().getString("web_info", "{}"), NXPWebInfo.class);
        dialog.setContentView(R.layout.nui_common_web_legacy);

        webViewContainer = (FrameLayout) dialog.findViewById(R.id.webViewContainer);
        // Fills the container in both directions.
        webViewContainer.addView(currentWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        backButton = dialog.findViewById(R.id.backBtn);
        closeButton = dialog.findViewById(R.id.closeBtn);
        progressBar = (ProgressBar) dialog.findViewById(com.callalin.npaccount.R.id.npcommon_progress_bar);
    }
}
