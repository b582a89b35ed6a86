package com.callalin.pub.bar;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Downloads the files listed in NXFileManager's download files info into Temp/<group>/<path>, in
 * the foreground with a progress notification, and moves them to Resource/<path> once every file
 * is there. A cut download pauses; it resumes when the network comes back or the service is
 * started again. The service stops when every file is in place, on an error, or on cancel;
 * progress and the end go to NXPatcher's listener.
 */
public class NXPatcherDownloadService extends Service {

    interface IBroadcastReceiverCallback {
        void onConnectivityChanged();
    }

    interface DownloadServiceCallBack {
        void onCancel();

        void onComplete(String fullPath);

        void onError(String fullPath, int errorCode, String errorMessage);

        void onPause(String fullPath, long downloadedSize);

        void onProgress(long downloaded);

        void setPaused(boolean paused);
    }

    private static final int MAX_THREAD_COUNT = 4;
    private static final int NOTIFICATION_ID = 18324;
    private static final String CHANNEL_ID = "patch_notification_channel";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<String> remaining = new HashSet<>();
    // Files found with their hash in Temp, Resource or the streaming assets, so none is fetched or hashed again.
    private final Set<NXPatcher.File> inPlace = new HashSet<>();
    private List<NXPatcher.File> files;
    private long totalSize;
    private boolean paused;

    private NXPatcherDownloadManager downloadManager;
    private NXBroadcastReceiver receiver;
    private NXPatcherNotificationBuilder notificationBuilder;
    private NotificationManager notificationManager;

    /**
     * Task callbacks come from the download threads; they are handled on the main thread.
     */
    private final DownloadServiceCallBack callBack = new DownloadServiceCallBack() {
        @Override
        public void onCancel() {
            mainHandler.post(() -> stopSelf());
        }

        @Override
        public void onComplete(String fullPath) {
            mainHandler.post(() -> {
                remaining.remove(fullPath);
                if (remaining.isEmpty() && !paused) {
                    notifyEnd(null);
                }
            });
        }

        @Override
        public void onError(String fullPath, int errorCode, String errorMessage) {
            mainHandler.post(() -> {
                NXLog.e("Download of " + fullPath + " failed: " + errorCode + " " + errorMessage);
                notifyEnd(new NXPatcher.Error(errorCode, errorMessage));
            });
        }

        @Override
        public void onPause(String fullPath, long downloadedSize) {
            mainHandler.post(() -> {
                paused = true;
                notifyProgress(localized(NXPatcherLocalizationManager.LocalizationKeyDownloadPausedMessage, "Download paused."), 0);
            });
        }

        @Override
        public void onProgress(long downloaded) {
            mainHandler.post(() -> {
                notifyProgress(localized(NXPatcherLocalizationManager.LocalizationKeyDownloadProgressMessage, "Downloading..."), downloaded);
                NXPatcher.progress(downloaded, totalSize);
            });
        }

        @Override
        public void setPaused(boolean paused) {
            NXPatcherDownloadService.this.paused = paused;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        NXPatcher.context = getApplicationContext();

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, NXSystemInfo.getAppName(this), NotificationManager.IMPORTANCE_LOW));
        }
        notificationBuilder = new NXPatcherNotificationBuilder(this);
        startForeground(NOTIFICATION_ID, notificationBuilder.buildForegroundNotification(this));

        downloadManager = new NXPatcherDownloadManager(this, callBack, MAX_THREAD_COUNT);
        receiver = new NXBroadcastReceiver(connectivityCallback);
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        files = NXFileManager.loadDownloadFilesInfo(this);
        if (files == null) {
            stopSelf();
            return START_NOT_STICKY;
        }

        totalSize = 0;
        for (NXPatcher.File file : files) {
            totalSize += file.getSize();
        }
        requestMissingFiles();
        return START_NOT_STICKY;
    }

    /**
     * Requests every listed file that is not yet in Temp, Resource or the streaming assets with its
     * hash. A partial download goes on from where it stopped. On a network the config does not allow
     * (no network, or a mobile one without allowCellular) the download stays paused until the
     * connectivity callback sees an allowed one.
     */
    private void requestMissingFiles() {
        List<NXPatcher.File> missing = new ArrayList<>();
        for (NXPatcher.File file : files) {
            String path = file.getFileState() == NXPatcherFile.FileState.NeedBDiffDownload ? file.getBDiffFile().getPath() : file.getPath();
            String fullPath = NXFileManager.getTempFileDownloadPath(this, NXFileManager.pathCombine(file.getGroupName(), path)).getAbsolutePath();
            if (file.getFileState() != NXPatcherFile.FileState.NeedBDiffDownload && NXFileManager.fileExistsOnLocal(this, file, true)) {
                remaining.remove(fullPath);
                inPlace.add(file);
                continue;
            }
            remaining.add(fullPath);
            missing.add(file);
        }

        if (remaining.isEmpty()) {
            notifyEnd(null);
        } else if (!NXSystemInfo.isAvailableNetworkStateWithConfig(this)) {
            callBack.onPause(null, 0);
        } else {
            for (NXPatcher.File file : missing) {
                downloadManager.requestDownload(this, file);
            }
        }
    }

    /**
     * Kept here because the receiver holds it only weakly.
     */
    private final IBroadcastReceiverCallback connectivityCallback = () -> {
        if (paused && files != null && NXSystemInfo.isAvailableNetworkStateWithConfig(this)) {
            notifyProgress(localized(NXPatcherLocalizationManager.LocalizationKeyDownloadContinueMessage, "Continuing the download..."), 0);
            requestMissingFiles();
        }
    };

    @Override
    public void onTimeout(int startId, int fgsType) {
        downloadManager.cancelAll();
        notifyEnd(new NXPatcher.Error(NXPatcher.Error.CODE_TIMED_OUT,
                localized(NXPatcherLocalizationManager.LocalizationKeyErrorServiceTimeout, "The download service ran out of time.")));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        downloadManager.cancelAll();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private String localized(String key, String defaultString) {
        return NXPatcherLocalizationManager.getLocalizedString(this, key, defaultString);
    }

    private void notifyProgress(String text, long downloaded) {
        int percent = totalSize > 0 ? (int) Math.min(100, downloaded * 100 / totalSize) : 0;
        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.buildProgressNotification(this, text, text, percent, 100));
    }

    /**
     * A null error is completion: the files in Temp with their hash move into the Resource directory
     * first and Temp is emptied. A downloaded file without its hash makes it the download-failed error.
     */
    private void notifyEnd(NXPatcher.Error error) {
        if (error == null) {
            for (NXPatcher.File file : files) {
                if (NXFileManager.fileExistsOnTempPath(this, file, true)) {
                    NXFileManager.moveTempFileToResource(this, file.getGroupName(), file.getPath());
                } else if (!inPlace.contains(file)) {
                    error = NXPatcher.Error.downloadFail();
                }
            }
        }
        if (error == null) {
            NXFileManager.deleteAllTemp(this);
        }
        stopForeground(true);
        notificationManager.notify(NOTIFICATION_ID, error == null
                ? notificationBuilder.buildCompleteNotification(this, localized(NXPatcherLocalizationManager.LocalizationKeyDownloadCompletedMessage, "Download complete."))
                : notificationBuilder.buildFailNotification(this, error.getMessage() == null ? "" : error.getMessage()));
        NXPatcher.ended(error);
        stopSelf();
    }
}
