/*
 * Stores a radio button, its activity, position, container and answer question at construction.
 * Each checked-state change, whether checking or unchecking, is forwarded with the button and flag
 * to the static MtkGridQuestionScrollActivity.onRadioChecked, which does all the handling.
 */
package io.lorralor.sdk.sectionsurvey.ui.grid;

import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.google.android.material.radiobutton.MaterialRadioButton;

import io.lorralor.sharedmodule.model.SurveyQuestion;

public final class RadioCheckedListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * Fixed at construction, so the listener has to be replaced when the row's data changes.
     */
    public final MaterialRadioButton radioButton;
    public final MtkGridQuestionScrollActivity activity;
    public final int position;
    public final LinearLayout container;
    public final SurveyQuestion answer;

    public RadioCheckedListener(MaterialRadioButton radioButton, MtkGridQuestionScrollActivity activity, int position, LinearLayout container, SurveyQuestion answer) {
        this.radioButton = radioButton;
        this.activity = activity;
        this.position = position;
        this.container = container;
        this.answer = answer;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        MtkGridQuestionScrollActivity.onRadioChecked(radioButton, activity, position, container, answer, buttonView, isChecked);
    }
}
