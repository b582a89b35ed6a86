/*
 * Runs a login history dialog whose alert type, passed in through newInstance's arguments, selects
 * the first content view, whether the bottom bar shows, and what confirm does. Confirm sends a
 * delete, exposure-update or history-fetch request; the first two report the result to the
 * listener and dismiss, while a successful fetch from the agree screen switches the type to LIST
 * and swaps in the history list. Cancel, and back where it closes the dialog, report a cancel
 * result with a fixed code. Two observables, orientation and isEmailInfoShown, are shared with the
 * bound layout and the list view. Presses on the agree and list screens are logged by
 * sendNXLogLoginHistory, which reads isEmailInfoShown and so must run before that value changes.
 */
package kr.co.callalin.toy.android.ui.auth.history;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Observable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXToastUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.stat.NXPNXLog;
import com.callalin.platform.ui.base.NUIClickListener;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.request.NXPDeleteLoginHistoryRequest;
import kr.co.callalin.npaccount.auth.request.NXPGetLoginHistoryRequest;
import kr.co.callalin.npaccount.auth.request.NXPUpdateExposureLoginHistoryRequest;
import kr.co.callalin.npaccount.auth.result.NXPToyLoginHistoryResult;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.auth.view.NXPLoginHistoryAlertView;
import kr.co.callalin.toy.android.ui.auth.view.NXPLoginHistoryListView;
import kr.co.callalin.toy.android.ui.auth.view.NXPLoginHistoryView;
import kr.co.callalin.toy.listener.NPListener;

public class NXPLoginHistoryDialog extends NPDialogBase {
    /**
     * Maps each loggable press to the uiid string sent with the log. Callers never pass CLOSE or
     * ACCOUNT_INFO_CLOSE; sendNXLogLoginHistory substitutes them for CANCEL and BACK.
     */
    static enum LoginHistoryUIButton {
        START("0"), CANCEL("1"), CONFIRM("2"), CLOSE("3"), ACCOUNT_INFO("4"), ACCOUNT_INFO_CLOSE("5"), BACK("6");

        private final String value;

        private LoginHistoryUIButton(String value) {
            this.value = value;
        }
    }

    /**
     * Screen the press happened on, sent as uitype and chosen from the final button in
     * sendNXLogLoginHistory's switch.
     */
    static enum LoginHistoryUIType {
        AUTH_SELECTOR("0"), AGREE("1"), LIST("2"), LIST_ACCOUNT_INFO("3");

        private final String value;

        private  LoginHistoryUIType(String value) {
            this.value = value;
        }
    }

    private static final String uiId = "uiid";
    private static final String uiType = "uitype";
    private static final String KEY_NXLOG_TOY_LOGIN_HISTORY_LOG_TYPE = "TOY_LoginHistory";

    /**
     * Error code of the result handed to the listener whenever the dialog is cancelled, sent with
     * an empty message.
     */
    private static final int LOGIN_HISTORY_CANCEL = 8210;
    private static final String LOGIN_HISTORY_ALERT_TYPE = "NXPLoginHistoryAlertType";

    /**
     * Shared with the layout binding and the list view; onConfigurationChanged updates it so bound
     * views follow rotation.
     */
    private final ObservableInt orientation = new ObservableInt();
    /**
     * True while the account email info is shown on the list screen. The show-email click sets it,
     * back clears it, and logging reads it to pick the button it reports.
     */
    private final ObservableBoolean isEmailInfoShown = new ObservableBoolean(false);
    private NXPLoginHistoryView loginHistoryView;
    /**
     * Read from the arguments in both onCreate and createView; the AGREE confirm path changes it
     * to LIST, which then changes back-press handling and logging.
     */
    private NXPLoginHistoryAlertType loginHistoryAlertType;
    private NPListener listener;

    private void invokeCancelResult() {
        if (listener != null) listener.onResult(new NXToyResult(LOGIN_HISTORY_CANCEL, ""));
    }

    public static NXPLoginHistoryDialog newInstance(final Activity activity, final NXPLoginHistoryAlertType alertType) {
        final Bundle args = new Bundle();
        final NXPLoginHistoryDialog fragment = new NXPLoginHistoryDialog();
        // The alert type travels as an int in the arguments and is turned back into the enum in
        // onCreate and createView, so the fragment reads it again whenever it is recreated from
        // those arguments.
        args.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        args.putInt(LOGIN_HISTORY_ALERT_TYPE, alertType.getValue());
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Logs only while the alert type is AGREE or LIST. The button is first remapped by the email
     * state: in LIST, CANCEL becomes ACCOUNT_INFO_CLOSE if email info is shown and CLOSE if not,
     * and BACK with email hidden becomes CLOSE. For example CANCEL in LIST with email hidden logs
     * uiid 3 with uitype 2, while CANCEL on AGREE stays uiid 1 with uitype 1.
     */
    private void sendNXLogLoginHistory(@NonNull final LoginHistoryUIButton button) {
        LoginHistoryUIButton temp = button;
        final Map<String, Object> uiInfo = new HashMap<>();
        if (loginHistoryAlertType == NXPLoginHistoryAlertType.AGREE || loginHistoryAlertType == NXPLoginHistoryAlertType.LIST) {
            if (temp == LoginHistoryUIButton.CANCEL) {
                if (loginHistoryAlertType == NXPLoginHistoryAlertType.LIST) {
                    if (isEmailInfoShown.get()) {
                        temp = LoginHistoryUIButton.ACCOUNT_INFO_CLOSE;
                    } else {
                        temp = LoginHistoryUIButton.CLOSE;
                    }
                }
            } else if (temp == LoginHistoryUIButton.BACK) {
                if (!isEmailInfoShown.get()) temp = LoginHistoryUIButton.CLOSE;
            }

            uiInfo.put(uiId, temp.value);
            // Every enum value has a case, so uitype is always set; START, CONFIRM and
            // ACCOUNT_INFO arrive here unchanged.
            switch (temp) {
                case START:
                    uiInfo.put(uiType, LoginHistoryUIType.AUTH_SELECTOR.value);
                    break;
                case CANCEL:
                case CONFIRM:
                    uiInfo.put(uiType, LoginHistoryUIType.AGREE.value);
                    break;
                case ACCOUNT_INFO_CLOSE:
                case BACK:
                    uiInfo.put(uiType, LoginHistoryUIType.LIST_ACCOUNT_INFO.value);
                    break;
                case CLOSE:
                case ACCOUNT_INFO:
                    uiInfo.put(uiType, LoginHistoryUIType.LIST.value);
                    break;
            }

            NXPNXLog.INSTANCE.sendNXLog(KEY_NXLOG_TOY_LOGIN_HISTORY_LOG_TYPE, NXJsonUtil.toJsonString(uiInfo));
        }
    }

    private final NUIClickListener onSwallowClickListener = new NUIClickListener() {
        @Override
        protected void onSwallowClick(@NonNull final View v) {
            // Logging comes before delegating because the back handler clears and the cancel
            // handler ends the state that sendNXLogLoginHistory reads. Confirm is not logged here;
            // it is logged only after a successful fetch. The other listeners are read at click
            // time, so their later declaration does not matter.
            if (v.getId() == R.id.btBack) {
                sendNXLogLoginHistory(LoginHistoryUIButton.BACK);
                onSwallowClickBackListener.onClick(v);
            } else if (v.getId() == R.id.btCancel) {
                sendNXLogLoginHistory(LoginHistoryUIButton.CANCEL);
                onSwallowClickCancelListener.onClick(v);
            } else if (v.getId() == R.id.btConfirm) {
                onSwallowClickConfirmListener.onClick(v);
            }
        }
    };

    private final NUIClickListener onSwallowClickBackListener = new NUIClickListener() {
        @Override
        protected void onSwallowClick(@NonNull final View v) {
            // Only hides the email info; unlike onBackPressed on the list screen, this never
            // dismisses.
            isEmailInfoShown.set(false);
        }
    };

    private final NUIClickListener onSwallowClickCancelListener = new NUIClickListener() {
        @Override
        protected void onSwallowClick(@NonNull final View v) {
            // The listener hears the cancel before the dialog closes.
            invokeCancelResult();
            dismiss();
        }
    };

    /**
     * Sends 1 to turn exposure on and 0 to turn it off. Whatever the outcome, the result goes to
     * the listener and the dialog closes; a non-success code also shows a network-check toast.
     */
    private void updateExposureLoginHistory(final boolean isExposed) {
        this.loginHistoryView.setProgressVisibility(View.VISIBLE);
        final NXPUpdateExposureLoginHistoryRequest request = new NXPUpdateExposureLoginHistoryRequest(isExposed ? 1 : 0);
        NXToyRequestPostman.getInstance().postRequest(request, result -> {
            this.loginHistoryView.setProgressVisibility(View.GONE);
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                final NXToyLocaleManager manager = NXToyLocaleManager.getInstance(this.applicationContext);
                NXToastUtil.show(this.applicationContext, manager.getString(com.callalin.platform.ui.R.string.npres_check_network), Toast.LENGTH_LONG);
            }

            if (this.listener != null) this.listener.onResult(result);
            dismiss();
        });

    }

    private final NUIClickListener onSwallowClickConfirmListener = new NUIClickListener() {
        @Override
        protected void onSwallowClick(@NonNull final View v) {
            NXToyLocaleManager manager = NXToyLocaleManager.getInstance(applicationContext);

            // DELETE, TURNON and TURNOFF dismiss once their request answers. AGREE stays open and
            // turns into the list. Any other type, LIST included, just dismisses without calling
            // the listener.
            switch (loginHistoryAlertType) {
                case DELETE:
                    loginHistoryView.setProgressVisibility(View.VISIBLE);
                    final NXPDeleteLoginHistoryRequest request = new NXPDeleteLoginHistoryRequest();
                    NXToyRequestPostman.getInstance().postRequest(request, result -> {
                        loginHistoryView.setProgressVisibility(View.GONE);
                        final String toast;
                        if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                            toast = manager.getString(com.callalin.platform.ui.R.string.npres_login_history_delete_success);
                        } else {
                            toast = manager.getString(com.callalin.platform.ui.R.string.npres_login_history_delete_failed);
                        }

                        NXToastUtil.show(applicationContext, toast);

                        if (listener != null) listener.onResult(result);

                        dismiss();
                    });

                    break;
                case TURNON:
                    updateExposureLoginHistory(true);
                    break;
                case TURNOFF:
                    updateExposureLoginHistory(false);
                    break;
                case AGREE:
                    loginHistoryView.setProgressVisibility(View.VISIBLE);
                    final NXPGetLoginHistoryRequest getRequest = new NXPGetLoginHistoryRequest();
                    NXToyRequestPostman.getInstance().postRequest(getRequest, result -> {
                        loginHistoryView.setProgressVisibility(View.GONE);
                        // On this error only a toast shows; the dialog stays on the agree screen
                        // and the listener is not called.
                        if (result.errorCode == NXToyErrorCode.LOGIN_HISTORY_EXCEED_NPSN.getCode()) {
                            NXToastUtil.show(getActivity(), manager.getString(com.callalin.platform.ui.R.string.npres_login_history_request_exceed_npsns), Toast.LENGTH_LONG);
                        } else if (result.errorCode == NXToyErrorCode.LOGIN_HISTORY_NO_DATA.getCode() || result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                            // Logged while the type is still AGREE, so it goes out as uiid 2 with
                            // uitype 1.
                            sendNXLogLoginHistory(LoginHistoryUIButton.CONFIRM);
                            final NXPToyLoginHistoryResult successResult = (NXPToyLoginHistoryResult) result;
                            // From here on, back presses and logging treat the dialog as the list
                            // screen.
                            loginHistoryAlertType = NXPLoginHistoryAlertType.LIST;
                            final NXPLoginHistoryListView listView = new NXPLoginHistoryListView(getActivity(), orientation, isEmailInfoShown, onSwallowClickShowEmailListener);
                            listView.setLoginHistories(successResult.result.histories);

                            loginHistoryView.getBinding().setAlertType(loginHistoryAlertType);
                            loginHistoryView.replaceContentView(listView);
                            // Runs on every change of isEmailInfoShown but logs only when it turns
                            // true, as uiid 4 with uitype 2.
                            isEmailInfoShown.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
                                @Override
                                public void onPropertyChanged(Observable observable, int i) {
                                    // AGREE 에서 리스트로 바꿨을 때만 ACCOUNT_INFO 를 보냄
                                    if (isEmailInfoShown.get()) {
                                        sendNXLogLoginHistory(LoginHistoryUIButton.ACCOUNT_INFO);
                                    }
                                }
                            });
                        } else {
                            NXToastUtil.show(getActivity(), manager.getString(com.callalin.platform.ui.R.string.npres_request_failed), Toast.LENGTH_LONG);
                        }
                    });

                    break;
                default:
                    dismiss();
            }
        }
    };

    private final NUIClickListener onSwallowClickShowEmailListener = new NUIClickListener() {
        @Override
        protected void onSwallowClick(@NonNull final View v) {
            isEmailInfoShown.set(true);
        }
    };

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        loginHistoryAlertType = NXPLoginHistoryAlertType.convertIntAlertTypeToEnumAlertType(getArguments().getInt(LOGIN_HISTORY_ALERT_TYPE));
        orientation.set(getResources().getConfiguration().orientation);
        // Kept in a field so progress can be toggled and the content swapped later; the first
        // content is the alert view for the type, which the AGREE path may replace with the list.
        loginHistoryView = new NXPLoginHistoryView(inflater.getContext());

        if (loginHistoryAlertType != NXPLoginHistoryAlertType.AGREE && loginHistoryAlertType != NXPLoginHistoryAlertType.LIST) loginHistoryView.getBinding().bottomBar.setVisibility(View.GONE);
        loginHistoryView.getBinding().setAlertType(loginHistoryAlertType);
        loginHistoryView.getBinding().setOrientation(orientation);
        loginHistoryView.getBinding().setCheck(isEmailInfoShown);
        loginHistoryView.getBinding().setOnClickListener(onSwallowClickListener);
        loginHistoryView.replaceContentView(new NXPLoginHistoryAlertView(inflater.getContext(), loginHistoryAlertType));

        return loginHistoryView;
    }

    @Override
    public void onBackPressed() {
        // AGREE reports a cancel and closes. LIST logs BACK before popChildView, so the log sees
        // the email state before it is cleared; a first back then only hides the email info. Every
        // other type reports a cancel and falls through to the base back handling.
        switch (loginHistoryAlertType) {
            case AGREE:
                invokeCancelResult();
                sendNXLogLoginHistory(LoginHistoryUIButton.CANCEL);
                dismiss();
                break;
            case LIST:
                sendNXLogLoginHistory(LoginHistoryUIButton.BACK);
                popChildView();
                break;
            case DELETE:
            case TURNON:
            case TURNOFF:
            default:
                invokeCancelResult();
                super.onBackPressed();
                break;
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pushing the new orientation into the shared observable lets the bound layout and the
        // adapter rows re-evaluate it without recreating the view.
        orientation.set(newConfig.orientation);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The type must be set before logging, since sendNXLogLoginHistory ignores types other
        // than AGREE and LIST; START is logged only for AGREE.
        this.loginHistoryAlertType = NXPLoginHistoryAlertType.convertIntAlertTypeToEnumAlertType(getArguments().getInt(LOGIN_HISTORY_ALERT_TYPE));
        if (this.loginHistoryAlertType == NXPLoginHistoryAlertType.AGREE) {
            sendNXLogLoginHistory(LoginHistoryUIButton.START);
        }
    }

    /**
     * With email info shown, back only hides it; otherwise the listener gets a cancel result and
     * the dialog closes.
     */
    public void popChildView() {
        if (isEmailInfoShown.get()) {
            isEmailInfoShown.set(false);
        } else {
            invokeCancelResult();
            dismiss();
        }
    }

    /**
     * Receives the results of delete and exposure requests and of cancels; the AGREE fetch result
     * is not passed on.
     */
    public void setListener(@NonNull final NPListener listener) {
        this.listener = listener;
    }
}
