package kr.co.callalin.android.sns;

import android.util.SparseArray;

import androidx.annotation.Nullable;

/**
 * The OAuth providers (by login type) whose SDKs this build has; a login type without one signs in
 * through its web page.
 */
public class NXPOAuthManager {
    private static final NXPOAuthManager instance = new NXPOAuthManager();

    private final SparseArray<NXPOAuthProvider> providers = new SparseArray<>();

    private NXPOAuthManager() {
    }

    public static NXPOAuthManager getInstance() {
        return instance;
    }

    @Nullable
    public NXPOAuthProvider getProvider(int loginType) {
        return providers.get(loginType);
    }
}
