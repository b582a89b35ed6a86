/*
 * Hosts a stack of WebViews inside a FrameLayout so that pages which open new windows can be
 * followed and closed again. The constructor creates the first WebView. initWebView configures
 * every WebView and appends it to webViewQueue, whose last element is the page on screen.
 * onCreateWindow pushes a new WebView for a popup, and onCloseWindow and goBack pop back to the
 * previous one through replaceToPrevWebView. Results of loadUrl reach a one-shot listener that the
 * web view client clears after the first completion or error. A centered progress bar is kept
 * above the active WebView and toggled on page start, finish and error.
 */
package kr.co.callalin.toy.android.ui.board.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.common.NUIAlertDialog;

import java.nio.charset.Charset;
import java.util.ArrayDeque;
import java.util.Deque;

import kr.co.callalin.npaccount.NXToyLocaleManager;

@Deprecated
public class NXPCustomWebView extends FrameLayout
{
    /**
     * Window stack: the first element is the constructor's WebView and the last is the one shown.
     * Once a popup opens, onCreateWindow detaches the earlier ones, but they stay in the stack.
     */
    private Deque<WebView> webViewQueue = new ArrayDeque();
    /**
     * Set by the public loadUrl and cleared after the first onLoadCompleted or onError, so each
     * load reports at most once.
     */
    private NXPCustomWebViewListener listener;
    private ProgressBar progressBar;

    public NXPCustomWebView(Context context)
    {
        super(context);

        // The progress bar is centered and hidden until a page starts. It is added after the
        // WebView so that it draws on top.
        progressBar = new ProgressBar(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );

        params.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(params);
        progressBar.setVisibility(GONE);

        WebView webView = new WebView(context);
        initWebView(webView);

        webView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.addView(webView);
        this.addView(progressBar);
    }

    /**
     * Returns true when the shown WebView has history, or when another page lies beneath it in the
     * stack. For example, a popup with no history over the first page gives size 2, so true, and
     * goBack then pops it.
     */
    public boolean canGoBack()
    {
        WebView currentWebView = webViewQueue.peekLast();
        if (currentWebView == null)
        {
            ToyLog.d("In canGoBack, currentWebView is null");
            return false;
        }

        if (currentWebView.canGoBack())
        {
            return true;
        }
        else if (webViewQueue.size() > 1)
        {
            return true;
        }

        return false;
    }

    /**
     * Goes back through the page's own history first and pops the window stack only when that
     * history is used up. The listener argument is separate from the field. It gets onError(-1,
     * ...) when nothing can go back, or onLoadCompleted with the previous page's URL after a pop,
     * but no callback for a history step.
     */
    public void goBack(@Nullable NXPCustomWebViewListener listener)
    {
        if (!canGoBack())
        {
            if (listener != null)
                listener.onError(-1, "Can not go back.", "");
            return;
        }

        WebView currentWebView = webViewQueue.peekLast();
        if (currentWebView.canGoBack())
        {
            currentWebView.goBack();
        }
        else
        {
            WebView prevView = replaceToPrevWebView();
            if (prevView == null)
            {
                if (listener != null)
                    listener.onError(-1, "Can not go back.", "");
                return;
            }

            if (listener != null)
                listener.onLoadCompleted(prevView.getUrl());
        }
    }

    /**
     * Replaces any pending listener before loading, so the listener from an earlier load gets no
     * further callbacks.
     */
    public void loadUrl(@NonNull String url, @Nullable String postData, @Nullable NXPCustomWebViewListener listener)
    {
        ToyLog.dd("Custom web view load Url. url :" + url + " postData:" + postData);

        this.listener = listener;
        loadUrl(url, postData);
    }

    /**
     * Teardown: webViewQueue becomes null, so canGoBack, goBack, loadUrl and the window callbacks
     * must not run after this call.
     */
    public void clear()
    {
        this.removeAllViews();
        webViewQueue.clear();
        webViewQueue = null;
        progressBar = null;
        listener = null;
    }

    private WebView getCurrentWebView()
    {
        return webViewQueue.peekLast();
    }

    private void loadUrl(String url, String postData)
    {
        // Loads into the WebView on screen. If the stack is empty it only logs, and no listener
        // callback fires.
        WebView currentWebView = webViewQueue.peekLast();
        if (currentWebView == null)
        {
            ToyLog.d("currentWebView is null");
            return;
        }

        // When NXStringUtil.isNotNull accepts postData, it is sent as a POST body of UTF-8 bytes;
        // otherwise a plain GET load is made.
        if (NXStringUtil.isNotNull(postData))
            currentWebView.postUrl(url, postData.getBytes(Charset.forName("UTF-8")));
        else
            currentWebView.loadUrl(url);

    }

    private void initWebView(WebView webView)
    {
        // Turns off the cache, enables JavaScript, DOM storage and database storage, and uses
        // compatibility mode for mixed content. Multiple-window support together with automatic
        // window opening is what routes a page's window.open to onCreateWindow below.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // Each WebView gets its own client instances, all tied to this layout's listener and
        // progress bar.
        webView.setWebViewClient(new NXPWebViewClient());
        webView.setWebChromeClient(new NXPChromeClient());

        WebSettings webSettings = webView.getSettings();

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);


        // Appending makes the new WebView the current one for every peekLast caller.
        webViewQueue.addLast(webView);
    }

    @Nullable
    private WebView replaceToPrevWebView()
    {
        try
        {
            ToyLog.dd("customVebViewQueue size :"+ webViewQueue.size());
            // The first WebView is never popped. With one entry or none, nothing changes and null
            // is returned.
            if (webViewQueue.size() <= 1)
            {
                return null;
            }

            // The popped view is stopped, detached and destroyed, so it must not be used again.
            WebView removeView = webViewQueue.removeLast();
            removeView.stopLoading();
            this.removeView(removeView);
            removeView.destroy();

            WebView prevView = webViewQueue.peekLast();
            if (prevView != null)
            {
                // The previous view was detached by onCreateWindow, so it is added back. It lands
                // above the progress bar, which is then moved to the front again.
                this.addView(prevView);
                this.bringChildToFront(progressBar); // progressbar가 가장 위에 있게 하기 위함.
            }

            return prevView;
        }
        catch (Exception e)
        {
            // Any failure during the swap is logged and returned as null, which goBack turns into
            // onError.
            ToyLog.d("closeWindow exception:" + e.toString());
            return null;
        }
    }

    private void showProgressbar()
    {
        if (progressBar != null)
            progressBar.setVisibility(VISIBLE);
    }

    private void dismissProgressbar()
    {
        if (progressBar != null)
            progressBar.setVisibility(GONE);
    }

    public interface NXPCustomWebViewListener
    {
        void onLoadCompleted(String url);

        void onError(int errorCode, String description, String failingUrl);
    }

    public class NXPWebViewClient extends WebViewClient
    {

        private boolean handleUri(Uri uri)
        {
            String url = uri.toString();
            ToyLog.dd("uri.toString() :" + url);

            // The "http" prefix also matches https. These URLs and about:blank stay in the WebView
            // (false); any other scheme goes to the system as a browsable VIEW intent.
            if (url.startsWith("http") || url.startsWith("about:blank"))
            {
                return false;
            }

            try
            {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // With component and selector cleared, only the URI and the browsable category
                // decide which activity handles the intent.
                intent.setComponent(null);
                intent.setSelector(null);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                NXPCustomWebView.this.getContext().startActivity(intent);
            }
            catch (Exception e)
            {
                ToyLog.d("startActivity Exception.:" + e);
            }

            // True is returned even when no activity could be started, so a non-http URL never
            // loads inside the WebView.
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            Uri uri = Uri.parse(url);
            ToyLog.dd("shouldOverrideUrlLoading(WebView view, String url) :" + uri);

            return handleUri(uri);
        }

        /**
         * Both overloads, the older String form and the request form from API 24, share handleUri.
         */
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
        {
            Uri uri = request.getUrl();
            ToyLog.dd("shouldOverrideUrlLoading(WebView view, WebResourceRequest request) :" + uri + "  method:" + request.getMethod() + " , header:"+ request.getRequestHeaders());

            return handleUri(uri);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            dismissProgressbar();
            ToyLog.d("NXPCustomWebview.onReceivedError. errorCode " + errorCode + " description " + description + " url " + failingUrl );

            // Only the first error of a load reaches the listener, which is then dropped.
            if (listener != null)
            {
                listener.onError(errorCode, description, failingUrl);
                listener = null;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            showProgressbar();
            ToyLog.dd("NXPWebViewClient.onPageStarted url:" + url);
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            dismissProgressbar();

            int progress = view.getProgress();
            ToyLog.dd("NXPWebViewClient.onPageFinished url:" + url + " , progress: " + progress);
            // A finish below full progress keeps the listener waiting for a later finish. For
            // example, progress 80 returns here, while 100 reports the URL.
            if (progress < 100) {
                return;
            }

            if (listener != null)
            {
                listener.onLoadCompleted(url);
                listener = null;
            }
        }

    }

    public class NXPChromeClient extends WebChromeClient
    {

        @Override
        public boolean onJsAlert(WebView view, final String url, String message, final JsResult result)
        {
            // On Android releases starting with "4." and with an Activity context, the alert is
            // shown as a non-cancelable NUIAlertDialog whose yes button confirms it. Returning
            // true tells WebView the result is being handled; otherwise default handling applies.
            if(Build.VERSION.RELEASE.startsWith("4."))
            {
                Context context = getContext();
                ToyLog.d("context info: "+context.getClass().getName());
                if(context instanceof Activity)
                {
                    NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(context);
                    NUIAlertDialog alertDialog = new NUIAlertDialog((Activity) context);
                    alertDialog.setMessage(message);
                    alertDialog.setPositiveButton(localeManager.getString(R.string.yes), (v) -> result.confirm());
                    alertDialog.setCancelable(false);
                    alertDialog.create();
                    alertDialog.show();
                    return true;
                }
            }

            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, final String url, String message, final JsResult result)
        {
            // Follows the same version and context rule as onJsAlert, with yes confirming and no
            // cancelling the pending JsResult.
            if(Build.VERSION.RELEASE.startsWith("4."))
            {
                Context context = getContext();
                ToyLog.d("context info: "+context.getClass().getName());
                if(context instanceof Activity)
                {
                    NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(context);
                    NUIAlertDialog alertDialog = new NUIAlertDialog((Activity) context);
                    alertDialog.setMessage(message);
                    alertDialog.setPositiveButton(localeManager.getString(R.string.yes), (v) -> result.confirm());
                    alertDialog.setNegativeButton(localeManager.getString(R.string.no), (v) -> result.cancel());
                    alertDialog.setCancelable(false);
                    alertDialog.create();
                    alertDialog.show();
                    return true;
                }
            }

            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public void onCloseWindow(WebView view)
        {
            super.onCloseWindow(view);
            ToyLog.dd("============onCloseWindow================");
            // Pops the top WebView. When only the first one remains, replaceToPrevWebView leaves
            // it in place.
            replaceToPrevWebView();
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg)
        {
            ToyLog.dd("onCreateWindow ");
            try
            {
                // Every child is detached, including the current WebView and the progress bar. The
                // old WebView stays in the stack so that replaceToPrevWebView can add it back.
                NXPCustomWebView.this.removeAllViews();

                WebView webView = new WebView(NXPCustomWebView.this.getContext());
                initWebView(webView);
                webView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                addView(webView);
                if (progressBar != null)
                {
                    NXPCustomWebView.this.addView(progressBar);
                }

                // The transport hands the new WebView to the opening page, and sendToTarget
                // completes the request. Returning true tells WebView that a window was created.
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(webView);
                resultMsg.sendToTarget();

                return true;
            }
            catch (Exception e)
            {
                ToyLog.d("onCreateWindow exception:" + e);
                // On failure, returning false refuses the new window.
                return false;
            }
        }
    }
}
