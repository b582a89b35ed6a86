package kr.co.callalin.npaccount.auth.account;

import androidx.annotation.NonNull;

/**
 * The texts of the alert that asks the user to confirm an account deletion.
 */
public interface AccountDeletionAlertInfo {
    @NonNull String getTitle();

    @NonNull String getDescription();

    @NonNull String getQuestionText();

    @NonNull String getWarningText();

    @NonNull String getHighlightedText();

    @NonNull String getCurrentPlayingGamesText();

    @NonNull String getUpdateIntervalText();

    @NonNull String getConfirmButtonText();

    @NonNull String getCancelButtonText();
}
