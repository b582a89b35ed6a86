/*
 * Binds the activity_scroll_survey layout, whose ConstraintLayout root holds a page navigation
 * bar, a RecyclerView, a toolbar layout, a ViewPager2 and optional confirm controls. Four fields
 * are nullable: bind looks them up but accepts their absence, so a layout lacking them still binds
 * and those fields stay null. Callers must null-check bottomButtonContainer, btnConfirm,
 * confirmButton and prevSectionButton before use. The other lookups are required and make bind
 * throw when absent. getRoot and contentRoot return the same object.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import io.lorralor.sdk.common.custom.widget.MTKConfirmButton;
import io.lorralor.sdk.common.custom.widget.MTKNavigationBarLayout;
import io.lorralor.sdk.common.custom.widget.MTKRoundCornerLayout;
import io.lorralor.sdk.sectionsurvey.ui.MTKPageSurveyNavigationBar;
import io.lorralor.sharedmodule.R;

/**
 * ViewBinding for activity_scroll_survey.xml
 */
public final class ScrollSurveyBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;

    /**
     * Null when the bound layout has no bottom_button_container; bind never throws for it.
     */
    @Nullable
    public final ConstraintLayout bottomButtonContainer;
    /**
     * btnConfirm and confirmButton are separate lookups under btn_confirm and confirm_button.
     * Either, both or neither may be present, and each is null independently.
     */
    @Nullable
    public final MTKConfirmButton btnConfirm;
    @Nullable
    public final MTKConfirmButton confirmButton;
    @NonNull
    public final MTKPageSurveyNavigationBar pageNavigationButtons;
    /**
     * Null when prev_section_button is absent from the bound layout.
     */
    @Nullable
    public final MTKRoundCornerLayout prevSectionButton;
    @NonNull
    public final RecyclerView cellList;
    @NonNull
    public final MTKNavigationBarLayout toolbarLayout;
    @NonNull
    public final ViewPager2 viewPager;
    /**
     * Same object as root, taken from the cast of the bound view rather than from an id lookup.
     */
    @NonNull
    public final ConstraintLayout contentRoot;

    private ScrollSurveyBinding(@NonNull ConstraintLayout root,
                                @Nullable ConstraintLayout bottomButtonContainer,
                                @Nullable MTKConfirmButton btnConfirm,
                                @Nullable MTKConfirmButton confirmButton,
                                @NonNull MTKPageSurveyNavigationBar pageNavigationButtons,
                                @Nullable MTKRoundCornerLayout prevSectionButton,
                                @NonNull RecyclerView cellList,
                                @NonNull MTKNavigationBarLayout toolbarLayout,
                                @NonNull ViewPager2 viewPager,
                                @NonNull ConstraintLayout contentRoot) {
        this.root = root;
        this.bottomButtonContainer = bottomButtonContainer;
        this.btnConfirm = btnConfirm;
        this.confirmButton = confirmButton;
        this.pageNavigationButtons = pageNavigationButtons;
        this.prevSectionButton = prevSectionButton;
        this.cellList = cellList;
        this.toolbarLayout = toolbarLayout;
        this.viewPager = viewPager;
        this.contentRoot = contentRoot;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static ScrollSurveyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ScrollSurveyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false gives the root layout parameters for the parent's
        // type without attaching it. attachToParent true then needs a non-null parent for addView.
        View root = inflater.inflate(R.layout.activity_scroll_survey, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ScrollSurveyBinding bind(@NonNull View view) {
        // Only the required lookups assign id, so after a break it names one of
        // page_navigation_buttons, rv_cell_list, toolbar_layout or view_pager, never an optional
        // view.
        int id;
        missingId: {
            // Optional lookups pass the id constant directly and have no null check. Their results
            // reach the constructor exactly as found.
            @Nullable
            ConstraintLayout bottomButtonContainer = ViewBindings.findChildViewById(view, R.id.bottom_button_container);
            @Nullable
            MTKConfirmButton btnConfirm = ViewBindings.findChildViewById(view, R.id.btn_confirm);
            @Nullable
            MTKConfirmButton confirmButton = ViewBindings.findChildViewById(view, R.id.confirm_button);
            id = R.id.page_navigation_buttons;
            MTKPageSurveyNavigationBar pageNavigationButtons = ViewBindings.findChildViewById(view, id);
            if (pageNavigationButtons == null) break missingId;

            @Nullable
            MTKRoundCornerLayout prevSectionButton = ViewBindings.findChildViewById(view, R.id.prev_section_button);
            id = R.id.rv_cell_list;
            RecyclerView cellList = ViewBindings.findChildViewById(view, id);
            if (cellList == null) break missingId;

            id = R.id.toolbar_layout;
            MTKNavigationBarLayout toolbarLayout = ViewBindings.findChildViewById(view, id);
            if (toolbarLayout == null) break missingId;

            id = R.id.view_pager;
            ViewPager2 viewPager = ViewBindings.findChildViewById(view, id);
            if (viewPager == null) break missingId;

            // Runs only after all four required views were found. A root that is not a
            // ConstraintLayout throws ClassCastException here instead of the missing-view error.
            ConstraintLayout contentRoot = (ConstraintLayout) view;

            return new ScrollSurveyBinding(
                    contentRoot,
                    bottomButtonContainer,
                    btnConfirm,
                    confirmButton,
                    pageNavigationButtons,
                    prevSectionButton,
                    cellList,
                    toolbarLayout,
                    viewPager,
                    contentRoot);
        }
        // Example: with toolbar_layout absent and everything else present, id holds
        // R.id.toolbar_layout and the message names it. A missing btn_confirm never leads here.
        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
    }
}
