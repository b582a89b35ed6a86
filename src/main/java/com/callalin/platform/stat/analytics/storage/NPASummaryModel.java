package com.callalin.platform.stat.analytics.storage;

/**
 * One summary_info row: a log type and how it left storage (3 sent, 4 deleted).
 */
public class NPASummaryModel {
    private final String logType;
    private final int summaryType;

    public NPASummaryModel(String logType, int summaryType) {
        this.logType = logType;
        this.summaryType = summaryType;
    }

    public String getLogType() {
        return logType;
    }

    public int getSummaryType() {
        return summaryType;
    }
}
