/*
 * Implements the security interface by delegating to the shared instance from Ngsm.getInst(). The
 * initialize and run methods pass their arguments through and unpack each NgsmResult into the
 * success flag, response and message of the Function3 callback, while onPause and onResume forward
 * lifecycle events. Token retrieval first checks the current session for a logged-in user. It then
 * calls GetNgsmToken by reflection and turns the returned string into either a token or an error
 * code with a localized message for the listener.
 */
package kr.co.callalin.npaccount.security;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import kotlin.jvm.functions.Function3;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.toylog.constant.NXToyIntegrationTestCode;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;
import com.callalin.ngsm.Ngsm;
import com.callalin.ngsm.NgsmResult;
import com.callalin.platform.ui.R;

import java.lang.reflect.Method;

import kotlin.Unit;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.listener.NPNgsListener;
import kr.co.callalin.npaccount.listener.NXPGetNgsmTokenListener;
import kr.co.callalin.npaccount.security.ngsm.result.NXPGetNgsmTokenResult;

@ExcludeFromDocs
public class NXPNgsm implements NPNexonGameSecurity {

    /**
     * Sentinel strings that GetNgsmToken can return in place of a token; each one maps to its own
     * error code in getNgsToken.
     */
    private final String ERROR_NGSM_TOKEN_INVALID_USER = "E5000";
    private final String ERROR_NGSM_TOKEN_NOT_EXIST = "E5001";
    private final String ERROR_NGSM_TOKEN_VERIFY_NOT_COMPLETED = "E5002";

    /**
     * Loads the class without initializing it, so construction throws ClassNotFoundException when
     * com.callalin.ngsm.Ngsm is not on the classpath.
     */
    public NXPNgsm() throws ClassNotFoundException {
        Class.forName("com.callalin.ngsm.Ngsm", false, this.getClass().getClassLoader());
    }

    @Override
    public void getNgsToken(@NonNull Context context, @NonNull NXPGetNgsmTokenListener listener) {
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(context);
        NXPGetNgsmTokenResult getNgsmTokenResult = new NXPGetNgsmTokenResult();
        try {
            NXToySession nxToySession = NXToySessionManager.getInstance().getSession();

            // A not-logged-in session is reported as an auth error without calling Ngsm, and the
            // early return keeps the listener from being called a second time below.
            if (nxToySession.getType() == NXToyLoginType.LoginTypeNotLogined.getValue()) {
                getNgsmTokenResult.errorCode = NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode();
                getNgsmTokenResult.errorDetail = localeManager.getString(R.string.npres_get_userinfo_fail);
                listener.onResult(getNgsmTokenResult);
                return;
            }

            // The method is looked up by name at run time, so a missing class or method, like any
            // other exception in this block, ends in the catch and is reported as feature not
            // supported.
            Class NGSMClass = Class.forName("com.callalin.ngsm.Ngsm");
            Method GetNgsmToken = NGSMClass.getMethod("GetNgsmToken", String.class, String.class);
            String npaCode = nxToySession.getNpaCode();
            String userId = nxToySession.getUserId();
            String result = (String)GetNgsmToken.invoke(Ngsm.getInst(), npaCode, NXStringUtil.getOrEmpty(userId));

            // Each check calls equals on the constant, so a null result falls through to the token
            // branch; for example "E5001" yields NGSM_TOKEN_NOT_EXIST, while any string other than
            // the three sentinels is stored as the token.
            if (ERROR_NGSM_TOKEN_INVALID_USER.equals(result)) {
                getNgsmTokenResult.errorCode = NXToyErrorCode.NGSM_INVALID_USER.getCode();
                getNgsmTokenResult.errorDetail = localeManager.getString(R.string.ngsm_invalid_user);
            } else if (ERROR_NGSM_TOKEN_NOT_EXIST.equals(result)) {
                getNgsmTokenResult.errorCode = NXToyErrorCode.NGSM_TOKEN_NOT_EXIST.getCode();
                getNgsmTokenResult.errorDetail = localeManager.getString(R.string.ngsm_token_not_exist);
            } else if (ERROR_NGSM_TOKEN_VERIFY_NOT_COMPLETED.equals(result)) {
                getNgsmTokenResult.errorCode = NXToyErrorCode.NGSM_TOKEN_VERIFY_NOT_COMPLETED.getCode();
                getNgsmTokenResult.errorDetail = localeManager.getString(R.string.ngsm_token_verify_not_completed);
            } else {
                getNgsmTokenResult.result.ngsmToken = result;
            }
        } catch (Exception e) {
            ToyLog.dd("getNgsmToken exception : " + e.toString());
            getNgsmTokenResult.errorCode = NXToyErrorCode.NGSM_FEATURE_NOT_SUPPORTED.getCode();
            getNgsmTokenResult.errorDetail = localeManager.getString(R.string.ngsm_feature_not_supported);
        }
        // Every path except the not-logged-in one reaches this single call, with either the token
        // or the error fields set.
        listener.onResult(getNgsmTokenResult);
        return;
    }

    @Override
    public void initialize(@NonNull Activity activity, int versionCode, @NonNull Function3<? super Boolean, ? super Integer, ? super String, Unit> callback) {
        // The native library version is logged under the UseNGSM integration test code before init
        // starts.
        String nativeVersion = Ngsm.getInst().getNativeVersion();
        String logVal = "initialize ngsm. native version:" + nativeVersion;
        ToyLog.it(NXToyIntegrationTestCode.UseNGSM, logVal);
        Ngsm.getInst().ngsmInit(activity, versionCode, (NgsmResult ngsmResult) -> {
            ToyLog.d("ngsmInit completed. response:" + ngsmResult.getResponse() + ", message:" + ngsmResult.getMessage());
            callback.invoke(ngsmResult.isSuccess(), ngsmResult.getResponse(), ngsmResult.getMessage());
        });
    }

    @Override
    public void onPause() {
        // Pause and resume go to the same shared instance that initialize and run use.
        Ngsm.getInst().ngsmPause();
    }

    @Override
    public void onResume() {
        Ngsm.getInst().ngsmResume();
    }

    @Override
    public void setNgsDetect(@NonNull NPNgsListener listener) {

    }

    @Override
    public void run(@NonNull String path, @NonNull String toy_game_id, @NonNull Function3<? super Boolean, ? super Integer, ? super String, Unit> callback) {
        // The path and game id go to ngsmRun unchanged, and the result is unpacked into the
        // callback the same way as in initialize.
        Ngsm.getInst().ngsmRun(path, toy_game_id, (ngsmResult) -> {
            ToyLog.d("ngsmRun completed. response:" + ngsmResult.getResponse() + ", message:" + ngsmResult.getMessage());
            callback.invoke(ngsmResult.isSuccess(), ngsmResult.getResponse(), ngsmResult.getMessage());
        });
    }
}
