package kr.co.callalin.toy.android.ui.baseplate;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.platform.ui.base.NUIClickListener;

import kr.co.callalin.toy.android.ui.NPDialogBase;

/**
 * The base plate's information screens: a title bar with a close button over a list of rows.
 */
abstract class NPBasePlateInfoDialog extends NPDialogBase {
    static final String ARG_TITLE = "title";

    protected LinearLayout rows;

    static Bundle arguments(Activity activity, String title) {
        Bundle args = new Bundle();
        args.putInt(KEY_THEME, getToyDefaultTheme(activity));
        args.putString(ARG_TITLE, title);
        return args;
    }

    /** Fills rows with the screen's content. */
    abstract void addRows();

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout titleBar = new LinearLayout(getActivity());
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = new TextView(getActivity());
        title.setId(com.callalin.platform.ui.R.id.title);
        title.setText(getArguments().getString(ARG_TITLE, ""));
        titleBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        ImageButton close = new ImageButton(getActivity());
        close.setId(com.callalin.platform.ui.R.id.closeBtn);
        close.setBackground(null);
        close.setImageResource(com.callalin.platform.ui.R.drawable.mtk_common_ic_baseline_close_24);
        close.setOnClickListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(@NonNull View v) {
                dismiss();
            }
        });
        titleBar.addView(close);
        root.addView(titleBar);

        ScrollView scroll = new ScrollView(getActivity());
        rows = new LinearLayout(getActivity());
        rows.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(rows);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        addRows();
        return root;
    }

    protected TextView addRow(String label, String value) {
        TextView row = new TextView(getActivity());
        row.setText(value == null ? label : label + " : " + value);
        rows.addView(row);
        return row;
    }
}
