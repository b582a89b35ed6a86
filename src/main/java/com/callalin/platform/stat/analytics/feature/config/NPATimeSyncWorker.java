package com.callalin.platform.stat.analytics.feature.config;

import com.callalin.datasdk.core.NPATimeManager;
import com.callalin.datasdk.internal.NXPInternalStageManager;
import com.callalin.datasdk.util.NPALogger;
import com.callalin.platform.stat.analytics.core.NPALogSendWorker;
import com.callalin.platform.stat.analytics.feature.offline.NPAOfflineInfo;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Syncs the log time with the collector: reads the Date header of a HEAD request to the collector
 * URL and keeps the offset to the device clock. When every try fails, the sender retries before
 * its next send.
 */
public class NPATimeSyncWorker implements Runnable {
    private static final int TIMEOUT_MS = 5000;

    private int retryLimit = 3;

    public void setRetryLimit(int retryLimit) {
        this.retryLimit = retryLimit;
    }

    @Override
    public void run() {
        for (int i = 0; i < retryLimit; i++) {
            if (syncTime()) {
                NPAOfflineInfo.getInstance().setRetryTimeSync(false);
                NXPInternalStageManager.INSTANCE.enqueueInternalStage(NXPInternalStageManager.INTERNAL_STAGE_CODE_TIME_SYNC);
                return;
            }
        }
        NPAOfflineInfo.getInstance().setRetryTimeSync(true);
    }

    private boolean syncTime() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(NPALogSendWorker.getDomain()).openConnection();
            connection.setRequestMethod("HEAD");
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            long requestTime = System.currentTimeMillis();
            connection.getResponseCode();
            long serverTime = connection.getHeaderFieldDate("Date", 0);
            if (serverTime == 0) {
                return false;
            }
            NPATimeManager.getInstance().setTimeDiff(serverTime - requestTime);
            return true;
        } catch (Exception e) {
            NPALogger.e("Time sync failed : " + e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
