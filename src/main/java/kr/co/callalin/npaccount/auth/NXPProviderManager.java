package kr.co.callalin.npaccount.auth;

import com.callalin.core.requestpostman.constants.NXToyLoginType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.google.NPGoogleGame;
import kr.co.callalin.android.sns.kakao.NXPKakao;

/**
 * The identity provider plugins of this app, by provider code (login type). The SDK's start adds
 * the plugins the app uses; a provider that was never added is "not supported".
 */
public class NXPProviderManager {
    private static final NXPProviderManager instance = new NXPProviderManager();

    private final Map<Integer, NPAuthPlugin> providers = new ConcurrentHashMap<>();

    private NXPProviderManager() {}

    public static NXPProviderManager getInstance() {
        return instance;
    }

    public void addProvider(NPAuthPlugin provider) {
        providers.put(provider.getProviderCode(), provider);
    }

    public NPAuthPlugin getProvider(int providerCode) {
        return providers.get(providerCode);
    }

    public NPGoogleGame getGoogleGameProvider() {
        return (NPGoogleGame) getProvider(NXToyLoginType.LoginTypeGameCenter.getValue());
    }

    public NXPKakao getKakaoProvider() {
        return (NXPKakao) getProvider(NXToyLoginType.LoginTypeKakao.getValue());
    }
}
