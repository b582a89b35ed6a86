/*
 * Gives typed access to the three child views of the item_multiple_choice_view_holder layout,
 * whose root is a ConstraintLayout. inflate creates the tree and passes it to bind. bind looks up
 * main_container, multiple_choice_container and scroll_view in that order and throws on the first
 * one absent, so a constructed binding always has all fields set.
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

public final class ItemMultipleChoiceViewHolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MTKRoundCornerLayout mainContainer;

  @NonNull
  public final LinearLayout multipleChoiceContainer;

  @NonNull
  public final ScrollView scrollView;

  private ItemMultipleChoiceViewHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull MTKRoundCornerLayout mainContainer,
      @NonNull LinearLayout multipleChoiceContainer, @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.mainContainer = mainContainer;
    this.multipleChoiceContainer = multipleChoiceContainer;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMultipleChoiceViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMultipleChoiceViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only shapes the root's layout params here; attaching happens below when
    // asked.
    View root = inflater.inflate(R.layout.item_multiple_choice_view_holder, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMultipleChoiceViewHolderBinding bind(@NonNull View rootView) {
    int id;
    // Leaving this block by break skips the constructor, and id then still holds the id of the
    // view not found.
    missingId: {
      id = R.id.main_container;
      MTKRoundCornerLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.multiple_choice_container;
      LinearLayout multipleChoiceContainer = ViewBindings.findChildViewById(rootView, id);
      if (multipleChoiceContainer == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the bound root is not a ConstraintLayout.
      return new ItemMultipleChoiceViewHolderBinding((ConstraintLayout) rootView, mainContainer,
          multipleChoiceContainer, scrollView);
    }
    // The numeric id is turned into its resource name so the exception names the view, for example
    // scroll_view when only that lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
