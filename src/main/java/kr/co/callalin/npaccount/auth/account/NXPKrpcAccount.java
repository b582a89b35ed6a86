package kr.co.callalin.npaccount.auth.account;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.locale.NXPStringResourceReader;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.session.NXToySession;
import com.callalin.core.util.NXApplicationUtil;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;
import com.callalin.core_ktx.localization.NXPLocale;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.common.NUIAlertDialog;

import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.nxcom.NPNexonCom;
import kr.co.callalin.npaccount.auth.NXPProviderManager;
import kr.co.callalin.npaccount.auth.NXToyAuthManager;
import kr.co.callalin.npaccount.auth.request.NXPGetEncryptTokenByNexonSNRequest;
import kr.co.callalin.npaccount.auth.request.NXPGetNexonUserStatusRequest;
import kr.co.callalin.npaccount.auth.result.NXPGetEncryptTokenByNexonSNResult;
import kr.co.callalin.npaccount.auth.result.NXPGetJoinServiceListByNpsnResult;
import kr.co.callalin.npaccount.listener.AlertDialogCallback;
import kr.co.callalin.npaccount.services.NXPService;

/**
 * KR 플랫폼의 계정 삭제를 지원하는 계정.
 */
@ExcludeFromDocs
public class NXPKrpcAccount implements Account, AccountDeletionAlertInfo {
    /** 애플리케이션 컨텍스트 */
    private final Context applicationContext;
    /** 문자열 자원 레더 */
    private final NXPStringResourceReader stringResourceReader;
    /** 토이 인증 관리자 */
    private final NXToyAuthManager authManager;
    /** 토이 세션 */
    private final NXToySession session;

    /**
     * 생성자.
     * @param context 애플리케이션 컨텍스트
     * @param stringResourceReader 문자열 자원 레더
     * @param authManager 인증 관리자
     * @param session 세션
     */
    public NXPKrpcAccount(@NonNull Context context, @NonNull NXPStringResourceReader stringResourceReader,
            @NonNull NXToyAuthManager authManager, @NonNull NXToySession session) {
        // Keeping the application context stops an Activity passed in from being held by this
        // object.
        this.applicationContext = context.getApplicationContext();
        this.stringResourceReader = stringResourceReader;
        this.authManager = authManager;
        this.session = session;
    }

    /**
     * 계정 삭제.
     * @param activity 액티비티
     * @param loginType 로그인 타입
     * @param listener 결과 처리를 위한 콜백 리스너
     */
    private void deleteAccount(@NonNull Activity activity, int loginType, @NonNull AccountDeletionCallback listener) {
        // 계정 삭제 이전에 사용자 암호화 토큰 획득을 택배로 요청을 보낸다.
        NXPGetEncryptTokenByNexonSNRequest request = new NXPGetEncryptTokenByNexonSNRequest();
        NXToyRequestPostman.getInstance().postRequest(request, result -> {
            // 결과 값이 실패하는 경우에 에러를 전달하고 종료.
            if (result.errorCode != AuthErrorCode.Success.value) {
                // The server's code, text and detail are passed through unchanged.
                listener.onResult(new NXPAuthError(result.errorCode, result.errorText, result.errorDetail));
                return;
            }

            // 결과 값이 성공하는 경우에 서버 반환 결과에서 암호화 토큰을 획득한 다음, 계정 삭제 화면을 보여준다.
            String intentUri = ((NXPGetEncryptTokenByNexonSNResult)result).result.encrypt;
            // The stored member access code is passed as the ID token, and the response's encrypt
            // value as the intent URI.
            String idToken = NXToyCommonPreferenceController.getInstance().getNkMemberAccessCode();
            showAccountDeletionPage(activity, intentUri, idToken, () -> {
                // 계정 삭제 화면이 닫힌 경우, 실제 계정 삭제가 되었는지 서버에 재확인한다. 서버 응답 결과가 성공인경우 삭제에 실패한 것으로 처리한다.
                NXPGetNexonUserStatusRequest serverCheckRequest = new NXPGetNexonUserStatusRequest(loginType);
                // After the deletion page closes, the account status is queried again. A
                // successful status response means the account still exists, so it is reported as
                // UnregisterNexonAccountFailed. Any other code is taken as a completed deletion.
                NXToyRequestPostman.getInstance().postRequest(serverCheckRequest, checkResult -> {
                    if (checkResult.errorCode == AuthErrorCode.Success.value) { // 성공인 경우에는 삭제에 실패한 것으로 처리한다.
                        String message = stringResourceReader.getString(R.string.npres_request_failed);
                        listener.onResult(new NXPAuthError(AuthErrorCode.UnregisterNexonAccountFailed.value, message, message));
                    } else { // 성공이 아닌 경우에는 정상적으로 삭제 작업을 완료한 것으로 판단하고 정상 처리한다.
                        // A null error tells the listener the deletion succeeded.
                        listener.onResult(null);
                    }
                });
            });
        });
    }

    /**
     * Nexon Auth 플러그인을 사용하여 계정 삭제 페이지를 보여준다.
     * @param activity 액티비티
     * @param intentUri 암호화 토큰
     * @param idToken 인증 코드
     * @param listener 이벤트 리스너
     */
    private void showAccountDeletionPage(@NonNull Activity activity, @NonNull String intentUri,
                                         @NonNull String idToken, @NonNull Runnable listener) {
        // Nexon 인증 플러그인을 획득한다.
        NPAuthPlugin provider = NXPProviderManager.getInstance().getProvider(NXToyLoginType.LoginTypeNXCom.getValue());
        // A missing provider, or one that is not NPNexonCom, ends the flow with an unchecked
        // exception thrown inside the token callback, and the listener is not called.
        if(!(provider instanceof NPNexonCom)) {
            throw new RuntimeException("Nexon Auth Provider not found.");
        }

        // 획득한 Nexon 플러그인을 이용하여 계정 삭제 페이지를 보여준다.
        NPNexonCom nxCom = (NPNexonCom)provider;
        // The plugin's result is not inspected. Closing the page for any reason runs the listener,
        // and the following status check decides the outcome.
        nxCom.unregisterNexonMembership(activity, intentUri, idToken, result -> listener.run());
    }

    @Override
    public void delete(@NonNull Activity activity, @NonNull AccountDeletionCallback listener) {
        // 사용자 로그인 유형을 구한 다음 게스트 유저 혹은 로그인하지 않은 경우를 처리한다.
        int loginType = session.getType();
        // Guest sessions and sessions that are not logged in fail at once, without any dialog or
        // server call.
        if(!NXToyLoginType.isMainProviderType(loginType)) {
            String message = this.stringResourceReader.getString(R.string.npres_not_used_guest_user_or_not_logined_user_message);
            listener.onResult(new NXPAuthError(AuthErrorCode.NotUsedGuestUserOrNotLoggedInUser.value, message, message));
            return;
        }

        // 계정 삭제를 지원하지 않는 경우 안내 다이얼로그를 보여준다.
        if(!NXPService.getInstance().canDeleteKRPCAccount()) {
            String message = this.stringResourceReader.getString(R.string.npres_not_support_delete_nexon_account_message);
            NUIAlertDialog dialog = new NUIAlertDialog(activity);
            dialog.setMessage(message);
            // The error reaches the listener only when the confirm button is pressed.
            dialog.setPositiveButton(stringResourceReader.getString(R.string.confirm), view ->
                listener.onResult(new NXPAuthError(AuthErrorCode.NexonAccountWithdrawalNotSupported.value, message, message)));
            dialog.show();
            return;
        }

        // 계정 삭제 이전에 플레이 중인 게임 목록을 획득하기 위해서 서버에 접속한다.
        authManager.getServiceListByUser(loginType, result -> {

            // 게임 목록 요청이 정상적으로 동작하지 않은 경우 에러 리스너에게 에러를 반환하고 종료.
            NXPGetJoinServiceListByNpsnResult checkListResult = (NXPGetJoinServiceListByNpsnResult)result;
            if (checkListResult.errorCode != AuthErrorCode.Success.value) {
                String message = stringResourceReader.getString(R.string.npres_withdrawal_failed_load_playing_game_list);
                // The server error code is kept, but its text is replaced with the localized
                // playing-game-list failure message.
                listener.onResult(new NXPAuthError(checkListResult.errorCode, message, message));
                return;
            }

            /*
              서버로 부터 전달받은 플레이 중인 게임 목록 정보를 이용하여 계정 삭제에 대한 Alert 다이얼로그를 보여준 다음
              사용자가 삭제를 요청한 경우 실제적으로 계정을 제거한다.
            */
            authManager.showAlertForAccountDeletion(activity, checkListResult.result.mobileList,
                    checkListResult.result.pcList, NXPKrpcAccount.this, new AlertDialogCallback() {
                @Override
                public void onClickNegativeButton() {
                    // 사용자가 취소를 누른 경우에 에러 리스너에게 에러를 반환하고 종료.
                    String cancelMessage = stringResourceReader.getString(R.string.npres_account_deletion_cancel_message, NXPLocale.LOCALE.KO_KR.getLocaleCode());
                    // This message and the alert button texts are read with the KO_KR locale
                    // whatever the current locale is, unlike the other alert strings.
                    listener.onResult(new NXPAuthError(AuthErrorCode.UnregisterNexonAccountCancel.value, cancelMessage, cancelMessage));
                }

                // Confirming starts the token request with the login type that was read before the
                // service list call.
                @Override
                public void onClickPositiveButton() {
                    // 실제 계정 삭제 페이지를 보여준다.
                    deleteAccount(activity, loginType, listener);
                }
            });
        });
    }

    @NonNull
    @Override
    public String getCancelButtonText() {
        return this.stringResourceReader.getString(R.string.npres_cancel, NXPLocale.LOCALE.KO_KR.getLocaleCode());
    }

    @NonNull
    @Override
    public String getConfirmButtonText() {
        return this.stringResourceReader.getString(R.string.confirm, NXPLocale.LOCALE.KO_KR.getLocaleCode());
    }

    @NonNull
    @Override
    public String getCurrentPlayingGamesText() {
        return this.stringResourceReader.getString(R.string.npres_account_deletion_alert_play_game_list, NXPLocale.LOCALE.KO_KR.getLocaleCode());
    }

    @NonNull
    @Override
    public String getDescription() {
        String applicationName = NXApplicationUtil.getApplicationName(this.applicationContext);
        // The header template receives the application name as its format argument.
        return String.format(this.stringResourceReader.getString(R.string.npres_withdrawal_confirm_header_message), applicationName);
    }

    @NonNull
    @Override
    public String getHighlightedText() {
        return stringResourceReader.getString(R.string.npres_withdrawal_confirm_footer_highlighted_message);
    }

    @NonNull
    @Override
    public String getQuestionText() {
        return this.stringResourceReader.getString(R.string.npres_withdrawal_confirm_footer_message);
    }

    @NonNull
    @Override
    public String getTitle() {
        return this.stringResourceReader.getString(R.string.npres_withdrawal_confirm_title);
    }

    @NonNull
    @Override
    public String getUpdateIntervalText() {
        return this.stringResourceReader.getString(R.string.npres_withdrawal_confirm_play_list_description);
    }

    @NonNull
    @Override
    public String getWarningText() {
        return this.stringResourceReader.getString(R.string.npres_withdrawal_confirm_header_warning_message);
    }
}
