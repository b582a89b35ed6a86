package com.callalin.platform.stat.analytics.util;

import com.callalin.datasdk.util.NPAStringUtil;

public class NPAFileManager {
    private static final NPAFileManager INSTANCE = new NPAFileManager();

    public static NPAFileManager getInstance() {
        return INSTANCE;
    }

    /**
     * "N10005_12_1700000000000.json": session id, sequence number and event time.
     */
    public String createNxLogFileName(long sequenceNo, String sessionId, long eventTime) {
        return NPAStringUtil.formatWithUSLocale("%s_%d_%d.json", sessionId, sequenceNo, eventTime);
    }
}
