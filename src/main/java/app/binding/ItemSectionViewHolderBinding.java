/*
 * Wraps the inflated item_section_view_holder layout, exposing its ConstraintLayout root, an
 * MTKRoundCornerLayout and a ScrollView as typed fields. The inflate overloads build the view tree
 * and pass it to bind. bind checks both children by ID and throws if either one is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.lorralor.sdk.common.custom.widget.MTKRoundCornerLayout;
import io.lorralor.sharedmodule.R;

public final class ItemSectionViewHolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MTKRoundCornerLayout mainContainer;

  @NonNull
  public final ScrollView scrollView;

  private ItemSectionViewHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull MTKRoundCornerLayout mainContainer, @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.mainContainer = mainContainer;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSectionViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSectionViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as the layout root, which is the
    // view bind needs. It is added to parent separately, and that fails on a null parent.
    View root = inflater.inflate(R.layout.item_section_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSectionViewHolderBinding bind(@NonNull View rootView) {
    int id;
    // If main_container is missing, the block exits before scroll_view is checked, and id still
    // holds R.id.main_container for the error message.
    missingId: {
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

      // Reached only when both lookups succeed; rootView must be a ConstraintLayout for the cast.
      return new ItemSectionViewHolderBinding((ConstraintLayout) rootView, mainContainer,
          scrollView);
    }
    // The int ID is converted to its readable resource name so that the exception shows which view
    // is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
