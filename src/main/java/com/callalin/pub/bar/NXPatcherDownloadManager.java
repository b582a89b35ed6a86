/*
 * Runs patch-file downloads on a fixed-size thread pool and relays their events to the download
 * service. requestDownload creates one task per file, keys it in a concurrent map by the group
 * joined with the file's path, and records which final path each temporary ".nx" file belongs to,
 * so the task callbacks can turn a temp path back into that id. While in PROGRESS, completions
 * move the temp file to its target and errors and progress are forwarded. After cancelAll,
 * completion and cancel-error callbacks drain the map instead, and whichever empties it nulls the
 * map and shuts the pool down.
 */
package com.callalin.pub.bar;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NXPatcherDownloadManager implements NXPatcherDownloadCallback {

    /**
     * Gates forwarding: once CANCELED, progress stops being reported and completions and errors
     * drain the task map instead.
     */
    enum ManagerStatus {
        PROGRESS(200), CANCELED(201);
        private int status;

        ManagerStatus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }
    }

    /**
     * Becomes null once it empties after cancelAll, which is why callers test it for null.
     */
    private Map<String, NXPatcherDownloadTask> mDownloadTaskMap;
    private NXPatcherDownloadService.DownloadServiceCallBack mDownloadServiceCallback;
    private ExecutorService downloadManagerThreadPool;
    /**
     * Bytes received by all tasks combined, changed only under mProgressLock because several pool
     * threads report at once; requestDownload does not reset it.
     */
    private long mDownloaded;
    private final Object mProgressLock = new Object();
    /**
     * Maps "group/tempPath.nx" to the group-combined final path; written by requestDownload, read
     * to translate a task's temp path.
     */
    private Map<String, String> mDownloadFileMappingInfo;
    private ManagerStatus mStatus;
    private String mTempDirectoryPath;

    NXPatcherDownloadManager(Context context, NXPatcherDownloadService.DownloadServiceCallBack callBack, final int maxThreadCount) {
        downloadManagerThreadPool = Executors.newFixedThreadPool(maxThreadCount);
        mDownloadTaskMap = new ConcurrentHashMap<>();
        mDownloadServiceCallback = callBack;
        mDownloaded = 0;
        mTempDirectoryPath = NXFileManager.getTempFileDownloadPath(context, null).getAbsolutePath();
        if (mDownloadFileMappingInfo == null) {
            mDownloadFileMappingInfo = new ConcurrentHashMap<>();
        }
        mStatus = ManagerStatus.PROGRESS;
    }

    /**
     * Strips the temp directory and a slash from the task's absolute path and looks the rest up,
     * so "<temp>/main/img/h-a.png.nx" becomes the key "main/img/h-a.png.nx". A null path, an
     * unmapped key or a blank entry all give "".
     */
    private String getOriginFile(String fullPath) {
        if (fullPath == null) {
            return "";
        }

        String fileName = fullPath.replace(mTempDirectoryPath + "/", "");
        String filePath = mDownloadFileMappingInfo.get(fileName);

        if (filePath == null || filePath.trim().isEmpty()) {
            return "";
        }

        return filePath;
    }

    private String getOriginFilePath(String fullPath) {
        String downloadedFilePath = getOriginFile(fullPath);

        if (downloadedFilePath.trim().isEmpty()) {
            return "";
        }

        return NXFileManager.pathCombine(mTempDirectoryPath, downloadedFilePath);
    }

    /**
     * The mapped value is built by the same pathCombine(group, path) as the id in requestDownload,
     * so it finds the task's entry.
     */
    private String getTaskId(String fullPath) {
        return getOriginFile(fullPath);
    }

    /**
     * Only a task in STARTED or PROGRESS counts; a queued, finished or failed entry under the same
     * id gets replaced.
     */
    private boolean isTaskIdExists(String taskId) {
        if (mDownloadTaskMap.containsKey(taskId)) {
            NXPatcherDownloadTask task = mDownloadTaskMap.get(taskId);
            if (task != null) {
                return task.isRunning();
            }
        }
        return false;
    }

    /**
     * Moves the temp file to the resolved target and returns the target; with no mapping nothing
     * moves and "" is returned.
     */
    private String recoverDownloadedFilePath(String fullPathFrom) {
        String filePath = getOriginFilePath(fullPathFrom);
        if (!filePath.isEmpty()) {
            NXFileManager.moveFile(fullPathFrom, filePath);
        }

        return filePath;
    }

    /**
     * CANCELED is set before the loop so later task callbacks switch to draining; only running
     * tasks are flagged, and a second call finds CANCELED already set and does nothing.
     */
    void cancelAll() {
        if (mDownloadTaskMap != null && mStatus != ManagerStatus.CANCELED) {
            mStatus = ManagerStatus.CANCELED;
            synchronized (this) {
                for (NXPatcherDownloadTask downloadTask : mDownloadTaskMap.values()) {
                    if (downloadTask != null && downloadTask.isRunning()) {
                        downloadTask.cancel();
                    }
                }
            }
            mDownloadServiceCallback.onCancel();
        }
    }

    boolean isCanceled() {
        return mStatus.equals(ManagerStatus.CANCELED);
    }

    boolean isManagerRunning() {
        return (mDownloadTaskMap != null && mStatus.equals(ManagerStatus.PROGRESS));
    }

    @Override
    public void onComplete(String fullPath) {
        if (mDownloadTaskMap != null) {
            mDownloadTaskMap.remove(getTaskId(fullPath));
        }

        // The lock plus the null check lets only the caller that first sees the map empty drop it
        // and shut the pool down.
        if (mStatus.equals(ManagerStatus.CANCELED)) {
            synchronized (this) {
                if (mDownloadTaskMap != null && mDownloadTaskMap.isEmpty()) {
                    mDownloadTaskMap = null;
                    downloadManagerThreadPool.shutdown();
                }
            }
        } else {
            mDownloadServiceCallback.onComplete(recoverDownloadedFilePath(fullPath));
        }
    }

    @Override
    public void onError(String fullPath, int errorCode, String errorMessage) {
        // During cancellation only tasks flagged as canceled are drained. Otherwise the error goes
        // to the service with the target path, which is "" when the task reported a null path.
        if (mStatus.equals(ManagerStatus.CANCELED)) {
            NXPatcherDownloadTask task = mDownloadTaskMap.get(getTaskId(fullPath));
            if (task == null) {
                return;
            }

            if (task.isCanceled()) {
                mDownloadTaskMap.remove(getTaskId(fullPath));
                synchronized (this) {
                    if (mDownloadTaskMap != null && mDownloadTaskMap.isEmpty()) {
                        mDownloadTaskMap = null;
                        downloadManagerThreadPool.shutdown();
                    }
                }
            }
        } else {
            String filePath = getOriginFilePath(fullPath);
            mDownloadServiceCallback.onError(filePath, errorCode, errorMessage);
        }
    }

    @Override
    public void onPause(String fullPath, long downloadedSize) {
        // The task is dropped and the service told whatever the manager state, with 0 passed as
        // the size.
        if (mDownloadTaskMap != null) {
            mDownloadTaskMap.remove(getTaskId(fullPath));
        }

        String filePath = getOriginFilePath(fullPath);
        mDownloadServiceCallback.onPause(filePath, 0);
    }

    @Override
    public void onProgress(long downloadingSize) {
        long downloaded;
        synchronized (mProgressLock) {
            mDownloaded += downloadingSize;
            downloaded = mDownloaded;
        }
        if (mStatus.equals(ManagerStatus.PROGRESS)) {
            mDownloadServiceCallback.onProgress(downloaded);
        }
    }

    void requestDownload(Context context, NXPatcher.File patcherFile) {
        String path;
        String partialTempFilePath;
        String url;

        mStatus = ManagerStatus.PROGRESS;

        mDownloadServiceCallback.setPaused(false);

        // A file in NeedBDiffDownload fetches its diff file instead; either way the temp name
        // gains ".nx" and the id uses the real path.
        if (patcherFile.getFileState() == NXPatcherFile.FileState.NeedBDiffDownload) {
            path = patcherFile.getBDiffFile().getPath();
            partialTempFilePath = patcherFile.getBDiffFile().getTempFilePath() + ".nx";
            url = patcherFile.getBDiffFile().getFullPath();
        } else {
            path = patcherFile.getPath();
            partialTempFilePath = patcherFile.getTempFilePath() + ".nx";
            url = patcherFile.getFullPath();
        }

        String taskId = NXFileManager.pathCombine(patcherFile.getGroupName(), path);

        if (isTaskIdExists(taskId)) {
            return;
        }

        // This key must equal the task's download path minus the temp directory and slash, as
        // getOriginFile expects.
        mDownloadFileMappingInfo.put(patcherFile.getGroupName() + "/" + partialTempFilePath, NXFileManager.pathCombine(patcherFile.getGroupName(), path));
        String downloadTempPath = NXFileManager.pathCombine(patcherFile.getGroupName(), partialTempFilePath);
        downloadTempPath = NXFileManager.getTempFileDownloadPath(context, downloadTempPath).getAbsolutePath();

        NXLog.i(String.format("%s | %s will download by patcher.", path, downloadTempPath));
        NXPatcherDownloadTask task = new NXPatcherDownloadTask(downloadTempPath, url, this, context);
        mDownloadTaskMap.put(taskId, task);
        downloadManagerThreadPool.submit(task);
    }

    /**
     * Returns -1 once the map has been dropped after a cancel.
     */
    int size() {
        return mDownloadTaskMap != null ? mDownloadTaskMap.size() : -1;
    }
}
