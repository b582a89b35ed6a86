package kr.co.callalin.npaccount.auth.account;

import androidx.annotation.Nullable;

import com.callalin.platform.auth.model.NXPAuthError;

/**
 * The end of an account deletion: null when the account is gone, else why it is not.
 */
public interface AccountDeletionCallback {
    void onResult(@Nullable NXPAuthError error);
}
