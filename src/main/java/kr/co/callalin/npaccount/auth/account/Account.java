package kr.co.callalin.npaccount.auth.account;

import android.app.Activity;

import androidx.annotation.NonNull;

/**
 * A user's account on the platform it belongs to.
 */
public interface Account {
    /** Deletes the account (after the user confirms); the callback gets null once it is gone. */
    void delete(@NonNull Activity activity, @NonNull AccountDeletionCallback listener);
}
