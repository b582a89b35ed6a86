/*
 * Binds the item_openend_view_holder layout, exposing its ConstraintLayout root and four child
 * views: an MTKExpandingEditText, an MTKRoundCornerLayout, a ScrollView and a LinearLayout.
 * Callers either use one of the two inflate methods, which then call bind, or pass an already
 * inflated tree to bind directly. bind checks all four ids before constructing, so the fields are
 * never null.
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

import io.lorralor.sdk.common.custom.widget.MTKExpandingEditText;
import io.lorralor.sdk.common.custom.widget.MTKRoundCornerLayout;
import io.lorralor.sharedmodule.R;

public final class ItemOpenendViewHolderBinding implements ViewBinding {
  /**
   * Private root; callers reach it only via getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MTKExpandingEditText expandingEditText;

  @NonNull
  public final MTKRoundCornerLayout mainContainer;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final LinearLayout shortFormContainer;

  /**
   * Only bind calls this, and only after every view was found.
   */
  private ItemOpenendViewHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull MTKExpandingEditText expandingEditText,
      @NonNull MTKRoundCornerLayout mainContainer, @NonNull ScrollView scrollView,
      @NonNull LinearLayout shortFormContainer) {
    this.rootView = rootView;
    this.expandingEditText = expandingEditText;
    this.mainContainer = mainContainer;
    this.scrollView = scrollView;
    this.shortFormContainer = shortFormContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOpenendViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attach, so the root's layout params are not created from any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOpenendViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False here keeps the inflater from attaching; with a parent given it still builds layout
    // params fitting that parent.
    View root = inflater.inflate(R.layout.item_openend_view_holder, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if parent is null while attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOpenendViewHolderBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order expanding_edit_text, main_container, scroll_view,
    // short_form_container; the first null breaks here with id left on that view.
    missingId: {
      id = R.id.expanding_edit_text;
      MTKExpandingEditText expandingEditText = ViewBindings.findChildViewById(rootView, id);
      if (expandingEditText == null) {
        break missingId;
      }

      id = R.id.main_container;
      MTKRoundCornerLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.short_form_container;
      LinearLayout shortFormContainer = ViewBindings.findChildViewById(rootView, id);
      if (shortFormContainer == null) {
        break missingId;
      }

      return new ItemOpenendViewHolderBinding((ConstraintLayout) rootView, expandingEditText,
          mainContainer, scrollView, shortFormContainer);
    }
    // Converts the failing id to its resource name for the message below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
