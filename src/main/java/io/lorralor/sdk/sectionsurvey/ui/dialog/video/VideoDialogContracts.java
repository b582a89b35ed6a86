package io.lorralor.sdk.sectionsurvey.ui.dialog.video;

import android.content.Context;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Contracts between the video recording dialog's view and the listener it calls on user actions.
 */
public interface VideoDialogContracts {

    interface VideoDialogView2 {
        @NotNull Context getViewContext();

        // permission
        boolean isPermissionGranted();
        void enableRecording();
        void disableRecording();

        // recording lifecycle
        boolean isRecording();
        void startRecordingNow();
        void stopRecordingNow();

        // countdown / timer
        void showCountdown(int seconds);
        void hideCountdown();
        void showTimer();
        void hideTimer();
        void setTimerText(@Nullable String text);
        @Nullable Integer getMaxDuration();
        void setProgress(float progress);

        // ui
        void setRecordButtonEnabled(boolean enabled);
        void hideRecordButton();
        void showRecordButton();
        void showProgress();
        void hideProgress();
        void showPreview();
        void hideSaveButton();
        void showSaveButton();
        void setSaveEnabled(boolean enabled);

        // playback
        @Nullable String getFilePath();
        @Nullable String getVideoPath();
        void showThumbnail(@Nullable String path);
        void clearPreview();
        /**
         * Requires a non-null path; resolveFilePath may return null, so check its result before
         * passing it here.
         */
        double getDurationOf(@NotNull String filePath);
        void startPlayback();
        void pauseVideo();
        void releasePlayer();
        void setPlaybackEnabled(boolean enabled);
        @Nullable String resolveFilePath(@Nullable String filePath);

        // save
        void showSaving();
        /**
         * Any argument may be null, so the implementation must handle a missing path, name,
         * thumbnail or duration.
         */
        void saveVideo(@Nullable String videoPath, @Nullable String videoFileName, @Nullable String thumbnailBase64, @Nullable Double duration);

        // misc
        void setControlsVisible(boolean visible);
        void onRecordingStopped();
        void resetUi();
        /**
         * Nullable, so callers must handle a status that was never set.
         */
        @Nullable RecordingStatus getRecordingStatus();
        void setRecordingStatus(@Nullable RecordingStatus status);
        void setCountdown(int seconds);
    }

    interface VideoDialogListener {
        void onStartRecording();
        void onStopRecording();
        void onSave();
        void onRetry();
        void onRefresh();
        void onCancel();
        void onPlaybackChanged(boolean isPlaying);
    }
}
