/*
 * Holds typed references to the views of the button_container_for_section layout so callers can
 * use fields instead of repeated id lookups. Either inflate the layout through one of the inflate
 * overloads, both of which end in bind, or pass an already inflated view straight to bind. bind
 * finds each required child by id and stops at the first one that is absent, throwing an
 * exception, so a returned instance has every field set. The root LinearLayout is exposed twice,
 * through getRoot and through contentRoot, and both refer to the same object.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import io.lorralor.sharedmodule.R;

/**
 * ViewBinding for button_container_for_section.xml
 */
public final class ButtonContainerBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final RelativeLayout buttonContainer;
    @NonNull
    public final MaterialButton completeButton;
    @NonNull
    public final RelativeLayout completeButtonContainer;
    @NonNull
    public final CircularProgressIndicator completeLoadingSpinner;
    @NonNull
    public final LinearLayout completeLoadingSpinnerContainer;
    @NonNull
    public final MaterialButton nextButton;
    @NonNull
    public final MaterialButton prevButtonPageSurvey;
    @NonNull
    public final MaterialButton prevSectionButtonPageSurvey;
    /**
     * Not found by id like the other fields; bind fills it from the same cast as root.
     */
    @NonNull
    public final LinearLayout contentRoot;
    @NonNull
    public final MaterialButton skipButton;

    private ButtonContainerBinding(@NonNull LinearLayout root,
                                   @NonNull RelativeLayout buttonContainer,
                                   @NonNull MaterialButton completeButton,
                                   @NonNull RelativeLayout completeButtonContainer,
                                   @NonNull CircularProgressIndicator completeLoadingSpinner,
                                   @NonNull LinearLayout completeLoadingSpinnerContainer,
                                   @NonNull MaterialButton nextButton,
                                   @NonNull MaterialButton prevButtonPageSurvey,
                                   @NonNull MaterialButton prevSectionButtonPageSurvey,
                                   @NonNull LinearLayout contentRoot,
                                   @NonNull MaterialButton skipButton) {
        this.root = root;
        this.buttonContainer = buttonContainer;
        this.completeButton = completeButton;
        this.completeButtonContainer = completeButtonContainer;
        this.completeLoadingSpinner = completeLoadingSpinner;
        this.completeLoadingSpinnerContainer = completeLoadingSpinnerContainer;
        this.nextButton = nextButton;
        this.prevButtonPageSurvey = prevButtonPageSurvey;
        this.prevSectionButtonPageSurvey = prevSectionButtonPageSurvey;
        this.contentRoot = contentRoot;
        this.skipButton = skipButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * Inflates with no parent, so the root carries no parent-derived layout parameters until the
     * caller adds it to a container.
     */
    @NonNull
    public static ButtonContainerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ButtonContainerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater build layout parameters for the
        // parent's type, while attaching is left to the explicit addView below. When
        // attachToParent is true, parent must be non-null or addView throws NullPointerException.
        View root = inflater.inflate(R.layout.button_container_for_section, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ButtonContainerBinding bind(@NonNull View view) {
        // Set just before each lookup, so after a break it still holds the id of the view that was
        // not found.
        int id;
        // Breaking out of this labeled block skips the return and falls through to the throw.
        // Lookups run in field order, and the first absent view ends the search.
        missingId: {
            id = R.id.button_container_layout;
            RelativeLayout buttonContainer = ViewBindings.findChildViewById(view, id);
            if (buttonContainer == null) break missingId;

            id = R.id.complete_button;
            MaterialButton completeButton = ViewBindings.findChildViewById(view, id);
            if (completeButton == null) break missingId;

            id = R.id.complete_button_container;
            RelativeLayout completeButtonContainer = ViewBindings.findChildViewById(view, id);
            if (completeButtonContainer == null) break missingId;

            id = R.id.complete_loading_spinner;
            CircularProgressIndicator completeLoadingSpinner = ViewBindings.findChildViewById(view, id);
            if (completeLoadingSpinner == null) break missingId;

            id = R.id.complete_loading_spinner_container;
            LinearLayout completeLoadingSpinnerContainer = ViewBindings.findChildViewById(view, id);
            if (completeLoadingSpinnerContainer == null) break missingId;

            id = R.id.next_button;
            MaterialButton nextButton = ViewBindings.findChildViewById(view, id);
            if (nextButton == null) break missingId;

            id = R.id.prev_button_page_survey;
            MaterialButton prevButtonPageSurvey = ViewBindings.findChildViewById(view, id);
            if (prevButtonPageSurvey == null) break missingId;

            id = R.id.prev_section_button_page_survey;
            MaterialButton prevSectionButtonPageSurvey = ViewBindings.findChildViewById(view, id);
            if (prevSectionButtonPageSurvey == null) break missingId;

            // The bound view itself is the root. This cast runs before skip_button is looked up,
            // so a view that is not a LinearLayout fails here with ClassCastException even if
            // skip_button is also missing.
            LinearLayout contentRoot = (LinearLayout) view;

            id = R.id.skip_button;
            MaterialButton skipButton = ViewBindings.findChildViewById(view, id);
            if (skipButton == null) break missingId;

            return new ButtonContainerBinding(
                    contentRoot,
                    buttonContainer,
                    completeButton,
                    completeButtonContainer,
                    completeLoadingSpinner,
                    completeLoadingSpinnerContainer,
                    nextButton,
                    prevButtonPageSurvey,
                    prevSectionButtonPageSurvey,
                    contentRoot,
                    skipButton);
        }
        // Example: if complete_button is absent, id still holds R.id.complete_button, and
        // getResourceName turns it into the full name in package:id/complete_button form for the
        // message.
        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
    }
}
