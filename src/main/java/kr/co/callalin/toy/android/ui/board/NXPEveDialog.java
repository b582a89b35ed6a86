/*
 * Shows a transparent, immersive full-screen WebView dialog and turns what happens in it into
 * NXPEveResult callbacks on one NXPEveListener. The page reaches the app through a JavaScript
 * interface registered as "Eve", built from this dialog and the current NXPEveInfo. Requests on
 * the loader's domain are served from the app's external files directory through a
 * WebViewAssetLoader. A link chosen on the page goes through openLink, which dismisses the dialog
 * and then opens a web dialog, the browser, a URL scheme or the community screen, or hands
 * metadata straight to the listener. Load errors, a back press on the first page and alert
 * confirmations report through invokeEveResult.
 */
package kr.co.callalin.toy.android.ui.board;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.webkit.WebViewAssetLoader;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core.util.NXToastUtil;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.common.NUIAlertDialog;
import com.callalin.platform.ui.community.NUICommunity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.mdev.android.web.NXWebChromeClient;
import kr.co.callalin.npaccount.board.NXBoardManager;
import kr.co.callalin.npaccount.community.NPCommunity;
import kr.co.callalin.npaccount.eve.ExternalStoragePathHandler;
import kr.co.callalin.npaccount.eve.NXPEveInfo;
import kr.co.callalin.npaccount.eve.NXPEveLinkInfo;
import kr.co.callalin.npaccount.eve.result.NXPEveResult;
import kr.co.callalin.npaccount.listener.NPBannerClickListener;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.npaccount.listener.NXPEveListener;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.web.jsinterface.NXPEveInterface;
import kr.co.callalin.toy.listener.NPListener;

public class NXPEveDialog extends NPWebDialogBase {

    public static final String TAG = "NXPEveDialog";

    private static final String EVE_INTERFACE_NAME  = "Eve";

    private static final String DISPLAY_CUT_OUT_LEFT = "left";
    private static final String DISPLAY_CUT_OUT_RIGHT = "right";
    private static final String DISPLAY_CUT_OUT_BOTTOM = "bottom";
    private static final String DISPLAY_CUT_OUT_TOP = "top";

    /**
     * Passed to the JavaScript interface when initWebView runs, so the value must be set first; a
     * later setEveInfo does not reach an interface that already exists.
     */
    private NXPEveInfo eveInfo;
    /**
     * Null until initWebView builds it; while it is null, shouldInterceptRequest falls through to
     * the base client.
     */
    private WebViewAssetLoader webViewAssetLoader;
    /**
     * Every result goes here; while it is null, results are dropped. Only the banner click
     * listener clears it.
     */
    private NXPEveListener eveListener;
    /**
     * Taken from getActivity() in createView; popups, launched intents and the cutout query all
     * use it.
     */
    private Activity mainActivity;

    /**
     * Forwards the tapped banner's meta with linkType COMMUNITY, then clears eveListener so no
     * later result, such as the community close callback, reaches the caller.
     */
    private final NPBannerClickListener communityBannerClickListener = (meta) -> {
      if (eveListener == null) return;

      NXPEveResult result = new NXPEveResult();
      result.result.meta = meta;
      result.result.linkType = NXPEveLinkInfo.NXPEveLinkType.COMMUNITY.getValue();

      eveListener.onResult(result);
      eveListener = null;
    };
    private final NPCloseListener communityCloseListener = (result) -> {
      invokeEveResult(NXToyErrorCode.SUCCESS.getCode(), "", "", NXPEveLinkInfo.NXPEveLinkType.COMMUNITY.getValue());
    };

    /**
     * A restricted country is reported at once. An invalid parameter shows the coming-soon popup,
     * and any other error shows the unavailable popup; in both cases the error goes to the
     * listener only after the popup's callback runs.
     */
    private final NPListener communityFailedListener = (result) -> {
      if (result.errorCode == NXToyErrorCode.COMMUNITY_RESTRICT_COUNTRY.getCode()) {
        invokeEveResult(result.errorCode, result.errorText, result.errorDetail, NXPEveLinkInfo.NXPEveLinkType.COMMUNITY.getValue());
        return;
      }

      if (result.errorCode == NXToyErrorCode.COMMUNITY_INVALID_PARAMETER.getCode()) {
        // The callback is a Kotlin function type, so it must return Unit.INSTANCE.
        NUICommunity.Companion.showComingSoonPopup(mainActivity, () -> {
          invokeEveResult(result.errorCode, result.errorText, result.errorDetail, NXPEveLinkInfo.NXPEveLinkType.COMMUNITY.getValue());
          return Unit.INSTANCE;
        });
        return;
      }

      NUICommunity.Companion.showUnavailablePopup(mainActivity, () -> {
        invokeEveResult(result.errorCode, result.errorText, result.errorDetail, NXPEveLinkInfo.NXPEveLinkType.COMMUNITY.getValue());
        return Unit.INSTANCE;
      });
    };

    /**
     * Stores the theme and the web info as JSON in the arguments; initContent reads "web_info"
     * back and parses it.
     */
    public static NXPEveDialog newInstance(Activity activity, NXPWebInfo webInfo) {
        NXPEveDialog fragment = new NXPEveDialog();

        Bundle args = new Bundle();
        args.putInt("android:theme",  NPDialogBase.getToyDefaultTheme(activity));
        args.putString("web_info", NXJsonUtil.toJsonString(webInfo));

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Combines sticky immersive mode with hidden status and navigation bars, and lays the content
     * out behind them.
     */
    private int getEveSystemVisibility() {
        return View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN;
    }

    @Override
    public View createView( @NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        // Assigned to the inherited field before delegating to the base createView.
        currentWebView = new WebView(inflater.getContext());

        currentWebView.setBackgroundColor(Color.TRANSPARENT);
        currentWebView.getSettings().setTextZoom(100);
        currentWebView.setSystemUiVisibility(getEveSystemVisibility());
        currentWebView.setVerticalScrollBarEnabled(false);
        currentWebView.setHorizontalScrollBarEnabled(false);

        mainActivity = getActivity();
        return super.createView(inflater, container);
    }

    @Override
    public void initContent(Dialog dialog) {
        dialog.setContentView(com.callalin.npaccount.R.layout.nxp_eve_light);
        // A zero dim amount leaves the activity behind undarkened. Together with the WebView's
        // transparent background, transparent areas of the page show the activity.
        dialog.getWindow().setDimAmount(0f);

        // If the argument is missing, "{}" is parsed instead.
        webInfo = NXJsonUtil.fromObject(getArguments().getString("web_info", "{}"), NXPWebInfo.class);

        webViewContainer = dialog.findViewById(com.callalin.platform.ui.R.id.webViewContainer);
        webViewContainer.addView(currentWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void initWebView(WebView webView) {
        super.initWebView(webView);

        currentWebView.addJavascriptInterface(new NXPEveInterface(this, eveInfo), EVE_INTERFACE_NAME);

        // The path "/" maps every request path on the configured domain to a file under the
        // external files directory.
        webViewAssetLoader = new WebViewAssetLoader.Builder()
                                .addPathHandler("/", new ExternalStoragePathHandler(applicationContext.getExternalFilesDir(null)))
                                .setDomain("localresources.nexon")
                                .build();

        webView.setWebChromeClient(new NXWebChromeClient(mainActivity, this) {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                NUIAlertDialog dialog = new NUIAlertDialog(mainActivity);

                dialog.setMessage(message);
                dialog.hideSoftNavigation();

                dialog.setPositiveButton(localeManager.getString(com.callalin.platform.ui.R.string.confirm), new NUIClickListener() {
                    @Override
                    protected void onSwallowClick(@NonNull View v) {
                        result.confirm();
                    }
                });

                dialog.setOnCancelListener(di -> result.confirm());

                dialog.create();
                dialog.show();

                return true;
            }
        });
    }

    @Override
    protected NPWebViewClient getWebViewClient() {
        return new NPWebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                ToyLog.e("onReceivedError errorCode:" + errorCode + ", description:" + description + ", url:" + failingUrl);
                dismiss();

                String errorMessage = localeManager.getString(com.callalin.platform.ui.R.string.npres_check_network);
                invokeEveResult(NXToyErrorCode.EVE_PAGE_FAILED.getCode(), errorMessage, description, NXPEveLinkInfo.NXPEveLinkType.NONE.getValue());
                NXToastUtil.show(applicationContext, errorMessage, Toast.LENGTH_SHORT);
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // While the loader exists, every request goes to it and the base client is
                // skipped. WebViewAssetLoader returns null for URLs it does not handle, so WebView
                // loads those from the network as usual.
                if( webViewAssetLoader != null && request != null )
                    return webViewAssetLoader.shouldInterceptRequest(request.getUrl());

                return super.shouldInterceptRequest(view, request);
            }
        };
    }

    @Override
    public void evaluateJavascript(@NonNull String script) {
        ToyLog.dd("Eve evaluateJavascript:" + script);
        currentWebView.post(new Runnable() {
            @Override
            public void run() {
                NXPEveDialog.super.evaluateJavascript(script);
            }
        });
    }

    public void setEveInfo(NXPEveInfo eveInfo){
        this.eveInfo = eveInfo;
    }


    public void setEveListener(NXPEveListener eveListener) {
        this.eveListener = eveListener;
    }

    /**
     * Does nothing without a listener. The listener is kept afterwards, so repeated calls deliver
     * repeated results.
     */
    public void invokeEveResult(int errorCode, String errorText, String errorDetail, int linkType){
        if (eveListener == null) return;
        NXPEveResult eveResult = new NXPEveResult(errorCode, errorText, errorDetail);
        eveResult.result.linkType = linkType;
        eveListener.onResult(eveResult);
    }

    @Override
    public void onBackPressed() {
        // A result is sent only when the WebView has no history to go back to. Otherwise back goes
        // to the base handling alone, with no result.
        if(currentWebView.canGoBack() == false){
            invokeEveResult(NXToyErrorCode.SUCCESS.getCode(), "", "", NXPEveLinkInfo.NXPEveLinkType.NONE.getValue());
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        if (currentWebView != null) {
            // The interface is removed before destroy.
            currentWebView.removeJavascriptInterface(EVE_INTERFACE_NAME);
            currentWebView.destroy();
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Reapplies the immersive flags to both the dialog's root view and the activity's decor
        // view.
        currentWebView.getRootView().setSystemUiVisibility(getEveSystemVisibility());
        mainActivity.getWindow().getDecorView().setSystemUiVisibility(getEveSystemVisibility());
        super.onResume();
    }

    /**
     * A null or empty message falls back to result.errorText. With needDismiss the dialog is
     * dismissed before the alert opens. Confirm and cancel both send result's code, text and
     * linkType with an empty detail, whatever result.errorDetail holds.
     */
    public void showAlertDialog(@Nullable String message, NXPEveResult result, boolean needDismiss){
        if(NXStringUtil.isNullOrEmpty(message)){
            message = result.errorText;
        }

        if(needDismiss){
            dismiss();
        }

        NUIAlertDialog dialog = new NUIAlertDialog(mainActivity);

        dialog.setMessage(message);
        dialog.hideSoftNavigation();

        dialog.setPositiveButton(localeManager.getString(com.callalin.platform.ui.R.string.confirm), new NUIClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                invokeEveResult(result.errorCode, result.errorText, "", result.result.linkType);
            }
        });

        dialog.setOnCancelListener(di -> {
            invokeEveResult(result.errorCode, result.errorText, "", result.result.linkType);
        });

        dialog.create();
        dialog.show();
    }

    @Override
    public String getDialogName() {
        return "eve";
    }

    /**
     * The dialog is dismissed first for every link type, including unknown ones, which then do
     * nothing.
     */
    public void openLink(NXPEveLinkInfo.NXPEveLinkType linkType, NXPEveLinkInfo linkInfo){
        dismiss();
        switch (linkType){
            case URL_WEBVIEW:
                NXPWebInfo webInfo = new NXPWebInfo(linkInfo.url);
                webInfo.setTitleBar(false);
                webInfo.setEventWeb(true);

                // The result is sent when the opened web dialog closes; only linkType is set on
                // it.
                NXBoardManager.getInstance().showWeb(mainActivity, webInfo, (closeResult) -> {
                    if(eveListener == null) return;

                    NXPEveResult result = new NXPEveResult();
                    result.result.linkType = linkType.getValue();

                    eveListener.onResult(result);
                }); // webView open
                break;
            case URL_BROWSER:
                // Success is reported before the browser is launched, so a launch that fails is
                // only logged after the listener has already heard success.
                invokeEveResult(NXToyErrorCode.SUCCESS.getCode(),"", "", linkType.getValue());
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(linkInfo.url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    mainActivity.startActivity(intent);
                } catch (Exception e){
                    ToyLog.d("exception :" + e);
                }
                break;
            case URL_SCHEME:
            case URL_SCHEME_PURCHASED:
                // Only ActivityNotFoundException is caught here; success has already been
                // reported.
                invokeEveResult(NXToyErrorCode.SUCCESS.getCode(),"","", linkType.getValue());
                try {
                    Intent schemeIntent = new Intent("android.intent.action.VIEW", Uri.parse(linkInfo.urlScheme));
                    schemeIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    mainActivity.startActivity(schemeIntent);
                } catch (ActivityNotFoundException e) {
                    ToyLog.d(e.getMessage());
                }
                break;
            case META:
            case META_PURCHASED:
                if(eveListener == null) return;

                NXPEveResult result = new NXPEveResult();
                result.result.linkType = linkType.getValue();
                result.result.meta = linkInfo.meta;

                // The purchase id is copied only for META_PURCHASED; META sends the meta alone.
                if(linkType.equals(NXPEveLinkInfo.NXPEveLinkType.META_PURCHASED)){
                    result.result.pid = linkInfo.pid;
                }

                eveListener.onResult(result);
                break;
            case COMMUNITY:
                // A threadID of 0 opens the community home. Any other value is passed as a string
                // parameter; for example, 42 becomes threadId "42". The community result comes
                // back through the three community listeners.
                if (linkInfo.threadID == 0) {
                    NPCommunity.Companion.showCommunity(mainActivity, communityBannerClickListener, communityCloseListener, communityFailedListener);
                } else {
                    Map<String, String> paramMap = new HashMap<>();
                    paramMap.put("threadId", String.valueOf(linkInfo.threadID));

                    NPCommunity.Companion.showCommunity(mainActivity, paramMap, communityBannerClickListener, communityCloseListener, communityFailedListener);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The keys are the four DISPLAY_CUT_OUT_* constants, with the values in dp as computed by the
     * caller.
     */
    private HashMap<String, Integer> makeDisplayCutOutMap(int top, int bottom, int right, int left) {
        HashMap<String, Integer> displayCutOutMap = new HashMap<String, Integer>();

        displayCutOutMap.put(DISPLAY_CUT_OUT_TOP, top);
        displayCutOutMap.put(DISPLAY_CUT_OUT_BOTTOM, bottom);
        displayCutOutMap.put(DISPLAY_CUT_OUT_RIGHT, right);
        displayCutOutMap.put(DISPLAY_CUT_OUT_LEFT, left);

        return displayCutOutMap;
    }

    /**
     * All four insets are 0 before Android P, when there is no cutout, or when the activity window
     * is not in short-edges cutout mode. Otherwise each safe inset is converted from pixels.
     */
    public HashMap<String, Integer> getDisplayCutOut() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return makeDisplayCutOutMap(0, 0, 0, 0);
        }

        WindowInsets windowInsets = mainActivity.getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout displayCutout = windowInsets.getDisplayCutout();
        WindowManager.LayoutParams layoutParams = mainActivity.getWindow().getAttributes();
        if (displayCutout == null
                || layoutParams.layoutInDisplayCutoutMode != WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES) {
            return makeDisplayCutOutMap(0, 0, 0, 0);
        }

        DisplayMetrics displayMetrics = mainActivity.getWindow().getDecorView().getResources().getDisplayMetrics();
        // Insets are divided by the exact density and the result is truncated to an int. For
        // example, with density 2.75 a 88 px inset is reported as 32.
        float density = displayMetrics.density;

        return makeDisplayCutOutMap((int) (displayCutout.getSafeInsetTop() / density),
                                    (int) (displayCutout.getSafeInsetBottom() / density),
                                    (int) (displayCutout.getSafeInsetRight() / density),
                                    (int) (displayCutout.getSafeInsetLeft() / density));
    }

    @Override
    public NXToyRequestTag getRequestTag() {
        return NXToyRequestTag.NotUsedRequestTag;
    }

    @Override
    List<Integer> getManagedViewIdList() {
        return Arrays.asList(com.callalin.platform.ui.R.id.webViewContainer);
    }
}
