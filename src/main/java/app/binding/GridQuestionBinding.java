/*
 * Wraps the activity_grid_question layout, whose root is a ConstraintLayout, and exposes its
 * submit button, two LinearLayout containers and the NestedScrollView as fields. The inflate
 * overloads inflate the layout and hand the result to bind, which resolves the four children by id
 * and throws if any of them is missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.lorralor.sharedmodule.R;

/**
 * ViewBinding for activity_grid_question.xml
 */
public final class GridQuestionBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final Button btnSubmit;
    @NonNull
    public final LinearLayout columnContainer;
    @NonNull
    public final LinearLayout mainContainer;
    @NonNull
    public final NestedScrollView scrollView;

    private GridQuestionBinding(@NonNull ConstraintLayout root,
                                @NonNull Button btnSubmit,
                                @NonNull LinearLayout columnContainer,
                                @NonNull LinearLayout mainContainer,
                                @NonNull NestedScrollView scrollView) {
        this.root = root;
        this.btnSubmit = btnSubmit;
        this.columnContainer = columnContainer;
        this.mainContainer = mainContainer;
        this.scrollView = scrollView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static GridQuestionBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the inflated root gets no layout parameters from a container, and
        // the caller attaches it later.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GridQuestionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent true requires a non-null parent. Attaching happens through addView after
        // inflation, not inside the inflater.
        View root = inflater.inflate(R.layout.activity_grid_question, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GridQuestionBinding bind(@NonNull View view) {
        // Updated before each lookup so the exception names the first missing view. For example, a
        // layout without ll_main_container fails after btn_submit and ll_column_container were
        // found, and the message reports ll_main_container.
        int id;
        missingId: {
            id = R.id.btn_submit;
            Button btnSubmit = ViewBindings.findChildViewById(view, id);
            if (btnSubmit == null) break missingId;

            id = R.id.ll_column_container;
            LinearLayout columnContainer = ViewBindings.findChildViewById(view, id);
            if (columnContainer == null) break missingId;

            id = R.id.ll_main_container;
            LinearLayout mainContainer = ViewBindings.findChildViewById(view, id);
            if (mainContainer == null) break missingId;

            id = R.id.view_scroll;
            NestedScrollView scrollView = ViewBindings.findChildViewById(view, id);
            if (scrollView == null) break missingId;

            // Assumes the bound view is a ConstraintLayout. Any other type throws
            // ClassCastException here, after all four lookups have succeeded.
            return new GridQuestionBinding(
                    (ConstraintLayout) view,
                    btnSubmit,
                    columnContainer,
                    mainContainer,
                    scrollView);
        }
        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
    }
}
