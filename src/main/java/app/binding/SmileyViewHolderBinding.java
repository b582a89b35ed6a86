/*
 * Binds item_smiley_view_holder, a ConstraintLayout root containing a rounded container, a
 * ScrollView and the LinearLayout smileyContainer. Call an inflate overload, or call bind on a
 * view that is already inflated. bind returns only when all three children are found; otherwise it
 * throws an exception naming the missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.lorralor.sdk.common.custom.widget.MTKRoundCornerLayout;
import io.lorralor.sharedmodule.R;

/**
 * ViewBinding for item_smiley_view_holder.xml
 */
public final class SmileyViewHolderBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final MTKRoundCornerLayout mainContainer;
    @NonNull
    public final ScrollView scrollView;
    @NonNull
    public final LinearLayout smileyContainer;

    private SmileyViewHolderBinding(@NonNull ConstraintLayout root,
                                    @NonNull MTKRoundCornerLayout mainContainer,
                                    @NonNull ScrollView scrollView,
                                    @NonNull LinearLayout smileyContainer) {
        this.root = root;
        this.mainContainer = mainContainer;
        this.scrollView = scrollView;
        this.smileyContainer = smileyContainer;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static SmileyViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates detached with no parent, so the caller attaches the root later.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SmileyViewHolderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, if given, supplies layout parameters during inflation. attachToParent true
        // with a null parent throws NullPointerException at addView.
        View root = inflater.inflate(R.layout.item_smiley_view_holder, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SmileyViewHolderBinding bind(@NonNull View view) {
        int id;
        // Lookups run in the order main_container, scroll_view, smiley_container, and the first
        // missing one is reported. For example, a missing scroll_view is named even if
        // smiley_container is also absent.
        missingId: {
            id = R.id.main_container;
            MTKRoundCornerLayout mainContainer = ViewBindings.findChildViewById(view, id);
            if (mainContainer == null) break missingId;

            id = R.id.scroll_view;
            ScrollView scrollView = ViewBindings.findChildViewById(view, id);
            if (scrollView == null) break missingId;

            id = R.id.smiley_container;
            LinearLayout smileyContainer = ViewBindings.findChildViewById(view, id);
            if (smileyContainer == null) break missingId;

            // The cast assumes a ConstraintLayout root. It is reached only after all three lookups
            // succeed, so a root of another type yields ClassCastException rather than the
            // missing-view message.
            return new SmileyViewHolderBinding(
                    (ConstraintLayout) view,
                    mainContainer,
                    scrollView,
                    smileyContainer);
        }
        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
    }
}
