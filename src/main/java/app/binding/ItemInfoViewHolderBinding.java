/*
 * Binds the info item layout, whose only required children are a main container and a scroll view.
 * Either inflate overload produces the root view and hands it to bind, which finds both children
 * by id. bind returns an instance holding them and the root, or throws naming the first child it
 * could not find.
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

public final class ItemInfoViewHolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MTKRoundCornerLayout mainContainer;

  @NonNull
  public final ScrollView scrollView;

  private ItemInfoViewHolderBinding(@NonNull ConstraintLayout rootView,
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
  public static ItemInfoViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemInfoViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only informs layout params during inflation; attaching happens
    // separately and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_info_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemInfoViewHolderBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup so that breaking out of this block reports main_container or
    // scroll_view, whichever was missing first.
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

      // Casting here means a root of any type other than ConstraintLayout fails with
      // ClassCastException.
      return new ItemInfoViewHolderBinding((ConstraintLayout) rootView, mainContainer, scrollView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
