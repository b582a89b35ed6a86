package com.callalin.core.requestpostman;

import com.callalin.core.requestpostman.cache.NXPRequestPostmanCache;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

/**
 * Sends Bolt requests through {@link NXToyRequestPostman}, answering repeats from {@link NXPRequestPostmanCache}.
 */
public class NXPBoltRequestPostmanCache {

    private static final NXPBoltRequestPostmanCache instance = new NXPBoltRequestPostmanCache();

    public static NXPBoltRequestPostmanCache getInstance() {
        return instance;
    }

    public void postRequest(NXToyBoltRequest request, String cacheKey, NXToyRequestListener listener) {
        NXPRequestPostmanCache.postRequest(request, cacheKey, NXToyRequestPostman.getInstance()::postRequest, listener);
    }
}
