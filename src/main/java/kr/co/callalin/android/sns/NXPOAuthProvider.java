package kr.co.callalin.android.sns;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

/**
 * A provider whose own OAuth SDK signs the user in natively (instead of its web page).
 */
public interface NXPOAuthProvider {
    void performAuthorizationRequest(Activity activity, @NonNull OAuthResultListener listener);

    interface OAuthResultListener {
        void onFailure(@NonNull String errorText);

        void onSuccess(@NonNull NXPProviderAuthenticationInfo providerAuthenticationInfo);
    }
}
