package kr.co.callalin.toy.android.ui.board;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core_ktx.core.utils.NXPStringUtil;
import com.callalin.core.util.NXToastUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kr.co.callalin.mdev.android.web.NXPSchemeAction;
import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.toy.android.ui.NPDialogBase;

/**
 * Base of the legacy web dialogs: subclasses create currentWebView and lay out their views in
 * initContent; this class loads webInfo's page (POST data or GET with headers), routes URLs that start
 * with a registered scheme to its listener, stacks windows a page opens, and reports the close.
 */
public abstract class NPWebDialogBase extends NPDialogBase {

    protected NXPWebInfo webInfo;
    protected WebView currentWebView;
    protected final List<WebView> webViewList = new ArrayList<>();
    protected List<NXPSchemeAction> schemeActions = new ArrayList<>();

    protected FrameLayout webViewContainer;
    protected View backButton;
    protected View closeButton;
    protected View toolbar;
    protected TextView titleTextView;
    protected ProgressBar progressBar;

    @Nullable
    private NPCloseListener closeListener;

    private float downX;
    private float downY;

    public abstract String getDialogName();

    public abstract NXToyRequestTag getRequestTag();

    /** The views that keep their visibility when the layout is rebuilt for a new configuration. */
    abstract List<Integer> getManagedViewIdList();

    /** Reads webInfo, sets the content view, adds currentWebView to webViewContainer and finds the views. */
    abstract void initContent(Dialog dialog);

    public void setSchemeActions(List<NXPSchemeAction> schemeActions) {
        this.schemeActions = schemeActions;
    }

    public void setCloseListener(@Nullable NPCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        Dialog dialog = getDialog();
        if (currentWebView == null) {
            currentWebView = new WebView(getActivity());
        }
        webViewList.add(currentWebView);
        initContent(dialog);
        initWebView(currentWebView);
        setHeaderButtonClickListener();
        loadUrl();
        // The content is the dialog's own content view set in initContent.
        return null;
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void initWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);
        webView.setWebViewClient(getWebViewClient());
        webView.setWebChromeClient(new NPWebChromeClient());
    }

    protected WebViewClient getWebViewClient() {
        return new NPWebViewClient();
    }

    private void loadUrl() {
        String url = webInfo.getUrl();
        if (webInfo.isInSignSSO()) {
            // Opened through InSign with the signed-in user's token (empty without a session).
            NXToySession session = NXToySessionManager.getInstance().getValidSession();
            url = NXPStringUtil.INSTANCE.createInSignSSOUrlString(session == null ? "" : session.getNptoken(), url,
                    NXToyCommonPreferenceController.getInstance().getLocale());
        }
        ToyLog.dd("Web dialog load url. url:" + url);
        String postData = webInfo.getPostData();
        if (postData != null && !postData.isEmpty()) {
            currentWebView.postUrl(url, postData.getBytes(StandardCharsets.UTF_8));
        } else {
            Map<String, String> headers = webInfo.getHeaders();
            if (headers == null || headers.isEmpty()) {
                currentWebView.loadUrl(url);
            } else {
                currentWebView.loadUrl(url, headers);
            }
        }
    }

    private void setHeaderButtonClickListener() {
        if (backButton != null) {
            backButton.setOnClickListener(v -> onBackPressed());
        }
        if (closeButton != null) {
            closeButton.setOnClickListener(v -> dismiss());
        }
    }

    public void evaluateJavascript(@NonNull String script) {
        if (currentWebView != null) {
            currentWebView.evaluateJavascript(script, null);
        }
    }

    protected void showProgressbar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    protected void hideProgressbar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    protected void showToolbar(boolean show) {
        if (toolbar != null) {
            toolbar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /** Consumes toolbar touches and forwards them as a click. */
    protected final View.OnTouchListener toolbarTouchListener = (view, event) -> {
        view.performClick();
        return true;
    };

    /** Shows the toolbar on a downward drag of more than 10 px, hides it on an upward one. */
    protected final View.OnTouchListener touchListener = (view, event) -> {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getRawY() - downY;
                float dx = event.getRawX() - downX;
                if (Math.abs(dx) < Math.abs(dy) && Math.abs(dy) > 10F) {
                    showToolbar(dy > 0);
                }
                break;
        }
        return false;
    };

    /** A window a page opened (window.open): stacked over the current one. */
    protected WebView createWindow() {
        WebView newWebView = new WebView(getActivity());
        initWebView(newWebView);
        webViewContainer.addView(newWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webViewList.add(newWebView);
        currentWebView = newWebView;
        return newWebView;
    }

    /** Closes the top window; the last one closes the dialog. */
    public void closeWindow() {
        if (webViewList.size() <= 1) {
            dismiss();
            return;
        }
        WebView closing = webViewList.remove(webViewList.size() - 1);
        webViewContainer.removeView(closing);
        closing.destroy();
        currentWebView = webViewList.get(webViewList.size() - 1);
        new NPWebViewClient().checkCanGoBack(currentWebView, currentWebView.getUrl());
    }

    @Override
    public void onBackPressed() {
        hideProgressbar();
        if (currentWebView != null && currentWebView.canGoBack()) {
            currentWebView.goBack();
        } else if (webViewList.size() > 1) {
            closeWindow();
        } else {
            dismiss();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Dialog dialog = getDialog();
        if (dialog == null || currentWebView == null) {
            return;
        }
        // The layout is inflated again for the new configuration; the managed views keep their
        // visibility and the web views move over with their pages.
        SparseIntArray visibility = new SparseIntArray();
        for (int id : getManagedViewIdList()) {
            View view = dialog.findViewById(id);
            if (view != null) {
                visibility.put(id, view.getVisibility());
            }
        }
        for (WebView webView : webViewList) {
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
        }
        initContent(dialog);
        for (int i = 0; i < webViewList.size() - 1; i++) {
            webViewContainer.addView(webViewList.get(i), i, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        for (int i = 0; i < visibility.size(); i++) {
            View view = dialog.findViewById(visibility.keyAt(i));
            if (view != null) {
                view.setVisibility(visibility.valueAt(i));
            }
        }
        setHeaderButtonClickListener();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (closeListener != null) {
            NXToyCloseResult result = new NXToyCloseResult();
            result.requestTag = getRequestTag().getValue();
            result.screenName = getDialogName();
            closeListener.onClose(result);
            closeListener = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (WebView webView : webViewList) {
            webView.stopLoading();
            webView.destroy();
        }
    }

    public class NPWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url == null || url.isEmpty()) {
                return false;
            }
            String lowerCasedUrl = url.toLowerCase(Locale.ROOT);
            if (schemeActions != null) {
                for (NXPSchemeAction schemeAction : schemeActions) {
                    if (lowerCasedUrl.startsWith(schemeAction.scheme.toLowerCase(Locale.ROOT))) {
                        int query = url.indexOf('?');
                        String data = query < 0 ? "" : url.substring(query + 1);
                        ToyLog.d("Call scheme : " + schemeAction.scheme + " / data : " + data);
                        schemeAction.getSchemeActionListener().actionPerformed(schemeAction.scheme, data);
                        return true;
                    }
                }
            }
            if (lowerCasedUrl.startsWith("http")) {
                return false;
            }
            // Any other scheme (market:, tel:, an app's own) goes to the app that handles it.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                ToyLog.d("No activity for url : " + url + " / " + e);
            }
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showProgressbar();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hideProgressbar();
            if (titleTextView != null) {
                String title = webInfo.getTitle();
                titleTextView.setText(title != null && !title.isEmpty() ? title : view.getTitle());
            }
            checkCanGoBack(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            hideProgressbar();
            ToyLog.d("onReceivedError. errorCode " + errorCode + " description " + description + " url " + failingUrl);
            if (getActivity() != null && description != null && !description.isEmpty()) {
                NXToastUtil.show(getActivity().getApplicationContext(), description, Toast.LENGTH_SHORT);
            }
        }

        /** The back button shows while the page has history or more than one window is open. */
        public void checkCanGoBack(WebView webView, String url) {
            if (backButton == null) {
                return;
            }
            backButton.setVisibility(webViewList.size() > 1 || webView.canGoBack() ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private class NPWebChromeClient extends WebChromeClient {
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(createWindow());
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public void onCloseWindow(WebView window) {
            closeWindow();
        }
    }
}
