/*
 * Has no logic of its own: the eight constructor values are kept in public final fields. On each
 * focus gain or loss, they are passed unchanged, with the view and flag, to the static
 * ConstantSumViewHolder.onCellTextChanged. Because the fields never change, a row rebound to other
 * data needs a fresh listener for the handler to see the new position and question.
 */
package io.lorralor.sdk.sectionsurvey.ui.adapter.viewholder;

import android.content.Context;
import android.view.View;

import app.binding.ConstantSumCellBinding;

import io.lorralor.sharedmodule.model.KmmSurveyQuestion;

import kotlin.jvm.functions.Function1;

/**
 * Focus listener for a constant-sum cell; forwards the focus change to
 * [ConstantSumViewHolder] together with the values bound to the row.
 */
public final class ConstantSumFocusListener implements View.OnFocusChangeListener {

    public final ConstantSumCellBinding binding;
    public final ConstantSumViewHolder viewHolder;
    public final int position;
    public final String questionId;
    public final Context context;
    /**
     * Boxed and possibly null; it is forwarded without checks.
     */
    public final Float weight;
    public final KmmSurveyQuestion question;
    public final Function1 onChange;

    public ConstantSumFocusListener(ConstantSumCellBinding binding, ConstantSumViewHolder viewHolder, int position, String questionId, Context context, Float weight, KmmSurveyQuestion question, Function1 onChange) {
        this.binding = binding;
        this.viewHolder = viewHolder;
        this.position = position;
        this.questionId = questionId;
        this.context = context;
        this.weight = weight;
        this.question = question;
        this.onChange = onChange;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        ConstantSumViewHolder.onCellTextChanged(binding, viewHolder, position, questionId, context, weight, question, onChange, v, hasFocus);
    }
}
