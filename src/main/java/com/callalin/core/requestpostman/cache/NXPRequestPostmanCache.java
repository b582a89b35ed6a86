package com.callalin.core.requestpostman.cache;

import android.os.SystemClock;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps a successful result per request class and key in memory for a minute; within that time the same
 * request is answered from it without being sent. Failures are not kept.
 */
public class NXPRequestPostmanCache {

    private static final long CACHE_MILLIS = 60_000L;
    private static final Map<String, CachedResult> cache = new ConcurrentHashMap<>();

    public interface Sender {
        void send(NXToyBoltRequest request, NXToyRequestListener listener);
    }

    private static final class CachedResult {
        final NXToyResult result;
        final long savedAt;

        CachedResult(NXToyResult result, long savedAt) {
            this.result = result;
            this.savedAt = savedAt;
        }
    }

    public static void postRequest(NXToyBoltRequest request, String key, Sender sender, NXToyRequestListener listener) {
        String cacheKey = request.getClass().getName() + ":" + key;
        CachedResult cached = cache.get(cacheKey);
        if (cached != null && SystemClock.elapsedRealtime() - cached.savedAt < CACHE_MILLIS) {
            listener.onComplete(cached.result);
            return;
        }
        sender.send(request, result -> {
            if (result != null && result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                cache.put(cacheKey, new CachedResult(result, SystemClock.elapsedRealtime()));
            } else {
                cache.remove(cacheKey);
            }
            listener.onComplete(result);
        });
    }
}
