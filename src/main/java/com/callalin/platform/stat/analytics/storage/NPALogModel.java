package com.callalin.platform.stat.analytics.storage;

import java.util.Map;

/**
 * One stored log row: its id, type, the name of the file holding its contents, and the time and
 * country data of its log key. The contents are read from the file on demand.
 */
public class NPALogModel {
    private final long logId;
    private final String logType;
    private final int isNXLogType;
    private final String logFileName;
    private final boolean isTimeSync;
    private final long currentTime;
    private final String countryName;
    private Map<String, Object> logContents;

    public NPALogModel(long logId, String logType, int isNXLogType, String logFileName, boolean isTimeSync,
                       long currentTime, String countryName, Map<String, Object> logContents) {
        this.logId = logId;
        this.logType = logType;
        this.isNXLogType = isNXLogType;
        this.logFileName = logFileName;
        this.isTimeSync = isTimeSync;
        this.currentTime = currentTime;
        this.countryName = countryName;
        this.logContents = logContents;
    }

    public long getLogId() {
        return logId;
    }

    public String getLogType() {
        return logType;
    }

    public String getLogFileName() {
        return logFileName;
    }

    public boolean isTimeSync() {
        return isTimeSync;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public String getCountryName() {
        return countryName;
    }

    public Map<String, Object> getLogContents() {
        return logContents;
    }

    public void setLogContents(Map<String, Object> logContents) {
        this.logContents = logContents;
    }
}
