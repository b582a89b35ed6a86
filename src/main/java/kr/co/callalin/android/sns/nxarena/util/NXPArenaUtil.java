/*
 * Builds the legal, privacy, terms and sign-up page addresses for the arena screens, and offers
 * small UI helpers for styled clickable text, error alerts, toasts and a web dialog. Every address
 * builder reads the stored country from NXToyCommonPreferenceController afresh: getLanguage maps
 * the country to a language code, getHost maps that code to a subdomain, and shouldUseJapanURL
 * swaps in fixed pages when region-based arena CS is on and the init country flag is JP. All
 * members are static and the class keeps no state of its own.
 */
package kr.co.callalin.android.sns.nxarena.util;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.util.NXToastUtil;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.common.NUIAlertDialog;

import java.util.List;

import kr.co.callalin.android.sns.nxarena.ui.NXPArenaWebDialog;
import kr.co.callalin.mdev.android.util.NXLocalizedString;

public class NXPArenaUtil {

    public static final int VERIFY_MODE_C = 0;
    public static final int VERIFY_MODE_N = 1;
    public static final int VERIFY_MODE_S = 2;


    /**
     * Pairs a piece of text with the click handler that makeSpannable attaches to where that text
     * first appears.
     */
    public static class NXClickableSpan {
        String content;
        ClickableSpan clickableSpan;

        public NXClickableSpan(@NonNull String content, @NonNull ClickableSpan clickableSpan) {
            this.content = content;
            this.clickableSpan = clickableSpan;
        }

        public ClickableSpan getClickableSpan() {
            return clickableSpan;
        }

        public String getContent() {
            return content;
        }
    }

    /**
     * Host and language both come from the stored country. For example, "TH" gives language "th"
     * and host "th", "TW" gives language "zh" and host "tw", and any country not listed falls back
     * to "en" and "www".
     */
    private static String getLegalURL() {
        return String.format("https://%s.callalin.com/main/%s/legal", getHost(), getLanguage());
    }

    public static String getPolicyURL() {
        // The JP branch returns a fixed page and never calls getLegalURL, so the host and language
        // mapping has no effect there.
        if (shouldUseJapanURL()) {
            return "https://m.callalin.com/terms/13";
        } else {
            return getLegalURL() + "/privacy?isToy=true";
        }
    }

    public static String getSignUpURL() {
        // The base comes from the Arena server entry in the application config, and the app id is
        // the configured service id.
        String serverUrl = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Arena);
        String languageStr = "";
        String appIdStr = NXPApplicationConfigManager.getInstance().getServiceId();

        languageStr = getLanguage();
        // getLanguage never returns "ja", so this override is the only way that value reaches the
        // sign-up address.
        if(shouldUseJapanURL()){
            //일본일 경우, language를 ja로 고정
            languageStr = "ja";
        }
        return String.format("%s/account/%s/global/signup?app_type=toy_region&app_id=%s", serverUrl, languageStr, appIdStr);
    }

    public static String getTermURL() {
        if (shouldUseJapanURL()) {
            return "https://m.callalin.com/terms/12";
        } else {
            return getLegalURL() + "/tou?isToy=true";
        }
    }

    /**
     * For each entry, locates the first occurrence of its content and puts the click handler, an
     * underline and a black foreground colour over that range. Later repeats of the same text stay
     * unstyled. For example, in "Agree to Terms" the content "Terms" gives start 9 and end 14.
     */
    public static Spannable makeSpannable(String contentStr, List<NXClickableSpan> clickableSpanList) {
        Spannable spannable = new SpannableString(contentStr);
        for (NXClickableSpan nxClickableSpan : clickableSpanList) {
            String contentSubStr = nxClickableSpan.getContent();
            int startIndex = contentStr.indexOf(contentSubStr);
            int endIndex = startIndex + contentSubStr.length();
            // INCLUSIVE_EXCLUSIVE makes text inserted at the start of a range join the span, while
            // text inserted at its end does not.
            int flag = Spanned.SPAN_INCLUSIVE_EXCLUSIVE;

            spannable.setSpan(nxClickableSpan.getClickableSpan(), startIndex, endIndex, flag);
            spannable.setSpan(new UnderlineSpan(), startIndex, endIndex, flag);
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), startIndex, endIndex, flag);
        }
        return spannable;
    }

    private static String getHost() {

        String ret = "";
        switch (getLanguage()) {
            case "th":
                ret = "th";
                break;
            case "zh":
                ret = "tw";
                break;
            default:
                ret = "www";
                break;
        }
        return ret;
    }

    private static String getLanguage() {
        String ret = "";
        String country = NXToyCommonPreferenceController.getInstance().getCountry();
        switch (country) {
            case "TW":
                ret = "zh";
                break;
            case "TH":
                ret = "th";
                break;
            case "ES":
                ret = "es";
                break;
            case "PT":
                ret = "pt";
                break;
            case "FR":
                ret = "fr";
                break;
            case "DE":
                ret = "de";
                break;
            case "IT":
                ret = "it";
                break;
            case "PL":
                ret = "pl";
                break;
            case "RU":
                ret = "ru";
                break;
            case "TR":
                ret = "tr";
                break;
            case "NL":
                ret = "nl";
                break;
            default:
                ret = "en";
                break;
        }
        return ret;
    }

    private static boolean shouldUseJapanURL() {
        NXToyCommonPreferenceController controller = NXToyCommonPreferenceController.getInstance();

        // Both the region flag and a "JP" init country are required. The literal is compared
        // first, so a null country flag simply gives false.
        boolean util_arenacsbyregion = controller.getUseArenaCSByRegion();
        String initCountryFlag = controller.getInitCountryFlag();

        boolean ret = (util_arenacsbyregion && "JP".equals(initCountryFlag));

        return ret;
    }

    public static void showErrorAlert(Activity activity, String message, int errorCode) {

        String msgText = message;
        // The code is appended in parentheses only when it is neither Success nor
        // NotVerifiedArenaUser. For example, "Failed" with code 42 becomes "Failed(42)".
        if ((errorCode != AuthErrorCode.Success.value) && (errorCode != AuthErrorCode.NotVerifiedArenaUser.value)) {
            msgText += "(" + errorCode + ")";
        }

        NUIAlertDialog nuiAlertDialog = new NUIAlertDialog(activity);
        nuiAlertDialog.setMessage(msgText);
        // The button label is looked up with the stored locale rather than the activity's, and no
        // click listener is attached to it.
        nuiAlertDialog.setPositiveButton(NXLocalizedString.getText(activity, NXToyCommonPreferenceController.getInstance().getLocale(), R.string.confirm), null);
        nuiAlertDialog.show();
    }

    public static void showToastMessage(Activity activity, String msg) {
        // Posting through runOnUiThread lets background callbacks call this. The application
        // context keeps the toast from being tied to the activity's lifetime.
        activity.runOnUiThread(() -> {
            NXToastUtil.show(activity.getApplicationContext(), msg, Toast.LENGTH_LONG);
        });
    }

    public static void showWeb(Activity activity, String url) {
        NXPArenaWebDialog arenaWebDialog = NXPArenaWebDialog.newInstance(activity, url);
        arenaWebDialog.show(activity.getFragmentManager(), "NXPArenaWebDialog");
    }


}
