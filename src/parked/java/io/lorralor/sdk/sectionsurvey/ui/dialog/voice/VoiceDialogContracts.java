package io.lorralor.sdk.sectionsurvey.ui.dialog.voice;

import android.content.Context;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Contracts between the voice recording dialog's view and the listener it calls on user actions.
 */
public interface VoiceDialogContracts {

    interface VoiceDialogView2 {
        @NotNull Context getViewContext();

        // permission
        void showPermissionRequest();
        void hidePermissionRequest();
        boolean isPermissionGranted();
        void enableRecording();
        void disableRecording();

        // recording lifecycle
        void startRecordingNow();
        void stopRecordingNow();
        /**
         * Never null, unlike the video dialog's status, so a state must always be available.
         */
        @NotNull VoiceDialogView.VoiceRecordingStatus getRecordingState();
        void setRecordingState(@NotNull VoiceDialogView.VoiceRecordingStatus state);

        // timer
        void resetTimer();
        @Nullable String getTimerText();
        void startTimer();
        /**
         * Whole seconds here, while getElapsedSeconds returns a fractional value.
         */
        void setDuration(int seconds);
        int getMaxSeconds();
        void setStatusText(@Nullable String text);
        @Nullable String getStatusText();

        // ui
        void setRecordButtonEnabled(boolean enabled);
        void showRecordingStarted();
        void hideRecordingStarted();
        void showCountdown();
        void hideCountdown();
        void showLevel(int level);
        void showSaveButton();
        void hideSaveButton();
        void setSaveEnabled(boolean enabled);
        void showError();
        void hideError();
        void showLoading();
        void hideLoading();

        void pauseRecording();
        void resumeRecording();
        double getElapsedSeconds();
        void releaseRecorder();
        void clearRecording();
        void updateProgress(int seconds);

        // misc
        void setControlsVisible(boolean visible);
        void showFileName(@Nullable String fileName);
        /**
         * Any argument may be null, so the implementation must handle a missing path, name,
         * transcription or duration.
         */
        void saveRecording(@Nullable String filePath, @Nullable String filePathName, @Nullable String transcription, @Nullable Double durationSeconds);
    }

    interface VoiceDialogListener {
        void onRecordStart();
        void onRecordStop();
        void onRetry();
        void onRefresh();
        void onCancel();
        void onRecordCancel();
    }
}
