/*
 * Shows a web page in a dialog set up from an NXPWebInfo, building on NPWebDialogBase. newInstance
 * writes the web info into the fragment arguments as JSON, and initContent reads it back and picks
 * one of three layouts. Each layout puts currentWebView, built in createView, into
 * webViewContainer and looks up the back, close and progress views. Javascript interfaces
 * collected through addJavascriptInterface are registered in initWebView and removed by name in
 * onDestroy. hideBackButton switches both the back-button check and the back key into a mode where
 * back closes the dialog.
 */
package kr.co.callalin.toy.android.ui.board;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.mdev.android.web.jsinterface.NXPWebJavascriptInterface;
import kr.co.callalin.toy.android.ui.NPDialogBase;

public class NXPWebDialog extends NPWebDialogBase {
    public static final String TAG = "NXPWebDialog";
    private static final String KEY_IS_LEGACY_UI = "isLegacyUi";

    /**
     * Set only by hideBackButton and never reset. While true, checkCanGoBack keeps the back button
     * invisible and onBackPressed dismisses the dialog instead of delegating.
     */
    private boolean backButtonHidden = false;

    /**
     * Read only in initWebView and onDestroy, so an interface must be added before initWebView
     * runs to reach the page. Each one is registered and later removed under its getName().
     */
    private final List<NXPWebJavascriptInterface> javascriptInterfaces = new ArrayList<>();

    @NonNull
    public static NXPWebDialog newInstance(Activity activity, NXPWebInfo webInfo) {
        // Without the flag, a web info that has no title bar gets the toolbar layout rather than
        // the legacy one.
        return newInstance(activity, webInfo, false);
    }

    /**
     * Arguments hold the toy default theme under "android:theme", the web info as a JSON string
     * under "web_info", and the legacy-UI flag. Scheme actions are set on the instance itself and
     * are not stored in the bundle.
     */
    @NonNull
    public static NXPWebDialog newInstance(Activity activity, NXPWebInfo webInfo, boolean isLegacyUi) {
        NXPWebDialog dialog = new NXPWebDialog();

        Bundle bundle = new Bundle();
        int toyDefaultTheme = NPDialogBase.getToyDefaultTheme(activity);
        bundle.putInt("android:theme", toyDefaultTheme);
        bundle.putString("web_info", NXJsonUtil.toJsonString(webInfo));
        bundle.putBoolean(KEY_IS_LEGACY_UI, isLegacyUi);
        dialog.setArguments(bundle);

        dialog.setSchemeActions(webInfo.getSchemeActions());

        return dialog;
    }

    public void addJavascriptInterface(@NonNull NXPWebJavascriptInterface jsInterface) {
        javascriptInterfaces.add(jsInterface);
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container)
    {
        // Each createView call builds a fresh WebView before delegating to the base. The layout
        // methods below attach whichever instance currentWebView holds at that moment.
        currentWebView = new WebView(getActivity());
        currentWebView.setBackgroundResource(com.callalin.platform.ui.R.color.nxp_color_common_webview_background);

        return super.createView(inflater, container);
    }

    @Override
    public String getDialogName() {
        return "webview";
    }

    @Override
    protected List<Integer> getManagedViewIdList() {
        // Only the title-bar layout looks up a title view, so the title id appears only in that
        // list.
        if (webInfo.hasTitleBar()) {
            return Arrays.asList(
                    com.callalin.platform.ui.R.id.backBtn,
                    com.callalin.platform.ui.R.id.title,
                    com.callalin.platform.ui.R.id.webViewContainer,
                    com.callalin.platform.ui.R.id.closeBtn,
                    R.id.npcommon_progress_bar);
        } else {
            return Arrays.asList(
                    com.callalin.platform.ui.R.id.closeBtn,
                    com.callalin.platform.ui.R.id.backBtn,
                    R.id.npcommon_progress_bar,
                    com.callalin.platform.ui.R.id.webViewContainer);
        }
    }

    @Override
    public NXToyRequestTag getRequestTag() {
        return NXToyRequestTag.CloseWeb;
    }

    @Override
    protected WebViewClient getWebViewClient() {
        return new NPWebViewClient() {
            @Override
            public void checkCanGoBack(WebView webView, String url) {
                // While hidden, the button is forced INVISIBLE on every check, whatever the page
                // history. The null test covers checks that run before a layout has looked the
                // button up.
                if (backButtonHidden && NXPWebDialog.this.backButton != null) {
                    NXPWebDialog.this.backButton.setVisibility(View.INVISIBLE);
                } else
                    super.checkCanGoBack(webView, url);
            }
        };
    }

    public void hideBackButton() {
        this.backButtonHidden = true;
    }

    @Override
    void initContent(Dialog dialog) {
        // Reads back the JSON written by newInstance. If there is no "web_info" argument, "{}" is
        // parsed instead.
        String json = getArguments().getString("web_info", "{}");
        webInfo = NXJsonUtil.fromObject(json, NXPWebInfo.class);

        // The title bar takes precedence over the legacy flag. For example, hasTitleBar() false
        // with isLegacyUi true gives nxp_common_web_legacy, but hasTitleBar() true always gives
        // nxp_web.
        if (webInfo.hasTitleBar()) {
            initWithTitleBar(dialog);
        } else if (getArguments().getBoolean(KEY_IS_LEGACY_UI, false)) {
            initLegacyWebView(dialog);
        } else {
            initWithoutTitleBar(dialog);
        }
    }

    private void initLegacyWebView(Dialog dialog) {
        dialog.setContentView(R.layout.nxp_common_web_legacy);

        webViewContainer = dialog.findViewById(com.callalin.platform.ui.R.id.webViewContainer);
        webViewContainer.addView(currentWebView, new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        backButton = dialog.findViewById(com.callalin.platform.ui.R.id.backBtn);
        // All three layouts start with the back button hidden and leave later visibility to
        // checkCanGoBack.
        backButton.setVisibility(View.INVISIBLE);

        closeButton = dialog.findViewById(com.callalin.platform.ui.R.id.closeBtn);
        progressBar = dialog.findViewById(R.id.npcommon_progress_bar);
    }

    private void initWithTitleBar(Dialog dialog) {
        dialog.setContentView(R.layout.nxp_web);

        backButton = dialog.findViewById(com.callalin.platform.ui.R.id.backBtn);
        backButton.setVisibility(View.INVISIBLE);
        titleTextView = dialog.findViewById(com.callalin.platform.ui.R.id.title);

        webViewContainer = dialog.findViewById(com.callalin.platform.ui.R.id.webViewContainer);
        webViewContainer.addView(currentWebView, new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        closeButton = dialog.findViewById(com.callalin.platform.ui.R.id.closeBtn);
        progressBar = dialog.findViewById(R.id.npcommon_progress_bar);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initWithoutTitleBar(Dialog dialog) {
        dialog.setContentView(R.layout.nxp_common_web);

        webViewContainer = dialog.findViewById(com.callalin.platform.ui.R.id.webViewContainer);
        webViewContainer.addView(currentWebView, new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        toolbar = dialog.findViewById(com.callalin.platform.ui.R.id.toolbar);

        backButton = dialog.findViewById(com.callalin.platform.ui.R.id.backBtn);
        backButton.setVisibility(View.INVISIBLE);
        closeButton = dialog.findViewById(com.callalin.platform.ui.R.id.closeBtn);
        progressBar = dialog.findViewById(R.id.npcommon_progress_bar);

        // Only this layout has a toolbar, so only here are the base touch listeners wired to both
        // the page and the toolbar.
        currentWebView.setOnTouchListener(touchListener);
        toolbar.setOnTouchListener(toolbarTouchListener);

        // Whenever the page scrolls back to its very top (scrollY 0), showToolbar(true) is called.
        currentWebView.setOnScrollChangeListener((View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) -> {
            if (scrollY == 0) {
                showToolbar(true);
            }
        });
    }

    @SuppressLint("JavascriptInterface")
    @Override
    protected void initWebView(WebView webView) {
        // Base setup runs first, and then each collected interface is exposed to page scripts
        // under its getName(). Interfaces added after this call are not registered on this
        // WebView.
        super.initWebView(webView);

        for (NXPWebJavascriptInterface jsInterface : javascriptInterfaces) {
            webView.addJavascriptInterface(jsInterface, jsInterface.getName());
        }
    }

    @Override
    public void onBackPressed() {
        // With the back button hidden, the back key closes the whole dialog instead of using the
        // base handling.
        if (backButtonHidden) {
            dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Interfaces are removed under the same names used in initWebView. Nothing is removed when
        // no WebView was ever created.
        if (currentWebView != null) {
            for (NXPWebJavascriptInterface jsInterface : javascriptInterfaces) {
                currentWebView.removeJavascriptInterface(jsInterface.getName());
            }
        }
    }
}
