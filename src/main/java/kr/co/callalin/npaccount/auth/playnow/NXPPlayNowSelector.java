package kr.co.callalin.npaccount.auth.playnow;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.callalin.core.android.NXPActivityLifecycleCallbackAdapter;
import com.callalin.core.android.NXPActivityLifecycleCallbackManager;
import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import java.lang.reflect.Type;
import java.util.List;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.NXToyAuthManager;
import kr.co.callalin.npaccount.auth.result.NXPSignInWithTicketResponse;
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;
import kr.co.callalin.npaccount.board.NXBoardManager;
import kr.co.callalin.npaccount.services.NXPService;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.auth.NXPLoginSelectDialogWrapper;
import kr.co.callalin.toy.android.ui.board.NXPWebDialog;
import kr.co.callalin.toy.android.ui.util.NXPCookieUtil;
import kr.co.callalin.toy.android.web.jsinterface.NXPPlayNowInterface;

/**
 * 플레이 나우 화면을 위한 선택자.
 */
public class NXPPlayNowSelector {
    /** 플레이 나우 로그인 결과를 전달하기 위한 콜백 인터페이스 */
    public interface PlayNowSignInCallback {
        /**
         * 로그인 결과를 전달.
         * @param result 로그인 결과
         * @param terms 약관 동의 정보
         * @param providerInfo 인증 제공자 정보
         */
        void onSignIn(@NonNull ToyLoginResult result, @Nullable List<NXToyTerm> terms, @Nullable NXPProviderAuthenticationInfo providerInfo);
    }

    /** 플레이 나우 로그아웃 결과를 전달하기 위한 콜백 인터페이스 */
    public interface PlayNowSignOutCallback {
        /**
         * 로그아웃 결과를 전달.
         * @param result 로그아웃 결과.
         */
        void onSignOut(@NonNull NXToyResult result);
    }

    /** 플레이 나우 상호 작용을 끝낸 결과를 전달하기 위한 콜백 인터페이스 */
    public interface PlayNowCloseCallback {
        /** 플레이 나우로 부터 온 닫기 이벤트 수신. */
        void onClose();
    }

    /** 플레이 나누 로그인 결과를 전달하기 위한 콜백 */
    private PlayNowSignInCallback signInCallback;
    /** 플레이 나누 로그아웃 결과를 전달하기 위한 콜백 */
    private PlayNowSignOutCallback signOutCallback;
    /** 플레이 나우 상호 작용을 끝낸 결과를 전달하기 위한 콜백 */
    private PlayNowCloseCallback closeCallback;
    /** 플레이 나우 화면을 위한 웹 다이얼로그 */
    private NXPWebDialog playNowDialog;

    /** 액티비티 생명 주기 콜백을 위한 어댑터 */
    private NXPActivityLifecycleCallbackAdapter activityLifecycleCallbackAdapter;
    /** 로그인 리스터의 리턴 값으로 사용되는 서버 응답 값 */
    private NXPSignInWithTicketResponse signInResponse;
    /** 약관 동의 정보를 획득하기 위한 서버 응답 값 */
    private List<NXToyTerm> termsResponse;

    /** 플레이 나우 인터페이스 타입별 콜백 */
    NXPPlayNowInterface.NXPPlayNowInterfaceCallback interfaceCallback = new NXPPlayNowInterface.NXPPlayNowInterfaceCallback() {
        @Override
        public void execute(NXPPlayNowInterface.Method method) {
            // Methods not listed here are ignored.
            switch (method) {
                case CLOSE:
                    dispatchCloseResult();
                    break;
                case SIGN_OUT:
                    signOut();
                    break;
                case MOVE_LOGIN_SELECTOR:
                    moveLoginSelector();
                    break;
                case MOVE_ACCOUNT_SETTINGS:
                    moveAccountSettings();
                    break;
            }
        }

        @Override
        public void onAgreeTerms(String data) {
            JsonObject json = NXJsonUtil.fromJsonString(data);

            Type listType = new TypeToken<List<NXToyTerm>>() {}.getType();
            // Each call replaces the stored terms. They are handed over with the next completed
            // sign-in, and terms stay null if this was never called.
            termsResponse = (List<NXToyTerm>) NXJsonUtil.getObjectFromJsonObject(json, "terms", listType);
        }

        @Override
        public void onCompleteSignIn(String data) {
            // This depends on onSignIn having stored a response first. Without one, only an error
            // is logged, nothing is dispatched and the dialog stays open.
            if (signInResponse == null) {
                ToyLog.e("signInResponse is null");
                return;
            }
            ToyLoginResult loginResult = signInResponse.convertToLoginResult();
            NXToyLoginType loginType = NXToyLoginType.LoginTypePlayNow;
            // The request tag is set from the PlayNow login type.
            loginResult.requestTag = NXToyRequestTag.getCodeFromLoginType(loginType.getValue());

            List<NXToyTerm> terms = null;
            if (termsResponse != null) {
                terms = termsResponse;
            }

            JsonObject json = NXJsonUtil.fromJsonString(data);
            String ticket = NXJsonUtil.getStringFromJsonObject(json, "ticket");
            // Provider info carries only the PlayNow login type and the ticket from the page data.
            // The other fields start empty or null.
            NXPProviderAuthenticationInfo info = new NXPProviderAuthenticationInfo(loginType.getValue(), "", null, "");
            info = new NXPProviderAuthenticationInfo.UpdateBuilder(info).setTicket(ticket).build();

            dispatchSignInResult(loginResult, terms, info);
        }

        @Override
        public void onSignIn(String data) {
            // Only stores the response. Nothing is dispatched until onCompleteSignIn.
            signInResponse = NXJsonUtil.fromObject(data, NXPSignInWithTicketResponse.class);
        }

        @Override
        public void openNewWindow(String url) {
            showWeb(url);
        }
    };

    /**
     * 플레이 나우 화면을 위한 URL 생성.
     * @param context context
     * @param path 서브패스
     * @return URI
     */
    private Uri createPlayNowUri(@NonNull Context context, @NonNull String path) {
        String gid = NXPApplicationConfigManager.getInstance().getServiceId();
        String country = NXToyCommonPreferenceController.getInstance().getCountry();
        String locale = NXToyLocaleManager.getInstance(context).getLocale().getLocaleCode();
        String platform = getPlatformCode();

        // This appends playnow and the given path to the InSign server URL. It adds gid, a fixed
        // type of ingame-mobile, country, locale and platform as query parameters. For example,
        // path "signin" gives the segments playnow/signin.
        return Uri.parse(NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.InSign)).buildUpon()
                .appendPath("playnow").appendPath(path)
                .appendQueryParameter("gid", gid)
                .appendQueryParameter("type", "ingame-mobile")
                .appendQueryParameter("country", country)
                .appendQueryParameter("locale", locale)
                .appendQueryParameter("platform", platform)
                .build();
    }

    /** 플레티 나우 화면 안에 있는 웹 다이얼로그를 닫는다. */
    private void dismissDialog() {
        // The field is cleared before dismiss, so a nested call during dismissal finds null and
        // does not dismiss a second time.
        NPDialogBase dialog = playNowDialog;
        playNowDialog = null;

        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /** 닫기 이벤트를 앱으로 전달 */
    private void dispatchCloseResult() {
        // The callback is captured before releaseCallback clears the fields and is invoked last.
        // The selector is then already idle, so it can be shown again from inside the app
        // callback.
        PlayNowCloseCallback callback = closeCallback;

        releaseCallback();
        dismissDialog();

        if (callback != null) {
            callback.onClose();
        }
    }

    /**
     * 로그인 결과를 접속한 앱으로 전달.
     * @param result 로그인 결과
     * @param terms 약관 동의 정보
     * @param providerInfo 인증 제공자 정보
     */
    private void dispatchSignInResult(@NonNull ToyLoginResult result, @Nullable List<NXToyTerm> terms, @Nullable NXPProviderAuthenticationInfo providerInfo) {
        // Same order as dispatchCloseResult: capture, release, dismiss, then invoke.
        PlayNowSignInCallback callback = signInCallback;

        releaseCallback();
        dismissDialog();

        if (callback != null) {
            callback.onSignIn(result, terms, providerInfo);
        }
    }

    /**
     * 로그아웃 결과를 접속한 앱으로 전달.
     * @param result 로그아웃 결과
     */
    private void dispatchSignOutResult(NXToyResult result) {
        // Same order as dispatchCloseResult: capture, release, dismiss, then invoke.
        PlayNowSignOutCallback callback = signOutCallback;

        releaseCallback();
        dismissDialog();

        if (callback != null) {
            callback.onSignOut(result);
        }
    }

    /** @return 현재 플랫폼 정보. */
    private String getPlatformCode() {
        // Any environment other than KRPC, JPPC or ARENA yields an empty platform parameter.
        NXPAuthenticationEnvironment env = NXPService.getInstance().getAuthenticationEnvironment();
        switch (env) {
            case KRPC:
                return "krpc";
            case JPPC:
                return "jppc";
            case ARENA:
                return "arena";
            default:
                return "";
        }
    }

    /** @return 플레이 나우 실행 중 여부. */
    private boolean isPlayNowSelectorRunning() {
        // Running means at least one callback is set. showPlayNowCode with a null callback sets
        // none, so it does not block a further show call.
        return (signInCallback != null) || (signOutCallback != null) || (closeCallback != null);
    }

    /** 계정 설정 화면으로 이동. */
    private void moveAccountSettings() {
        NXToyAuthManager authManager = NXToyAuthManager.getInstance();
        // playNowDialog is null after dismissDialog, so this and the other navigation handlers are
        // only valid while the dialog is open. Non-success results are dropped and the dialog
        // stays open.
        authManager.showAccountMenu(playNowDialog.getActivity(), result -> {
            if (result.errorCode == AuthErrorCode.Success.value) {
                ToyLoginResult loginResult = (ToyLoginResult) result;
                dispatchSignInResult(loginResult, null, null);
            }
        });
    }

    /** 로그인 선택 화면으로 이동. */
    private void moveLoginSelector() {
        List<Integer> loginTypeList = NXToyCommonPreferenceController.getInstance().getDefaultLoginTypeList();
        NXPLoginSelectDialogWrapper loginSelectDialogWrapper = new NXPLoginSelectDialogWrapper();
        loginSelectDialogWrapper.setResultListener(result -> {
            // Non-success results are dropped, and the play now dialog stays open.
            if (result.errorCode == AuthErrorCode.Success.value) {
                ToyLoginResult loginResult = (ToyLoginResult) result;
                dispatchSignInResult(loginResult, null, null);
            }
        });

        int lastLoginType = NXToyCommonPreferenceController.getInstance().getLastLoginType();
        loginSelectDialogWrapper.showLoginSelectDialog(playNowDialog.getActivity(), loginTypeList, lastLoginType);
    }

    /** 콜백에 사용된 변수를 해지한다. */
    private void releaseCallback() {
        signInCallback = null;
        signOutCallback = null;
        closeCallback = null;
        signInResponse = null;
        termsResponse = null;

        if (activityLifecycleCallbackAdapter != null) {
            // Unregistering stops resume events from reaching the interface of a finished flow.
            NXPActivityLifecycleCallbackManager.getInstance().removeActivityLifecycleCallbacks(activityLifecycleCallbackAdapter);
            activityLifecycleCallbackAdapter = null;
        }
    }

    /**
     * 플레이 나우 화면 표시.
     * @param activity 액티비티
     * @param uri 서버 주소
     */
    private void showPlayNowWebDialog(@NonNull Activity activity, @NonNull Uri uri) {
        NXPWebInfo webInfo = new NXPWebInfo(uri.toString());
        webInfo.setTitleBar(false);

        playNowDialog = NXPWebDialog.newInstance(activity, webInfo, true);
        playNowDialog.hideBackButton();
        // Closing the dialog from its own UI takes the same path as the page's CLOSE method.
        playNowDialog.setCloseListener(result -> dispatchCloseResult());

        NXPPlayNowInterface playNowInterface = new NXPPlayNowInterface(activity, playNowDialog, interfaceCallback);

        if (activityLifecycleCallbackAdapter != null) {
            NXPActivityLifecycleCallbackManager.getInstance().removeActivityLifecycleCallbacks(activityLifecycleCallbackAdapter);
        }

        activityLifecycleCallbackAdapter = new NXPActivityLifecycleCallbackAdapter() {
            @Override
            public void onActivityResumed(Activity activity) {
                ToyLog.d("[PlayNow] onActivityResumed");
                // This runs for every resumed activity the manager reports. The activity is not
                // compared with the one showing the dialog.
                playNowInterface.onResume();
            }
        };
        NXPActivityLifecycleCallbackManager.getInstance().addActivityLifecycleCallbacks(activityLifecycleCallbackAdapter);

        playNowDialog.addJavascriptInterface(playNowInterface);

        // Session cookies are cleared first, and the dialog is shown only in the completion
        // callback, so the page opens without earlier session cookies.
        NXPCookieUtil.removeSessionCookies(() -> playNowDialog.showDialog(activity, "NXPWebDialog"));
    }

    /** 새 웹 화면으로 링크를 연다. */
    private void showWeb(String urlString) {
        NXPWebInfo webInfo = new NXPWebInfo(urlString);
        webInfo.setTitleBar(false);
        NXBoardManager.getInstance().showWeb(playNowDialog.getActivity(), webInfo, true, null);
    }

    /** 로그아웃 */
    private void signOut() {
        NXToyAuthManager authManager = NXToyAuthManager.getInstance();
        // The sign-out result is dispatched whatever its error code.
        authManager.internalSignOut(result -> dispatchSignOutResult(result));
    }

    /**
     * 플레이 나우 팝업을 표시.
     * @param activity 액티비티
     * @param callback 상호 작용을 끝낸 결과를 전달하기 위한 콜백 인터페이스
     */
    public void showPlayNowCode(@NonNull Activity activity, @Nullable PlayNowCloseCallback callback) {
        // A call made while another flow runs is ignored, and its callback is never invoked.
        if (isPlayNowSelectorRunning()) {
            return;
        }

        closeCallback = callback;

        showPlayNowWebDialog(activity, createPlayNowUri(activity, "code"));
    }

    /**
     * 플레이 나우 로그인 선택 화면 표시.
     * @param activity 액티비티
     * @param callback 로그인 결과를 전달하기 위한 콜백 인터페이스
     * @param closeCallback 상호 작용을 끝낸 결과를 전달하기 위한 콜백 인터페이스
     */
    public void showPlayNowLoginSelector(@NonNull Activity activity, @NonNull PlayNowSignInCallback callback, @Nullable PlayNowCloseCallback closeCallback) {
        if (isPlayNowSelectorRunning()) {
            return;
        }

        signInCallback = callback;
        this.closeCallback = closeCallback;

        showPlayNowWebDialog(activity, createPlayNowUri(activity, "signin"));
    }

    /**
     * 플레이 나우 로그아웃 선택 화면 표시.
     * @param activity 액티비티
     * @param callback 로그인 결과를 전달하기 위한 콜백 인터페이스
     * @param signOutCallback 로그아웃 결과를 전달하기 위한 콜백 인터페이스
     * @param closeCallback 상호 작용을 끝낸 결과를 전달하기 위한 콜백 인터페이스
     */
    public void showPlayNowLogoutSelector(@NonNull Activity activity, @NonNull PlayNowSignInCallback callback, @NonNull PlayNowSignOutCallback signOutCallback, @Nullable PlayNowCloseCallback closeCallback) {
        if (isPlayNowSelectorRunning()) {
            return;
        }

        // All three callbacks are set, so either a sign-in, a sign-out or a close can end this
        // flow.
        signInCallback = callback;
        this.closeCallback = closeCallback;
        this.signOutCallback = signOutCallback;

        showPlayNowWebDialog(activity, createPlayNowUri(activity, "signout"));
    }
}
