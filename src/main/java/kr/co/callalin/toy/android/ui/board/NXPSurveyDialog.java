/*
 * Shows a survey page in a full-screen WebView dialog with a toolbar and close button. The back
 * button is hidden. WebView cookies are cleared during setup. The page can call getUniqueID on the
 * JavaScript interface "NXLiveApp"; the answer comes back by injecting a setUniqueID(...) call
 * into the page. The interface is removed and the WebView destroyed in onDestroy.
 */
package kr.co.callalin.toy.android.ui.board;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.lang.ref.WeakReference;

import kr.co.callalin.mdev.android.util.NXAdsUtil;
import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.toy.android.ui.NPDialogBase;

import org.json.JSONException;
import org.json.JSONObject;

public class NXPSurveyDialog extends NPWebDialogFullScreen {

    public static final String TAG = "NXPSurveyNPDialog";
    private static final String SURVEY_INTERFACE_NAME = "NXLiveApp";

    public static NXPSurveyDialog newInstance(Activity activity, NXPWebInfo webInfo) {
        NXPSurveyDialog fragment = new NXPSurveyDialog();

        Bundle args = new Bundle();
        args.putInt("android:theme",  NPDialogBase.getToyDefaultTheme(activity));
        args.putString("web_info", NXJsonUtil.toJsonString(webInfo));

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public String getDialogName() {
        return "survey";
    }

    @Override
    public NXToyRequestTag getRequestTag() {
        return NXToyRequestTag.CloseWeb;
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        View view = super.createView(inflater, container);
        currentWebView.getSettings().setTextZoom(100);
        return view;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initContent(Dialog dialog) {
        WebView webView = currentWebView;

        webInfo = NXJsonUtil.fromObject(getArguments().getString("web_info", "{}"), NXPWebInfo.class);
        dialog.setContentView(R.layout.nxp_common_web);

        webViewContainer = dialog.findViewById(com.callalin.platform.ui.R.id.webViewContainer);
        webViewContainer.addView(currentWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        toolbar = dialog.findViewById(com.callalin.platform.ui.R.id.toolbar);
        backButton = dialog.findViewById(com.callalin.platform.ui.R.id.backBtn);
        // INVISIBLE rather than GONE, so the button keeps its space in the toolbar layout.
        backButton.setVisibility(View.INVISIBLE);
        closeButton = dialog.findViewById(com.callalin.platform.ui.R.id.closeBtn);
        progressBar = dialog.findViewById(R.id.npcommon_progress_bar);

        webView.setOnTouchListener(touchListener);
        toolbar.setOnTouchListener(toolbarTouchListener);

        // Reaching the top of the page forces the toolbar to show; this listener never hides it.
        webView.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            if (scrollY == 0) {
                showToolbar(true);
            }
        });

        webView.addJavascriptInterface(new NXPSurveyBannerInterface(webView), SURVEY_INTERFACE_NAME);
    }

    @Override
    protected void initWebView(WebView webView) {
        super.initWebView(webView);
        // CookieManager is process-wide, so this clears cookies for every WebView in the app, not
        // just this dialog. Passing null means no callback when the clear finishes.
        CookieManager.getInstance().removeAllCookies(null);
    }

    @Override
    public void onDestroy() {
        if (currentWebView != null) {
            currentWebView.removeJavascriptInterface(SURVEY_INTERFACE_NAME);
            currentWebView.destroy();
        }

        super.onDestroy();
    }

    /**
     * Holds the WebView weakly, so the interface does not keep it alive. Once the WebView is
     * collected, injected scripts are dropped silently.
     */
    private class NXPSurveyBannerInterface {
        private final WeakReference<WebView> currentWebView;

        public NXPSurveyBannerInterface(WebView web) {
            this.currentWebView = new WeakReference<>(web);
        }

        private void injectScript(String script) {
            if (currentWebView.get() == null) return;

            // JavaScript interface methods run off the main thread, so the call is posted to the
            // WebView's thread.
            currentWebView.get().post(() -> currentWebView.get().evaluateJavascript(script, null));
        }

        @JavascriptInterface
        public void getUniqueID() {
            NXToyCommonPreferenceController commonPreferenceController = NXToyCommonPreferenceController.getInstance();

            String adId = commonPreferenceController.getAdvertisingId();
            String os = commonPreferenceController.getOs();

            final boolean isLimitedAdTracking = NXAdsUtil.isLimitAdTrackingEnabled(applicationContext);

            // An empty ad id is sent when limited ad tracking is on or when the stored id equals
            // this constant.
            if ("00000000-0000-0000-0000-000000000000".equals(adId) || isLimitedAdTracking) {
                adId = "";
            }

            NXToySession session = NXToySessionManager.getInstance().getSession();
            long sn = session.getNexonSn();
            String userId = NXStringUtil.getOrEmpty(session.getUserId());

            // A serial number of 0 is sent as an empty string.
            String snString = sn != 0 ? String.valueOf(sn) : "";
            JSONObject jsonData = new JSONObject();

            try {
                jsonData.put("os", os + "(" + Build.VERSION.RELEASE + ")");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // JSONObject.quote turns each value into a quoted, escaped string literal. For
            // example, an empty ad id, user "abc", sn 0 and os "Android" on release 13 give
            // setUniqueID("","abc","",{"os":"Android(13)"}).
            injectScript("javascript:setUniqueID(" + JSONObject.quote(adId) + "," + JSONObject.quote(userId) + "," + JSONObject.quote(snString) + "," + jsonData + ")");
        }
    }
}
