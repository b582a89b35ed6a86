/*
 * Shows a full-screen web notice dialog with an optional "don't show today" toggle and handling
 * for two custom link schemes. newInstance packs the group code, the toggle flag and the web info
 * as JSON into the arguments, and initContent reads them back when the dialog is built. A toggle
 * tap saves today's date (or clears it) under the group code through the shared preference
 * controller, then closes the dialog. The toggle is shown only while the first web window has no
 * back history. It is hidden when a page starts loading and checked again when loading finishes,
 * on back and on window close.
 */
package kr.co.callalin.toy.android.ui.board;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXDateUtil;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.community.NUICommunity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.mdev.android.web.NXPSchemeAction;
import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.mdev.android.web.NXPWebSchemeActionListener;
import kr.co.callalin.npaccount.community.NPCommunity;
import kr.co.callalin.toy.android.ui.NPDialogBase;

public class NPShowTodayDialog extends NPWebDialogFullScreen {
    public static final String TAG = "NPShowTodayDialog";
    /**
     * Date pattern for the value saved when the toggle is checked: an eight-digit year, month and
     * day string.
     */
    public static final String KEY_DATE_FORMAT = "yyyyMMdd";

    private static final String KEY_GROUP_CODE = "groupCode";
    private static final String KEY_USE_DONTSHOWTODAY = "useDontShowToday";

    private CheckBox dontShowTodayCheckBox;
    private LinearLayout dontShowTodayLayout;
    private TodayMetaCallbackListener metaCallbackListener;

    /**
     * The listener compares the scheme against these ignoring case, so any casing of the prefix
     * matches.
     */
    private final String SCHEME_COMMUNITY = "nxpToy://community";
    private final String SCHEME_BROWSER = "nxpToy://browser";

    /**
     * One listener is registered for both schemes and branches on which scheme fired.
     */
    private final NXPWebSchemeActionListener schemeActionListener = new NXPWebSchemeActionListener() {
        @Override
        public void actionPerformed(String scheme, String schemeData) {
            if (NXStringUtil.isNullOrEmpty(scheme))
                return;

            if (NXStringUtil.isNullOrEmpty(schemeData))
                return;

            // The Java platform always supports UTF-8, so the catch is not reached in practice; if
            // it were, the undecoded data would be used below.
            try {
                schemeData = URLDecoder.decode(schemeData, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // replaceFirst drops the first "goUrl=" wherever it appears, so decoding "goUrl%3Dabc"
            // gives "goUrl=abc" and goUrl "abc".
            String goUrl = schemeData.replaceFirst("goUrl=", "");

            if (NXStringUtil.isNullOrEmpty(goUrl))
                return;

            if (SCHEME_COMMUNITY.equalsIgnoreCase(scheme)) {
                Map<String, String> extra = new HashMap<>();
                try {
                    // Takes the "thread" query parameter, so "...?thread=42" gives "42", and a
                    // missing parameter stores null. An opaque URI makes getQueryParameter throw;
                    // that is only logged, and the community still opens without a thread id.
                    extra.put("threadId", Uri.parse(goUrl).getQueryParameter("thread"));
                } catch (Exception e) {
                    ToyLog.d("thread Id is invalid format! : " + schemeData);
                }

                NPCommunity.Companion.showCommunity(
                        getActivity(),
                        extra,
                        v -> {
                            if (NPShowTodayDialog.this.metaCallbackListener != null) {
                                NPShowTodayDialog.this.metaCallbackListener.onClick(v);
                            }
                            NPShowTodayDialog.this.dismiss();
                        }, v -> {
                        },
                        nxToyResult -> {
                            // Result handler: does nothing once the host activity is gone, so no
                            // popup is shown on a dead activity.
                            if (isNotRunningActivity())
                                return;

                            // A country restriction is silent, an invalid parameter shows a
                            // coming-soon popup, and any other code reaching here shows the
                            // unavailable popup.
                            if (nxToyResult.errorCode == NXToyErrorCode.COMMUNITY_RESTRICT_COUNTRY.getCode())
                                return;

                            if (nxToyResult.errorCode == NXToyErrorCode.COMMUNITY_INVALID_PARAMETER.getCode()) {
                                NUICommunity.Companion.showComingSoonPopup(getActivity(), null);
                                return;
                            }

                            NUICommunity.Companion.showUnavailablePopup(getActivity(), null);
                        });
            } else if (SCHEME_BROWSER.equalsIgnoreCase(scheme)) {
                if (NXStringUtil.isNullOrEmpty(goUrl))
                    return;

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(goUrl));
                // Opens the target in an external viewer activity with single-top and clear-top
                // flags.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {
                ToyLog.d("Unknown scheme! : " + scheme + " / schemeData : " + schemeData);
            }
        }
    };

    @Override
    protected List<Integer> getManagedViewIdList() {
        return Arrays.asList(
                com.callalin.platform.ui.R.id.closeBtn,
                com.callalin.platform.ui.R.id.backBtn,
                R.id.dontShowTodayLayout,
                R.id.npcommon_progress_bar,
                com.callalin.platform.ui.R.id.webViewContainer);
    }

    private void displayDontShowToday() {
        if (dontShowTodayLayout == null)
            return;

        // Visible only with exactly one web window and no history, for example the initial page.
        // After a second window opens or a link is followed, it becomes INVISIBLE, which keeps its
        // layout space.
        if (webViewList.size() == 1 && !currentWebView.canGoBack())
            dontShowTodayLayout.setVisibility(View.VISIBLE);
        else
            dontShowTodayLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public WebViewClient getWebViewClient() {
        return new NPWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                displayDontShowToday();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Hidden while a page loads; onPageFinished decides again. The null check covers
                // dialogs created without the toggle.
                if (dontShowTodayLayout != null) {
                    dontShowTodayLayout.setVisibility(View.INVISIBLE);
                }
            }
        };
    }

    @Override
    public String getDialogName() {
        return "today";
    }

    public static NPShowTodayDialog newInstance(Activity context, NXPWebInfo webInfo, int groupCode, boolean useDontShowToday) {
        NPShowTodayDialog dialog = new NPShowTodayDialog();

        Bundle args = new Bundle();
        // The web info goes in as JSON under "web_info", which initContent parses back.
        args.putInt("android:theme", NPDialogBase.getToyDefaultTheme(context));
        args.putInt(KEY_GROUP_CODE, groupCode);
        args.putBoolean(KEY_USE_DONTSHOWTODAY, useDontShowToday);
        args.putString("web_info", NXJsonUtil.toJsonString(webInfo));
        dialog.setArguments(args);
        return dialog;
    }

    private void setCommunitySchemeAction() {
        // Replaces any earlier list, so only these two schemes are registered for this dialog.
        schemeActions = new ArrayList<>();
        schemeActions.add(new NXPSchemeAction(SCHEME_COMMUNITY, schemeActionListener));
        schemeActions.add(new NXPSchemeAction(SCHEME_BROWSER, schemeActionListener));
    }

    private void setDontShowTodayButton(Dialog dialog) {
        // Needs the arguments from newInstance. When the flag is false, the toggle fields stay
        // null, and the methods that touch the layout skip it.
        boolean useDontShowToday = getArguments().getBoolean(KEY_USE_DONTSHOWTODAY);

        if (!useDontShowToday) {
            ToyLog.d("Don't Show Today button is not Displayed. useDontShowToday : " + useDontShowToday);
            return;
        }

        dontShowTodayCheckBox = dialog.findViewById(R.id.dontShowTodayCheckBox);

        TextView dontShowTodayText = dialog.findViewById(R.id.dontShowTodayText);
        dontShowTodayText.setText(localeManager.getString(com.callalin.platform.ui.R.string.dont_show_today));

        dontShowTodayLayout = dialog.findViewById(R.id.dontShowTodayLayout);
        dontShowTodayLayout.setVisibility(View.VISIBLE);

        dontShowTodayLayout.setOnClickListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(@NonNull View v) {
                // A missing group code falls back to 0, so the preference key becomes "0".
                int groupCode = getArguments().getInt(KEY_GROUP_CODE, 0);

                NXToyCommonPreferenceController prefController = NXToyCommonPreferenceController.getInstance();

                // A tap on the whole layout flips the checkbox by hand, and the state before the
                // flip decides the saved value: unchecked to checked stores today, checked to
                // unchecked stores an empty string.
                boolean isChecked = dontShowTodayCheckBox.isChecked();
                dontShowTodayCheckBox.setChecked(!isChecked);

                if (!isChecked) {
                    prefController.setNotShowDateForShowToday(String.valueOf(groupCode), NXDateUtil.getCurrentTimeFormat(KEY_DATE_FORMAT));
                } else {
                    prefController.setNotShowDateForShowToday(String.valueOf(groupCode), "");
                }

                // The dialog closes after every toggle tap, whichever way it went.
                dismiss();
            }
        });
    }

    @Override
    public void initContent(Dialog dialog) {
        webInfo = NXJsonUtil.fromObject(getArguments().getString("web_info", "{}"), NXPWebInfo.class);
        // Uses the show-today layout, which holds the toggle, instead of the parent's layout. The
        // rest of the setup repeats the parent's wiring.
        dialog.setContentView(R.layout.nxp_web_showtoday);

        webViewContainer = dialog.findViewById(com.callalin.platform.ui.R.id.webViewContainer);
        // currentWebView was created in the parent's createView before this runs.
        webViewContainer.addView(currentWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        backButton = dialog.findViewById(com.callalin.platform.ui.R.id.backBtn);
        closeButton = dialog.findViewById(com.callalin.platform.ui.R.id.closeBtn);
        progressBar = dialog.findViewById(R.id.npcommon_progress_bar);

        // Scheme actions are set before the toggle is wired; the toggle setup may return early,
        // which would skip anything placed after it.
        setCommunitySchemeAction();
        setDontShowTodayButton(dialog);
    }

    @Override
    public NXToyRequestTag getRequestTag() {
        return NXToyRequestTag.ShowToday;
    }

    @Override
    public void closeWindow() {
        super.closeWindow();
        // Closing a window can leave only the first one, so visibility is checked again.
        displayDontShowToday();
    }

    @Override
    public void onBackPressed() {
        hideProgressbar();

        // Back first steps through the page history, then closes an extra window, and only then
        // clears the list and dismisses.
        if (currentWebView.canGoBack()) {
            currentWebView.goBack();
            displayDontShowToday();
        } else {
            if (webViewList.size() > 1) {
                closeWindow();
            } else {
                webViewList.clear();
                dismiss();
            }
        }
    }

    /**
     * The listener receives the value from the community's first callback just before this dialog
     * dismisses.
     */
    public void setTodayMetaCallbackListener(TodayMetaCallbackListener metaCallbackListener) {
        this.metaCallbackListener = metaCallbackListener;
    }

    public interface TodayMetaCallbackListener {
        void onClick(String value);
    }
}
