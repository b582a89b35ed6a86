package com.callalin.platform.ui.web.interfaces;

import android.graphics.Bitmap;
import android.webkit.WebView;

import org.jetbrains.annotations.Nullable;

/**
 * NUIWebView WebViewClient delegate
 */
public interface NUIWebViewClientDelegate {

    /**
     * NUIWebView에서 shouldOverrideUrlLoading 호출 되었을때 처리될 delegate
     *
     * @param view WebViewClient overrideUrlLoading 파라미터인 view
     * @param url  WebViewClient overrideUrlLoading 파라미터인 url
     * @return boolean for override url loading.
     */
    boolean shouldOverrideUrlLoading(@Nullable WebView view, @Nullable String url);

    /**
     * NUIWebView에서 onPageStarted 호출되었을때 처리될 delegate
     *
     * @param view    WebViewClient onPageStarted 파라미터인 view
     * @param url     WebViewClient onPageStarted 파라미터인 url
     * @param favicon WebViewClient onPageStarted 파라미터인 favicon
     */
    void onPageStarted(@Nullable WebView view, @Nullable String url, @Nullable Bitmap favicon);

    /**
     * NUIWebView에서 onPageFinished 호출되었을때 처리될 delegate
     *
     * @param view WebViewClient onPageFinished 파라미터인 view
     * @param url  WebViewClient onPageFinished 파라미터인 url
     */
    void onPageFinished(@Nullable WebView view, @Nullable String url);

    /**
     * @param view        WebViewClient onReceivedError 파라미터인 view
     * @param errorCode   WebViewClient onReceivedError 파라미터인 errorCode
     * @param description WebViewClient onReceivedError 파라미터인 description
     * @param failingUrl  WebViewClient onReceivedError 파라미터인 failingUrl
     */
    void onReceivedError(@Nullable WebView view, int errorCode, @Nullable String description, @Nullable String failingUrl);
}
