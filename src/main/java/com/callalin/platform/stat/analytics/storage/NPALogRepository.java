package com.callalin.platform.stat.analytics.storage;

import com.callalin.datasdk.log.NXPLog;

import java.util.List;
import java.util.Map;

public interface NPALogRepository {
    long createLogKey();

    boolean deleteLogKey(long logKey);

    NPASummaryTimeModel fetchAndUpdateSummaryTime();

    long getExistLogKeyExceptFor(long logKey);

    List<NPALogModel> getLatestLogInfo(int logCount);

    int getLogCount();

    List<NPALogModel> getLogInfo(long logKey, int logCount);

    List<NPALogModel> getLogInfo(int logCount);

    long getOldestLogKey();

    int getStorageLimitSize();

    void setStorageLimitSize(int storageLimitSize);

    boolean insertLog(long logKey, NXPLog nxLog);

    boolean insertLogKeyWithInfo(long logKey, long currentTimeDiff, boolean isTimeSync, String countryName);

    boolean insertSummaryInfo(String nxLogType, int summaryType);

    Map<String, Object> popSummaryInfo();

    int removeLogInfo(int logCount, int summaryType);

    int removeLogInfo(List<NPALogModel> logModels, int summaryType);

    int removeLogNotExistLogKey();

    void updateCountryName(String countryName, long logKey);

    void updateTimeDiffAndTimeSync(long timeDiff, boolean isSyncTime, long logKey);

    void vacuumDatabase();
}
