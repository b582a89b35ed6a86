/*
 * Runs as a Runnable that drains stored analytics logs to the log-processor server. Each pass
 * reads the stored count, trims storage outside offline mode, loads a batch by log key, filters it
 * through NPALogVerify, posts it as NDJSON to the URL built from the static domain fields, and
 * deletes what was sent. The static fields hold the destination and retry delay shared by every
 * instance. setDomain replaces the host only when the caller's priority is not below the last
 * accepted one. When the last count read is zero, the thread blocks on a private lock until
 * notifyLogSender wakes it, and activeLogSender records which of the two states it is in.
 */
package com.callalin.platform.stat.analytics.core;

import android.os.SystemClock;

import com.callalin.platform.stat.analytics.feature.config.NPATimeSyncWorker;
import com.callalin.platform.stat.analytics.feature.offline.NPAOfflineInfo;
import com.callalin.datasdk.core.NPALogInfo;
import com.callalin.datasdk.core.NPATimeManager;
import com.callalin.datasdk.feature.sendresult.NPALogProcessingResult;
import com.callalin.datasdk.internal.NXPInternalStageManager;
import com.callalin.datasdk.feature.systemsnapshot.NPASystemInfo;
import com.callalin.platform.stat.analytics.network.NPANetwork;
import com.callalin.platform.stat.analytics.storage.NPALogModel;
import com.callalin.platform.stat.analytics.storage.NPALogRepository;
import com.callalin.platform.stat.analytics.storage.NPALogRepositoryImpl;
import com.callalin.platform.stat.analytics.storage.mapper.NPALogMapper;
import com.callalin.datasdk.util.NPAConvertUtil;
import com.callalin.datasdk.util.NPAEmptyUtil;
import com.callalin.datasdk.util.NPALogger;
import com.callalin.datasdk.util.NPAStringUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class NPALogSendWorker implements Runnable {

    public static String getDomain() {
        //protocol + "://" + host + "/" + end point
        return NPAStringUtil.formatWithUSLocale(logSendURLFormat, logProtocol, logSendHostUri, logSendEndPoint);
    }

    /*Domain  Info*/
    public static String logProtocol = "https";
    public static String logSendHostUri = "analytics.example/stream-processor-proxy/ap-northeast-1";
    public static String logSendURLFormat = "%s://%s/%s";

    /**
     * Both endpoint names are also cut from hosts passed to setDomain, so a stored host never
     * carries an endpoint path.
     */
    public static String logSendEndPoint = "client.all.secure";
    public static String logSendNewEndPoint = "api/v2/nxlogs";

    public static int PRIORITY_LOW_LEVEL = 1;
    public static int PRIORITY_MIDDLE_LEVEL = 2;
    public static int PRIORITY_HIGH_LEVEL = 3;
    /**
     * Starts at 0, below every PRIORITY_* constant, so the first setDomain with any of them can
     * succeed. Afterwards a call wins only with a priority equal to or above the stored one.
     */
    public static int priorityLevel = 0;

    public static boolean setDomain(String newDomain, int priority) {
        if (NPAEmptyUtil.isNullOrEmpty(newDomain)) {
            return false;
        }

        if (priorityLevel > priority) {
            return false;
        }

        // The scheme is split off with limit -1 so empty parts are kept. Only "http" or "https" is
        // accepted; any other scheme rejects the whole domain.
        if (newDomain.contains("://")) {
            String protocol;
            String[] splitDomain = newDomain.split("://", -1);
            protocol = splitDomain[0];
            newDomain = splitDomain[1];
            if (!setProtocol(protocol)) {
                return false;
            }
        }

        // A trailing endpoint path is cut so only the host part is stored, e.g.
        // "host/client.all.secure" becomes "host"; getDomain appends the endpoint again.
        if (newDomain.contains(logSendEndPoint)) {
            String[] splitDomain = newDomain.split("/" + logSendEndPoint);
            newDomain = splitDomain[0];
        } else if (newDomain.contains(logSendNewEndPoint)) {
            String[] splitDomain = newDomain.split("/" + logSendNewEndPoint);
            newDomain = splitDomain[0];
        }

        if (NPAEmptyUtil.isNullOrEmpty(newDomain)) {
            return false;
        }

        // The priority is recorded only on success, so a rejected call does not raise the bar for
        // later calls.
        priorityLevel = priority;
        logSendHostUri = newDomain;
        return true;
    }

    /**
     * Accepts only the exact lowercase strings "http" and "https"; "HTTPS" is rejected and the
     * current protocol is kept.
     */
    public static boolean setProtocol(String newProtocol) {
        if (NPAEmptyUtil.isNullOrEmpty(newProtocol)) {
            return false;
        }

        if (!newProtocol.equals("http") && !newProtocol.equals("https")) {
            return false;
        }

        logProtocol = newProtocol;

        return true;
    }

    /**
     * Set at the start of each run from the monotonic elapsed-realtime clock, in milliseconds
     * since boot.
     */
    public static long executeTickTime = 0;
    /**
     * Milliseconds the thread sleeps after a failed post before ending the run. It is static, so
     * setRetryDelayTime on any instance changes it for all instances.
     */
    public static int retryDelayTime = 500;

    /**
     * Caps the passes of the send loop per run. Every pass counts, including passes that only
     * switch log keys or find no verified logs.
     */
    private int retryLimitCount = 10;
    /**
     * Maximum number of logs loaded, and so posted, per request.
     */
    private int sendLimitCount = 500;

    private boolean activeLogSender;
    /**
     * Key of the current log session, read at the start of each run; removeOtherLogKey never
     * deletes it.
     */
    private long curLogKey = 0;

    /**
     * senderPeriod and sendTimeType are only stored and returned here; the default is ten seconds
     * expressed in milliseconds.
     */
    private long senderPeriod = 1000 * 10;
    /**
     * Kept across runs so the first-successful-send stage is enqueued only once per worker.
     */
    private boolean sendFirstlyOk;
    private TimeUnit sendTimeType = TimeUnit.MILLISECONDS;
    /**
     * Reset each run and toggled after each successful send, so offline mode alternates between
     * latest and key-ordered batches.
     */
    private boolean isSentLatestLog;

    /**
     * Monitor shared by waitLogSender and notifyLogSender; both change activeLogSender while
     * holding it.
     */
    private Object lock = new Object();

    NPATimeSyncWorker timeSyncWorker;

    public NPALogSendWorker(NPATimeSyncWorker timeWorker) {
        timeSyncWorker = timeWorker;
    }

    @Override
    public void run() {
        sendNxLog();
    }

    /**
     * Send up to sendLimitCount logs per request to the log-processor server.
     * Repeats while logs remain, up to retryLimitCount times.
     * If network is disconnected or sending fails, loop ending.
     * If no logs remain, waits until a new log is notified.
     */
    private void sendNxLog() {

        NPALogger.d("LogSenderWorker.run() start.");
        executeTickTime = SystemClock.elapsedRealtime();

        try {
            NPALogInfo logInfo = NPALogInfo.getInstance();
            NPAOfflineInfo offlineInfo = NPAOfflineInfo.getInstance();
            NPALogRepository logRepo = NPALogRepositoryImpl.getInstance();
            NPALogProcessingResult processingResult = NPALogProcessingResult.getInstance();

            isSentLatestLog = false;
            int remainLogCount = 0;
            int retryCount = 0;
            long loadLogKey = 0;

            curLogKey = logInfo.getCurrentLogKey();

            // A continue inside this do-while jumps to the condition, so ++retryCount still runs
            // and key switching uses up passes.
            do {
                remainLogCount = logRepo.getLogCount();

                NPALogger.d("Get Log count : " + remainLogCount);

                if (remainLogCount == 0) {
                    NPALogger.d("Remain Log count is 0. Loop break.");
                    break;
                }

                // Outside offline mode, logs beyond the storage limit are deleted first.
                if (!offlineInfo.isOfflineModeOn()) {
                    // Example: with 1200 stored and a limit of 1000, the 200 extra logs are
                    // deleted and the loop works with 1000.
                    remainLogCount = remainLogsInMaxSize(logRepo, remainLogCount, logRepo.getStorageLimitSize());
                }

                // Check network state */
                if (NPASystemInfo.getInstance().isCurrentNetworkUnavailable()) {
                    NPALogger.d("Network OFF state. Loop break.");
                    processingResult.setFirstSendTryCompletedFlag(true);
                    break;
                }

                //Retry timesync API
                if (offlineInfo.isRetryTimeSync()) {
                    NPALogger.d("Retry TimeSync API.");
                    // Blocks until the retried time sync finishes, before any log of this pass is
                    // loaded.
                    retryTimeSyncAPI();
                }

                // Start from the oldest log key; if none exists, register the current one.
                if (loadLogKey == 0) {
                    // A result of 0 means no key is stored. The current key is then registered
                    // with the current time difference, sync state and country name.
                    loadLogKey = logRepo.getOldestLogKey();
                    if(loadLogKey == 0){
                        loadLogKey = curLogKey;
                        logRepo.insertLogKeyWithInfo(loadLogKey, NPATimeManager.getInstance().getTimeDiff(), NPATimeManager.getInstance().isTimeSync(), NPALogInfo.getInstance().getCountryName());
                    }
                }

                NPALogger.d("loaded Logkey : " + loadLogKey);

                // In offline mode the latest logs are sent first, then the older ones alternately.
                List<NPALogModel> loadLogArray = null;
                if(offlineInfo.isOfflineModeOn() && !isSentLatestLog){
                    // Example: with limit 500 and 1200 stored, the first offline batch is the 500
                    // latest logs. After a successful send, the next pass loads by key, because
                    // isSentLatestLog flipped.
                    if (remainLogCount > sendLimitCount){
                        loadLogArray = logRepo.getLatestLogInfo(sendLimitCount);
                    }else{
                        loadLogArray = logRepo.getLogInfo(loadLogKey, sendLimitCount);
                    }
                }else{
                    loadLogArray = logRepo.getLogInfo(loadLogKey, sendLimitCount);
                }

                long loadedLogCount = 0;

                if (loadLogArray != null)
                    loadedLogCount = loadLogArray.size();


                processingResult.setRequestedLogCount(loadedLogCount);

                // An empty batch means loadLogKey holds no logs. A non-current key is deleted and
                // the oldest key is reloaded next pass. For the current key, another stored key is
                // tried. If none exists (-1), logs without a stored key are removed and the loop
                // ends.
                if (loadedLogCount == 0) {
                    NPALogger.d("Loaded Log Count 0.");
                    if(removeOtherLogKey(logRepo, loadLogKey, curLogKey)){
                        // A previous log key was deleted, so load the oldest key again.
                        loadLogKey = 0;
                        continue;
                    }else {
                        loadLogKey = logRepo.getExistLogKeyExceptFor(curLogKey);
                        if(loadLogKey != -1) {
                            continue;
                        }else{
                            // No stored log key matches the logs, so remove those logs.
                            logRepo.removeLogNotExistLogKey();
                            break;
                        }
                    }
                } else {
                    // Verify log contents before sending.
                    Map<String, List<NPALogModel>> verifiedResult = NPALogVerify.getInstance().logVerify(loadLogArray);

                    List<NPALogModel> failedLogModels = verifiedResult.get("failedLogModels");
                    // logVerify always puts both lists, so neither get() here returns null.
                    if(failedLogModels.size() > 0){
                        long deletedCount = logRepo.removeLogInfo(failedLogModels, 4);
                        NPALogger.d("Verification Failed, Deleted Log Count : " + deletedCount);
                    }

                    List<NPALogModel> verifiedLogModels = verifiedResult.get("successLogModels");

                    // Happens when every loaded log failed, or when the first log alone passes the
                    // bulk limit; the pass still counts toward retryLimitCount.
                    if (verifiedLogModels.isEmpty()) {
                        continue;
                    }

                    // try to send network to log-processor server.
                    boolean resultNetwork = tryNetwork(verifiedLogModels);

                    sendSuccessResult(processingResult, resultNetwork);

                    // The helper returns the updated flag by value, so it must be stored back
                    // here.
                    sendFirstlyOk = sendFirstlyStability(resultNetwork, sendFirstlyOk);

                    // A failed post sleeps retryDelayTime and ends this run; the logs stay stored
                    // for a later run.
                    if (networkFailure(resultNetwork)) {
                        break;
                    }

                    isSentLatestLog = !isSentLatestLog;
                    // Sent logs are deleted after a successful transmission.
                    int deletedLogCount = logRepo.removeLogInfo(verifiedLogModels, 3);

                    NPALogger.d("Log Send OK! So Transmitted Logs Delete! Sent Success Count : " + verifiedLogModels.size() + ", Deleted LogCount : " + deletedLogCount);

                    processingResult.addSentLogCount(verifiedLogModels.size());
                }

            } while (remainLogCount > 0 && ++retryCount < retryLimitCount);

            // Waiting happens only when the last count read was zero. A run ending on the retry
            // limit, a send failure, an unavailable network or orphan removal returns without
            // waiting.
            if (remainLogCount == 0) {
                NPALogger.d("Remain Log count is 0. wait logSender....");
                waitLogSender();
            }

        } catch (Exception e) {
            NPALogger.e("NxLogSendWorker.run(), Error : " + e.toString());
        }

        NPALogger.d("LogSenderWorker.run() completed!");
    }

    /**
     * Deletes loadLogKey only when it differs from logKey and returns the repository's result. For
     * the current key it returns false without touching storage.
     */
    public boolean removeOtherLogKey(NPALogRepository logRepo, long loadLogKey, long logKey) {
        boolean returnValue = false;
        if (loadLogKey != logKey) {
            returnValue = logRepo.deleteLogKey(loadLogKey);
            NPALogger.d("Loaded Log Key is previous Log Key.");
        }
        return returnValue;
    }

    /**
     * Delete the remaining logs beyond Maximum Log Count
     *
     * @param logRepo           NPALogRepositoryImpl storage instance
     * @param remainedLogsCount remained logs count in  storage
     * @param storageLimitSize  maximum number of logs kept in storage
     * @return log count remaining after deletion
     */
    public int remainLogsInMaxSize(NPALogRepository logRepo, int remainedLogsCount, int storageLimitSize) {

        int maxLogCount = storageLimitSize;

        //If saved Log count is bigger than Maximum Log Count then oldest remained Logs will be deleted.
        if (remainedLogsCount > maxLogCount) {
            int deleteCount = remainedLogsCount - maxLogCount;

            NPALogger.d("LogCount better than Limit Count. Will delete log Count : " + deleteCount);

            // The returned count assumes all extra logs were deleted, while the processing result
            // receives the count the repository actually reports.
            long deletedLogCount = logRepo.removeLogInfo(deleteCount, 4);

            NPALogger.d("NxLogCreator is Deleted! NxLogCreator is only remained until " + maxLogCount);
            NPALogProcessingResult.getInstance().addDeletedLogCount(deletedLogCount);
            remainedLogsCount = maxLogCount;
        }

        return remainedLogsCount;
    }

    /**
     * Sending logs to a log-processor
     *
     * @param logArray Log array to send
     * @return whether the logs were sent
     */
    public boolean tryNetwork(List<NPALogModel> logArray) {

        // An empty list is reported as a failure without any request.
        if (logArray.isEmpty()) {
            return false;
        }

        // Each model is mapped to its content map and the list is joined as newline-delimited
        // JSON, one log per line, then posted to the current getDomain() URL.
        List<Map<String, Object>> logContentsList = NPALogMapper.INSTANCE.mapToLogContents(logArray);
        String ndJsonLogString = NPAConvertUtil.convertJsonToNdjson(logContentsList);
        return NPANetwork.getInstance().postNxLog(ndJsonLogString, getDomain());
    }

    /**
     * Sets the first-try flag on the first call. It records only the latest result, overwriting
     * the result of earlier passes.
     */
    public void sendSuccessResult(NPALogProcessingResult result, boolean resultNetwork) {
        if (!result.isFirstSendTryCompletedFlag()) {
            result.setFirstSendTryCompletedFlag(true);
        }

        result.setSendSuccess(resultNetwork);

    }

    /**
     * Gets and returns the flag by value. The stage is enqueued only on the change from false to
     * true, so later successes do nothing.
     */
    public boolean sendFirstlyStability(boolean resultNetwork, boolean sendFirstlyOk) {
        if (!sendFirstlyOk && resultNetwork) {
            NPALogger.d("Succeeded to send NXLog for the first time.");
            sendFirstlyOk = true;
            NXPInternalStageManager.INSTANCE.enqueueInternalStage(NXPInternalStageManager.INTERNAL_STAGE_CODE_SEND_FIRST_LOG);
        }

        return sendFirstlyOk;
    }

    /**
     * If network is had problem, delay Logsender thread
     *
     * @param resultNetwork
     * @return true if sending failed
     */
    public boolean networkFailure(boolean resultNetwork) {
        // Sleeps on the calling thread. An interrupt only cuts the sleep short, and failure is
        // still reported.
        if (!resultNetwork) {
            try {
                NPALogger.d("Log not sent. delay sleeping.....time(ms) : " + retryDelayTime);
                Thread.sleep(retryDelayTime);
            } catch (InterruptedException e) {
                NPALogger.e("Interrupt Exception : " + e.getMessage());
            }
            return true;
        }

        return false;
    }

    // Waiting until new log creation notification
    public void waitLogSender() {
        NPALogger.i("Wait LogSender!");
        try {
            // Re-checks the stored count under the lock, so logs stored after the loop's last
            // count make it return instead of waiting. The flag is cleared before waiting, and
            // notifyLogSender sets it again under the same lock.
            synchronized (lock) {
                if (NPALogRepositoryImpl.getInstance().getLogCount() > 0) {
                    return;
                }
                setActiveLogSender(false);
                // A single wait with no loop: the method returns after any notifyAll or interrupt,
                // and run() then ends.
                lock.wait();
            }
        } catch (InterruptedException e) {
            NPALogger.e("waitLogSender(), InterruptedException : " + e.getMessage());
            // An interrupt ends the wait, so the sender is marked active again.
            setActiveLogSender(true);
        }
    }

    // Notify a new log create
    public void notifyLogSender() {
        NPALogger.i("Notify LogSender!");
        try {
            // Wakes a thread blocked in waitLogSender. If none is waiting, the notification has no
            // effect, but the flag still reads active.
            synchronized (lock) {
                setActiveLogSender(true);
                lock.notifyAll();
            }
        } catch (Exception e) {
            NPALogger.e("notifyLogSender(), Exception : " + e.getMessage());
            setActiveLogSender(false);
        }
    }


    public void retryTimeSyncAPI() {
        ExecutorService service = NPAExecutorService.getInstance().getCachedExecutorService();

        try {
            // The worker is set to one attempt and Future.get() blocks until it finishes. An
            // exception from it arrives through get() and is only logged; the limit stays at 1
            // afterwards.
            timeSyncWorker.setRetryLimit(1);

            Future<?> retryStatus = service.submit(timeSyncWorker);
            retryStatus.get();
        } catch (Exception e) {
            NPALogger.e("retryTimeSyncAPI(), Exception : " + e.getMessage());
        }

    }

    public boolean isActiveLogSender() {
        return activeLogSender;
    }

    public long getSenderPeriod() {
        return senderPeriod;
    }

    public TimeUnit getSendTimeType() {
        return sendTimeType;
    }

    public void setActiveLogSender(boolean activeLogSender) {
        this.activeLogSender = activeLogSender;
    }

    public void setSenderPeriod(long senderPeriod) {
        this.senderPeriod = senderPeriod;
    }

    public void setSendTimeType(TimeUnit sendTimeType) {
        this.sendTimeType = sendTimeType;
    }

    /**
     * A null value keeps the current delay.
     */
    public void setRetryDelayTime(Integer retryDelayTime) {
        if (retryDelayTime != null)
            NPALogSendWorker.retryDelayTime = retryDelayTime;
    }

    public void setSendLimitCount(int sendLimitCount) {
        // Zero or negative limits are ignored, so a batch always allows at least one log.
        if (sendLimitCount <= 0)
            return;

        this.sendLimitCount = sendLimitCount;
    }
}
