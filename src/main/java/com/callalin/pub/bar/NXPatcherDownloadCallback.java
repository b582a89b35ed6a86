package com.callalin.pub.bar;

/**
 * How a download task reports back. Paths are the task's full temp file paths.
 */
interface NXPatcherDownloadCallback {
    void onComplete(String fullPath);

    void onError(String fullPath, int errorCode, String errorMessage);

    void onPause(String fullPath, long downloadedSize);

    void onProgress(long downloadingSize);
}
