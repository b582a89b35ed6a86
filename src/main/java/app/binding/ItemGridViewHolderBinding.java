/*
 * Gives typed access to the views of the grid item layout, so callers avoid repeated lookups by
 * id. Both inflate overloads build the layout and pass its root to bind. bind looks up five
 * required children in a fixed order and stops at the first one that is absent, throwing an
 * exception that names it. If all five are found, it wraps them and the root in an instance whose
 * fields never change, and getRoot returns that same root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.lorralor.sdk.common.custom.widget.MTKRoundCornerLayout;
import io.lorralor.sharedmodule.R;

public final class ItemGridViewHolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnOpenGridAnswer;

  @NonNull
  public final LinearLayout gridsContainer;

  @NonNull
  public final LinearLayout llCompletedContainer;

  @NonNull
  public final MTKRoundCornerLayout mainContainer;

  @NonNull
  public final ScrollView scrollView;

  private ItemGridViewHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnOpenGridAnswer, @NonNull LinearLayout gridsContainer,
      @NonNull LinearLayout llCompletedContainer, @NonNull MTKRoundCornerLayout mainContainer,
      @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.btnOpenGridAnswer = btnOpenGridAnswer;
    this.gridsContainer = gridsContainer;
    this.llCompletedContainer = llCompletedContainer;
    this.mainContainer = mainContainer;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGridViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGridViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so the parent only supplies layout params, then adds the
    // root by hand. Passing attachToParent true with a null parent makes addView throw
    // NullPointerException.
    View root = inflater.inflate(R.layout.item_grid_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGridViewHolderBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id in id before searching, so a break leaves id holding the first
    // child not found. For example, a missing grids_container stops at the second check, and that
    // id is what gets reported below.
    missingId: {
      id = R.id.btn_open_grid_answer;
      Button btnOpenGridAnswer = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenGridAnswer == null) {
        break missingId;
      }

      id = R.id.grids_container;
      LinearLayout gridsContainer = ViewBindings.findChildViewById(rootView, id);
      if (gridsContainer == null) {
        break missingId;
      }

      id = R.id.ll_completed_container;
      LinearLayout llCompletedContainer = ViewBindings.findChildViewById(rootView, id);
      if (llCompletedContainer == null) {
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

      // The root is cast rather than looked up, so a root that is not a ConstraintLayout throws
      // ClassCastException here even when every child was found.
      return new ItemGridViewHolderBinding((ConstraintLayout) rootView, btnOpenGridAnswer,
          gridsContainer, llCompletedContainer, mainContainer, scrollView);
    }
    // Reached only through a break. The stored id's resource name goes into the message so the
    // absent view can be identified.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
