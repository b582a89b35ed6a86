package com.callalin.platform.stat.analytics.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Executors of the log pipeline: one for short tasks, one each for writing and reading log files.
 */
public class NPAExecutorService {
    private static final NPAExecutorService INSTANCE = new NPAExecutorService();

    private final ExecutorService cachedExecutorService = Executors.newCachedThreadPool();
    private final ExecutorService inputDiskIoExecutorService = Executors.newSingleThreadExecutor();
    private final ExecutorService outputDiskIoExecutorService = Executors.newSingleThreadExecutor();

    public static NPAExecutorService getInstance() {
        return INSTANCE;
    }

    public ExecutorService getCachedExecutorService() {
        return cachedExecutorService;
    }

    public ExecutorService getInputDiskIoExecutorService() {
        return inputDiskIoExecutorService;
    }

    public ExecutorService getOutputDiskIoExecutorService() {
        return outputDiskIoExecutorService;
    }
}
