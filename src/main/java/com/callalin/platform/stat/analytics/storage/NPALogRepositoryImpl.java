/*
 * Keeps analytics log entries as a database row plus a separate log file per entry. insertLog
 * writes the payload to a file first, then records that file name in the database with the log
 * key, event time, time-sync state and country. The read methods load rows and, through
 * getLogModels, attach each file's parsed contents. Removal writes summary rows, queues file
 * deletion and then deletes the rows. Most database failures stop the log scheduler, report the
 * exception and return a fallback such as -1, 0, false or null; getInstance returns null until
 * initialize has run.
 */
package com.callalin.platform.stat.analytics.storage;

import com.callalin.platform.stat.analytics.core.NPAExecutorService;
import com.callalin.platform.stat.analytics.core.NPALogFileInteractor;
import com.callalin.datasdk.core.NPALogInfo;
import com.callalin.datasdk.core.NPALogManager;
import com.callalin.datasdk.core.NPATimeManager;
import com.callalin.datasdk.delivery.NXDDeliveryManager;
import com.callalin.platform.stat.analytics.exception.NPADatabaseException;
import com.callalin.platform.stat.analytics.exception.NPAExceptionManager;
import com.callalin.platform.stat.analytics.feature.offline.NPAOfflineInfo;
import com.callalin.datasdk.log.NXPLog;
import com.callalin.platform.stat.analytics.storage.mapper.NPALogMapper;
import com.callalin.platform.stat.analytics.util.NPAFileManager;
import com.callalin.datasdk.util.NPALogger;
import com.callalin.datasdk.util.NPAStringUtil;

import java.util.List;
import java.util.Map;

public class NPALogRepositoryImpl implements NPALogRepository {
    /**
     * Assigned only by initialize, so getInstance returns null before that first call.
     */
    private static NPALogRepository INSTANCE;

    /**
     * The offline limit is 50 × 1024 × 1024 = 52,428,800, while the online limit below is the
     * plain value 1000.
     */
    private static final int STORAGE_LIMIT_SIZE_OFFLINE_MODE = 50 * 1024 * 1024;
    private static final int STORAGE_LIMIT_SIZE_ONLINE_MODE = 1000;

    /**
     * Starts at the online limit. The constructor can raise it for offline mode, and
     * setStorageLimitSize can replace it later.
     */
    private int storageLimitSize = STORAGE_LIMIT_SIZE_ONLINE_MODE;
    private NPADatabase database;

    public NPALogRepositoryImpl(NPADatabase database) {
        this.database = database;
        // Offline mode is read once here, so a later mode change does not alter the limit unless
        // setStorageLimitSize is called.
        if (NPAOfflineInfo.getInstance().isOfflineModeOn()) {
            storageLimitSize = STORAGE_LIMIT_SIZE_OFFLINE_MODE;
        }
    }

    public static NPALogRepository getInstance() {
        return INSTANCE;
    }

    // Doubles single quotes so the value can sit inside a quoted SQL literal.
    private static String escapeSqlLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Reads each model's log file synchronously on the output disk IO executor, stamps the row's
     * time-sync flag, current time and country into the map, and attaches it. The list is changed
     * in place and returned as the same object; a null list comes back as null.
     */
    private List<NPALogModel> getLogModels(List<NPALogModel> logModelList) {
        if ( logModelList != null ) {
            for ( NPALogModel logModel : logModelList ) {
                NPALogFileInteractor logFileInteractor = NPALogFileInteractor.INSTANCE;

                Map<String, Object> logContentsMap = logFileInteractor.readLogFileInSync(
                        NPAExecutorService.getInstance().getOutputDiskIoExecutorService(),
                        logModel.getLogFileName());
                // A null read skips the mapping, and the model still gets null contents, so
                // callers receive every row whether or not its file was readable.
                if (logContentsMap != null) {
                    NPALogMapper.INSTANCE.mapTimeSyncAndCurrentTime(logContentsMap, logModel.isTimeSync(), logModel.getCurrentTime());
                    NPALogMapper.INSTANCE.mapToCountryName(logContentsMap, logModel.getCountryName());
                }
                logModel.setLogContents(logContentsMap);
            }
        }

        return logModelList;
    }

    /**
     * Initializes the repository singleton.
     *
     * @param databaseRepository Database to use.
     */
    public static void initialize(NPADatabase databaseRepository) {
        // Only the first call builds the instance; later calls, even with another database, leave
        // it unchanged.
        if(INSTANCE == null) {
            synchronized(NPALogRepositoryImpl.class) {
                INSTANCE = new NPALogRepositoryImpl(databaseRepository);
            }
        }
    }

    /**
     * Inserts a log_common_info row with time_diff 0 and returns the key the database reports as
     * latest. A failure returns -1 and, unlike the other methods here, only reports the exception
     * without stopping the scheduler.
     */
    @Override
    public long createLogKey() {
        long logKey = -1;
        try {
            String query = NPAStringUtil.formatWithUSLocale("INSERT INTO log_common_info (time_diff) VALUES ( %d );", 0L);
            database.executeSqlQuery(query);
            logKey = database.getLatestLogKey();
        } catch (NPADatabaseException e) {
            NPAExceptionManager.getInstance().writeException(e);
        }

        return logKey;
    }

    @Override
    public boolean deleteLogKey(long logKey) {
        boolean rc = false;

        try {
            String whereClause = NPAStringUtil.formatWithUSLocale("log_key = %d", logKey);
            int deletedRow = database.deleteSqlQuery("log_common_info", whereClause);
            // True only when exactly one row went away; an unknown key deletes 0 rows and yields
            // false.
            rc = (deletedRow == 1)? true : false;
        } catch (NPADatabaseException e) {
            NPALogManager.getInstance().stopScheduler(-1);
            NPAExceptionManager.getInstance().writeException(e);
        }

        return rc;
    }

    /**
     * Returns the window from the stored begin time to now and stores now as the next begin time.
     * Example: stored 1000, now 5000 gives a model of (1000, 5000), and 5000 is saved. On the
     * first call the stored value is 0, so a row is inserted and the model is (0, now). Returns
     * null on failure.
     */
    @Override
    public NPASummaryTimeModel fetchAndUpdateSummaryTime() {
        NPASummaryTimeModel summaryTimeModel = null;

        try {
            long summaryBeginTime = database.getSummaryBeginTime();
            long summaryEndTime = NPATimeManager.getInstance().getFixedCurrentTime();

            if (summaryBeginTime == 0) {
                String query = NPAStringUtil.formatWithUSLocale("INSERT INTO summary_sub_info ( summary_begin_time ) VALUES ( %d )", summaryEndTime);
                database.executeSqlQuery(query);
            } else {
                // Targets ROWID 1, the row inserted by the begin-time-zero branch on the first
                // call.
                String query = NPAStringUtil.formatWithUSLocale("UPDATE summary_sub_info SET summary_begin_time = %d WHERE ROWID = 1", summaryEndTime);
                database.executeSqlQuery(query);
            }

            summaryTimeModel = new NPASummaryTimeModel(summaryBeginTime, summaryEndTime);
        } catch (NPADatabaseException e) {
            NPALogManager.getInstance().stopScheduler(-1);
            NPAExceptionManager.getInstance().writeException(e);
        }

        return summaryTimeModel;
    }

    @Override
    public long getExistLogKeyExceptFor(long logKey) {
        // Stays 0 if the query throws.
        long lastLogKey = 0;

        try {
            lastLogKey = database.getExistLogKeyExceptFor(logKey);
        } catch (NPADatabaseException e) {
            NPALogManager.getInstance().stopScheduler(-1);
            NPAExceptionManager.getInstance().writeException(e);
        }

        return lastLogKey;
    }

    @Override
    public List<NPALogModel> getLatestLogInfo(int logCount) {
        List<NPALogModel> logModels = null;

        try {
            logModels = database.getLatestLogInfo(logCount);
        } catch (NPADatabaseException e) {
            NPALogManager.getInstance().stopScheduler(-1);
            NPAExceptionManager.getInstance().writeException(e);
        }

        // getLogModels still runs after a failure and simply returns the null list.
        return getLogModels(logModels);
    }

    @Override
    public int getLogCount() {
        int rc = 0;

        try {
            rc = database.getLogCount();
        } catch (NPADatabaseException e) {
            NPALogManager.getInstance().stopScheduler(-1);
            NPAExceptionManager.getInstance().writeException(e);
        }

        return rc;
    }

    @Override
    public List<NPALogModel> getLogInfo(long logKey, int logCount) {
        List<NPALogModel> logModels = null;
        try {
            logModels = database.getLogInfo(logKey, logCount);
        } catch (NPADatabaseException e) {
            NPALogManager.getInstance().stopScheduler(-1);
            NPAExceptionManager.getInstance().writeException(e);
        }

        return getLogModels(logModels);
    }

    @Override
    public long getOldestLogKey() {
        long oldestLogKey = 0;

        try {
            oldestLogKey = database.getOldestLogKey();
        } catch (NPADatabaseException e) {
            NPALogManager.getInstance().stopScheduler(-1);
            NPAExceptionManager.getInstance().writeException(e);
        }

        return oldestLogKey;
    }

    @Override
    public int getStorageLimitSize() {
        return storageLimitSize;
    }

    @Override
    public boolean insertLog(long logKey, NXPLog nxLog) {
        // The same eventTime goes into the file name, the delivery call and the database row,
        // tying all three to one instant.
        long eventTime = NPATimeManager.getInstance().getCurrentTimestamp();

        String nxLogFileName = NPAFileManager.getInstance().createNxLogFileName(
                nxLog.getSequenceNo(),
                nxLog.getSessionId(),
                eventTime);

        boolean writeSuccess = NPALogFileInteractor.INSTANCE.writeLogFileInSync(
                NPAExecutorService.getInstance().getInputDiskIoExecutorService(),
                nxLogFileName, nxLog);

        // When the file write fails, neither delivery nor the database insert happens.
        if (!writeSuccess) {
            NPALogger.e("enqueue core log fail! Database insert isn't");
            return false;
        }

        boolean rc = false;

        // A key of 0 or less, or a null or empty log type, returns false without delivery or
        // insert; the file written above stays on disk.
        if (logKey > 0 && nxLog.getLogType() != null && !nxLog.getLogType().isEmpty()) {
            long currentTimeDiff = NPATimeManager.getInstance().getTimeDiff();
            boolean isTimeSync = NPATimeManager.getInstance().isTimeSync();
            String countryName = NPALogInfo.getInstance().getCountryName();

            // Delivery runs before the database insert, so an entry is delivered even when the
            // insert then returns false.
            NXDDeliveryManager.INSTANCE.deliveryNXLog(eventTime, nxLog, isTimeSync, currentTimeDiff, countryName);

            // Nothing is caught here; the result is the database's own boolean.
            rc = database.insertLog(
                    nxLogFileName,
                    logKey, eventTime, nxLog.getLogType(),
                    nxLog.isExternalLog(), currentTimeDiff, isTimeSync, countryName);
        }

        return rc;
    }

    @Override
    public boolean insertLogKeyWithInfo(long logKey, long currentTimeDiff, boolean isTimeSync, String countryName) {
        // Starts true and is cleared only when the insert throws.
        boolean rc = true;

        try {
            database.insertLogKeyWithInfo(logKey, currentTimeDiff, isTimeSync, countryName);
        } catch (NPADatabaseException e) {
            rc = false;
            NPALogManager.getInstance().stopScheduler(-1);
            NPAExceptionManager.getInstance().writeException(e);
        }

        return rc;
    }

    @Override
    public boolean insertSummaryInfo(String nxLogType, int summaryType) {
        boolean rc = true;

        try {
            // The log type is placed in quotes after escapeSqlLiteral; summaryType goes in as a %d
            // integer.
            String insertSummaryTypeQuery = NPAStringUtil.formatWithUSLocale("INSERT INTO summary_info ( log_type, summary_type ) VALUES ( '%s', %d )", escapeSqlLiteral(nxLogType), summaryType);
            database.executeSqlQuery(insertSummaryTypeQuery);
        } catch (NPADatabaseException e) {
            rc = false;
            NPALogManager.getInstance().stopScheduler(-1);
            NPAExceptionManager.getInstance().writeException(e);
        }

        return rc;
    }

    @Override
    public Map<String, Object> popSummaryInfo() {
        // Passed straight through with no exception handling.
        return database.popSummaryInfo();
    }

    /**
     * Loads logCount rows through the database's getLogInfo and hands them to the list overload;
     * returns 0 if loading fails.
     */
    @Override
    public int removeLogInfo(int logCount, int summaryType) {
        List<NPALogModel> logModels = null;
        try {
            logModels = database.getLogInfo(logCount);
        } catch (NPADatabaseException e) {
            NPALogManager.getInstance().stopScheduler(-1);
            NPAExceptionManager.getInstance().writeException(e);
        }

        return ( logModels != null ) ? removeLogInfo(logModels, summaryType) : 0;
    }

    /**
     * Steps run in order: summary rows are inserted, file deletion is queued, then the rows are
     * deleted and their count returned. If the summary insert throws, neither deletion happens and
     * 0 is returned. File deletion is asynchronous, so it may finish after the row delete.
     */
    @Override
    public int removeLogInfo(List<NPALogModel> logModels, int summaryType) {
        int rc = 0;

        if ( logModels != null ) {
            try {
                database.insertBulkSummaryInfo(logModels, summaryType);

                NPALogFileInteractor.INSTANCE.deleteLogFileInAsync(
                        NPAExecutorService.getInstance().getOutputDiskIoExecutorService(),
                        NPALogMapper.INSTANCE.mapToLogFileName(logModels));

                rc = database.deleteLog(NPALogMapper.INSTANCE.mapToLogId(logModels));
            } catch (NPADatabaseException e) {
                NPALogManager.getInstance().stopScheduler(-1);
                NPAExceptionManager.getInstance().writeException(e);
            }
        }

        return rc;
    }

    @Override
    public int removeLogNotExistLogKey() {
        List<NPALogModel> logModels = null;
        int deleteCount = 0;

        try {
            logModels = database.getLogNotExistLogKey();
        } catch (NPADatabaseException e) {
            NPALogManager.getInstance().stopScheduler(-1);
            NPAExceptionManager.getInstance().writeException(e);
        }

        if ( logModels != null ) {
            // Rows found by this query go through the same summary-then-delete path with summary
            // type 4.
            deleteCount = removeLogInfo(logModels, 4);
        }

        return deleteCount;
    }

    @Override
    public void setStorageLimitSize(int storageLimitSize) {
        // Any value is accepted as given, replacing the mode-based default.
        this.storageLimitSize = storageLimitSize;
    }

    @Override
    public void updateCountryName(String countryName, long logKey) {
        try {
            // The country is escaped before quoting; the log key is formatted as an integer.
            String query = NPAStringUtil.formatWithUSLocale("UPDATE log_common_info SET country_name = '%s'  WHERE log_key = %d;", escapeSqlLiteral(countryName), logKey);
            database.executeSqlQuery(query);
        } catch (NPADatabaseException e) {
            NPALogManager.getInstance().stopScheduler(-1);
            NPAExceptionManager.getInstance().writeException(e);
        }
    }

    @Override
    public void updateTimeDiffAndTimeSync(long timeDiff, boolean isSyncTime, long logKey) {
        try {
            // The boolean is stored as 1 or 0.
            String query = NPAStringUtil.formatWithUSLocale("UPDATE log_common_info SET time_diff = %d, time_sync = %d  WHERE log_key = %d;", timeDiff, isSyncTime ? 1 : 0, logKey);
            database.executeSqlQuery(query);
        } catch (NPADatabaseException e) {
            NPALogManager.getInstance().stopScheduler(-1);
            NPAExceptionManager.getInstance().writeException(e);
        }
    }

    @Override
    public void vacuumDatabase() {
        try {
            database.vacuumDatabase();
        } catch (NPADatabaseException e) {
            NPALogManager.getInstance().stopScheduler(-1);
            NPAExceptionManager.getInstance().writeException(e);
        }
    }

    /**
     * Unlike the two-argument getLogInfo, this does not call getLogModels, so the models come back
     * without file contents.
     */
    @Override
    public List<NPALogModel> getLogInfo(int logCount) {
        List<NPALogModel> logModels = null;
        try {
            logModels = database.getLogInfo(logCount);
        } catch (NPADatabaseException e) {
            NPALogManager.getInstance().stopScheduler(-1);
            NPAExceptionManager.getInstance().writeException(e);
        }

        return logModels;
    }
}
