package com.callalin.platform.ui.auth.terms.view;

import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.callalin.core.session.model.NXToyTerm;

/**
 * One term of NUITermsView: a check box and the term's title, which opens the term's page. The view's
 * tag is the term.
 */
public class NUITermsViewItem extends LinearLayout {
    final CheckBox checkBox;
    final TextView titleView;

    public NUITermsViewItem(@NonNull Context context, @NonNull NXToyTerm term, @NonNull String titleText) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setTag(term);

        checkBox = new CheckBox(context);
        addView(checkBox);

        titleView = new TextView(context);
        titleView.setText(titleText);
        titleView.setPaintFlags(titleView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        addView(titleView);
    }

    /** A disabled item is unchecked and can't be checked. */
    public void setTermsItemEnabled(boolean enabled) {
        if (!enabled) {
            checkBox.setChecked(false);
        }
        checkBox.setEnabled(enabled);
        setEnabled(enabled);
    }
}
