/*
 * Declares two callback interfaces for a survey screen and a holder of intent-extra key strings.
 * SurveyView covers on-screen state: progress, title, loading, content, empty and error states,
 * item lists, the keyboard and scrolling. SurveyNavigator covers going back, dismissing, showing a
 * message and launching an Intent. Neither interface holds state or fixes a call order.
 */
package io.lorralor.sdk.sectionsurvey.ui;

import android.content.Context;
import android.content.Intent;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SectionSurveyContracts {

    interface SurveyView {
        @NotNull Context getContext();
        void finish();
        void hideKeyboard();
        void scrollToPosition(@Nullable Integer questionIndex);
        void showProgress(int percent);
        void showTitle(@NotNull String title);
        void showLoading();
        void hideLoading();
        void showContent();
        void hideContent();
        void showEmpty();
        void showError(@NotNull Throwable throwable);
        void showItems(@Nullable List<?> items);
    }

    interface SurveyNavigator {
        void onBack();
        void dismiss();
        void showMessage(@Nullable String message);
        void openIntent(@NotNull Intent intent);
    }

    /**
     * Shared key strings, so the code that puts an extra and the code that reads it stay in step;
     * the private constructor leaves INSTANCE as the only object.
     */
    final class IntentExtras {
        public static final @NotNull String SURVEY_PACK_ID = "EXTRA_SURVEYPACK_ID";

        public static final @NotNull String PARTICIPANT_ID = "EXTRA_PARTICIPANT_ID";

        public static final @NotNull String SECTION_ID_IN_PROGRESS = "EXTRA_SURVEY_SECTION_ID_IN_PROGRESS";
        public static final @NotNull String SURVEY_QUESTION_ID = "EXTRA_SURVEYQUESTION_ID";

        public static final @NotNull String PACK_TYPE = "packType";

        public static final @NotNull String SCROLL_TYPE = "EXTRA_SCROLL_TYPE";

        public static final @NotNull IntentExtras INSTANCE = new IntentExtras();

        private IntentExtras() {}
    }

}
