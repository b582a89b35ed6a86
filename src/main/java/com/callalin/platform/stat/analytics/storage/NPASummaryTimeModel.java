package com.callalin.platform.stat.analytics.storage;

public class NPASummaryTimeModel {
    private final long beginTime;
    private final long endTime;

    public NPASummaryTimeModel(long beginTime, long endTime) {
        this.beginTime = beginTime;
        this.endTime = endTime;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
