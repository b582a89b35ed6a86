package kr.co.callalin.toy.android.ui.auth.otp;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

/**
 * A second factor asked after a provider sign-in: it answers the info to sign in with (carrying the
 * security token) or the reason it failed.
 */
public interface OtpProvider {
    void authenticateWithOtp(Activity activity, @Nullable NXPProviderAuthenticationInfo info, @NonNull NXPProviderAuthenticationListener listener);
}
