/*
 * Declares the callback surface of a voice-recording dialog. The view interface lists what can be
 * asked of the screen: status text, timer, countdown, level and progress, save, playback, loading,
 * errors, the permission prompt, and pausing or resuming. A listener carries the user's submit,
 * stop, retry, refresh and cancel actions. Recording state is kept by the implementer and
 * exchanged as VoiceDialogView.VoiceRecordingStatus.
 */
package io.lorralor.sdk.sectionsurvey.ui.dialog.voice;

import android.content.Context;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface VoiceDialogContracts {

    interface VoiceDialogContract {
        void showWaiting();
        /**
         * The getter never returns null while the setter accepts null, so the implementer must
         * turn a null input into some non-null text.
         */
        @NotNull String getStatusText();
        void setStatusText(@Nullable String s);
        @Nullable String getTimerText();
        void resetTimer();
        void setRecordingState(@NotNull VoiceDialogView.VoiceRecordingStatus status);
        @NotNull VoiceDialogView.VoiceRecordingStatus getRecordingState();
        void showRecordingStarted();
        void hideRecordingStarted();
        void showCountdown();
        void hideCountdown();
        void showSaveButton();
        void hideSaveButton();
        int getMaxSeconds();
        void setRecordButtonEnabled(boolean condition);
        void showProcessing();
        void showLevel(int currentMils);
        void hideProcessing();
        void updateProgress(int drawable);
        void stopPlayback();
        void startPlayback();
        void hideLoading();
        void showLoading();
        /**
         * All four arguments are nullable, so a save may arrive without a name, extension,
         * language or duration.
         */
        void saveRecording(@Nullable String fileName, @Nullable String fileExt, @Nullable String language, @Nullable Double duration);
        void setSaveEnabled(boolean condition);
        void clearRecording();
        void showFileName(@Nullable String sec);
        @NotNull Context getViewContext();
        void setControlsVisible(boolean condition);
        double getElapsedSeconds();
        boolean isPlaying();
        void releaseRecorder();
        void showError();
        void hideError();
        void showPermissionRequest();
        void hidePermissionRequest();
        void setDuration(int progress);
        void pauseRecording();
        void resumeRecording();
    }

    interface VoiceDialogListener {
        void onSubmit();
        void onRecordStop();
        void onRetry();
        void onRefresh();
        void onCancel();
        void onRecordCancel();
    }
}
