package com.callalin.platform.auth;

import android.app.Activity;

/**
 * A provider that signs the user in by itself and hands back its authentication info.
 */
public interface NXPSignIn {
    void signIn(Activity activity, NXPProviderAuthenticationListener listener);
}
