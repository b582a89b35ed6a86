package kr.co.callalin.toy.android.web.jsinterface;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;

import com.callalin.core.toylog.ToyLog;

import kr.co.callalin.mdev.android.web.jsinterface.NXPWebJavascriptInterface;
import kr.co.callalin.toy.android.ui.board.NXPWebDialog;

/**
 * The bridge the PlayNow (InSign) page calls as window.NXPPlayNow: its page methods (execute with a
 * method name), the sign-in response, the completed sign-in, the agreed terms and new windows go to the
 * callback on the UI thread. The page hears of the app coming back through its onResume().
 */
public class NXPPlayNowInterface implements NXPWebJavascriptInterface {

    public enum Method {
        CLOSE("close"),
        SIGN_OUT("signOut"),
        MOVE_LOGIN_SELECTOR("moveLoginSelector"),
        MOVE_ACCOUNT_SETTINGS("moveAccountSettings");

        private final String value;

        Method(String value) {
            this.value = value;
        }
    }

    public interface NXPPlayNowInterfaceCallback {
        void execute(Method method);

        void onAgreeTerms(String data);

        void onCompleteSignIn(String data);

        void onSignIn(String data);

        void openNewWindow(String url);
    }

    private final Activity activity;
    private final NXPWebDialog dialog;
    private final NXPPlayNowInterfaceCallback callback;

    public NXPPlayNowInterface(@NonNull Activity activity, @NonNull NXPWebDialog dialog, @NonNull NXPPlayNowInterfaceCallback callback) {
        this.activity = activity;
        this.dialog = dialog;
        this.callback = callback;
    }

    @NonNull
    @Override
    public String getName() {
        return "NXPPlayNow";
    }

    /** The app is in front again: the page may check what happened meanwhile. */
    public void onResume() {
        activity.runOnUiThread(() -> dialog.evaluateJavascript("javascript:onResume()"));
    }

    @JavascriptInterface
    public void execute(String methodName) {
        for (Method method : Method.values()) {
            if (method.value.equals(methodName)) {
                activity.runOnUiThread(() -> callback.execute(method));
                return;
            }
        }
        ToyLog.e("[PlayNow] unknown method: " + methodName);
    }

    @JavascriptInterface
    public void agreeTerms(String data) {
        activity.runOnUiThread(() -> callback.onAgreeTerms(data));
    }

    @JavascriptInterface
    public void signIn(String data) {
        activity.runOnUiThread(() -> callback.onSignIn(data));
    }

    @JavascriptInterface
    public void completeSignIn(String data) {
        activity.runOnUiThread(() -> callback.onCompleteSignIn(data));
    }

    @JavascriptInterface
    public void openNewWindow(String url) {
        activity.runOnUiThread(() -> callback.openNewWindow(url));
    }
}
