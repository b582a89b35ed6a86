/*
 * Declares the callback surfaces of a video-recording dialog. Two view interfaces list what can be
 * asked of the screen: permission, countdown, timer, record and save buttons, preview, playback
 * and saving. A listener covers the user's actions: the ready countdown, save, submit, refresh,
 * cancel and camera choice. None of them holds state; the current RecordingStatus is read and
 * written through the view, so the implementer owns it.
 */
package io.lorralor.sdk.sectionsurvey.ui.dialog.video;

import android.content.Context;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface VideoDialogContracts {

    /**
     * Finer-grained than VideoDialogContract: recording is started and stopped directly here, and
     * the status can be both read and set.
     */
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
        /**
         * Nullable here, unlike the int getMaxDuration of VideoDialogContract, so callers must
         * handle an absent limit.
         */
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
         * Takes a non-null path and returns the duration as a double; the unit is left to the
         * implementer.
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
         * All four arguments are nullable, so the implementer must accept a save with any of them
         * missing.
         */
        void saveVideo(@Nullable String videoPath, @Nullable String videoFileName, @Nullable String thumbnailBase64, @Nullable Double duration);

        // misc
        void setControlsVisible(boolean visible);
        void onRecordingStopped();
        void resetUi();
        @Nullable RecordingStatus getRecordingStatus();
        void setRecordingStatus(@Nullable RecordingStatus status);
        void setCountdown(int seconds);
    }

    /** What the video dialog shows and does for its presenter (implemented by VideoDialogView). */
    interface VideoDialogContract {
        void enableSubmit(boolean enable);
        void showSaving();
        void hideStopRecordBtn();
        /**
         * Read side of the status; updateCurrentStatus is the write side, and both allow null.
         */
        @Nullable RecordingStatus getRecordingStatus();
        @NotNull Context getViewContext();
        void updateCurrentStatus(@Nullable RecordingStatus status);
        void setRecordSecBackground(int drawable);
        void setRecordProgressbar(int currentMils);
        void hideCameraProgressbar();
        void resetRecordProgressbar();
        void hideRecordSec();
        void requestStopRecord();
        void setRecordButtonEnabled(boolean enabled);
        void dismissDialog();
        void showRecordButton();
        void showStopRecordBtn();
        void showCameraProgressbar();
        void showRecordSec();
        void finishRecording();
        void buildRecorder();
        void stopCameraRecorder();
        /**
         * Together with getFilePath and deleteVideoFile, this lets callers check for, locate and
         * discard a recording through the view alone.
         */
        boolean hasVideoFile();
        void startCameraRecorder(@Nullable String path);
        @Nullable String getFilePath();
        void deleteVideoFile();
        void hideStartVideoBtn();
        void resetRecordSec();
        void resetRecorder();
        double getDurationOf(@NotNull String videoFilePath);
        int getMaxDuration();
        void hideSubmitBtn();
        void setEnableStopRecordBtn(boolean condition);
        void showStartVideoBtn();
        boolean isFrontCamSelected();
        void setCamDirectionAlpha(float alpha);
        void setEnabledRefreshRecordBtn(boolean condition);
        void setRecordSec(@Nullable String sec);
        @NotNull String getQuestionId();
        void sendEmptyResult();
        /**
         * Same shape as the saveVideo of VideoDialogView2, three nullable strings and a nullable
         * Double, but with different parameter names, so arguments must follow this declaration's
         * order.
         */
        void saveVideo(@Nullable String message, @Nullable String questionId, @Nullable String filePath, @Nullable Double duration);
        @Nullable String resolveFilePath(@Nullable String filePath);
    }

    /**
     * The boolean of onRecordWithCamera is the only data that any listener method carries.
     */
    interface VideoDialogListener {
        void onStartReadyCount();
        void onStopReadyCount();
        void onSave();
        void onSubmit();
        void onRefresh();
        void onCancel();
        void onRecordWithCamera(boolean front);
    }
}
