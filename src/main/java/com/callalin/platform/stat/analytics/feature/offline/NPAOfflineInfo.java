package com.callalin.platform.stat.analytics.feature.offline;

/**
 * Offline mode (keep logs up to a large size limit, send newest first) and whether the time sync
 * has to be retried before sending.
 */
public class NPAOfflineInfo {
    private static final NPAOfflineInfo INSTANCE = new NPAOfflineInfo();

    private volatile boolean offlineModeOn = false;
    private volatile boolean retryTimeSync = false;

    public static NPAOfflineInfo getInstance() {
        return INSTANCE;
    }

    public boolean isOfflineModeOn() {
        return offlineModeOn;
    }

    public void setOfflineModeOn(boolean offlineModeOn) {
        this.offlineModeOn = offlineModeOn;
    }

    public boolean isRetryTimeSync() {
        return retryTimeSync;
    }

    public void setRetryTimeSync(boolean retryTimeSync) {
        this.retryTimeSync = retryTimeSync;
    }
}
