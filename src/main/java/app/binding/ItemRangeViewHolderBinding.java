/*
 * Wraps the inflated item_range_view_holder layout and gives typed, non-null access to its
 * ConstraintLayout root and seven child views: three labels, two LinearLayouts, a ScrollView and
 * an MTKRoundCornerLayout. Both inflate overloads end in bind. bind looks up every child by ID and
 * builds the instance only when all of them are found; otherwise it throws. Callers either inflate
 * a fresh layout or pass a root they already inflated to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.lorralor.sdk.common.custom.widget.MTKRoundCornerLayout;
import io.lorralor.sharedmodule.R;

public final class ItemRangeViewHolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout controlContainer;

  @NonNull
  public final TextView highLabel;

  @NonNull
  public final TextView lowLabel;

  @NonNull
  public final MTKRoundCornerLayout mainContainer;

  @NonNull
  public final TextView middleLabel;

  @NonNull
  public final LinearLayout radioGroup;

  @NonNull
  public final ScrollView scrollView;

  private ItemRangeViewHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout controlContainer, @NonNull TextView highLabel,
      @NonNull TextView lowLabel, @NonNull MTKRoundCornerLayout mainContainer,
      @NonNull TextView middleLabel, @NonNull LinearLayout radioGroup,
      @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.controlContainer = controlContainer;
    this.highLabel = highLabel;
    this.lowLabel = lowLabel;
    this.mainContainer = mainContainer;
    this.middleLabel = middleLabel;
    this.radioGroup = radioGroup;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRangeViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRangeViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so the returned View is the layout's
    // own root and not the parent; the root is then added by hand. If attachToParent is true and
    // parent is null, the addView call throws NullPointerException.
    View root = inflater.inflate(R.layout.item_range_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRangeViewHolderBinding bind(@NonNull View rootView) {
    // Each lookup sets id before it runs, so a failed lookup that breaks out of the block leaves
    // id holding exactly the ID that was missing.
    int id;
    // A failed lookup breaks to the error path after the block, and reaching the return means all
    // seven views were found. The checks run in a fixed order, so only the first missing view is
    // reported, even when several are absent.
    missingId: {
      id = R.id.control_container;
      LinearLayout controlContainer = ViewBindings.findChildViewById(rootView, id);
      if (controlContainer == null) {
        break missingId;
      }

      id = R.id.high_label;
      TextView highLabel = ViewBindings.findChildViewById(rootView, id);
      if (highLabel == null) {
        break missingId;
      }

      id = R.id.low_label;
      TextView lowLabel = ViewBindings.findChildViewById(rootView, id);
      if (lowLabel == null) {
        break missingId;
      }

      id = R.id.main_container;
      MTKRoundCornerLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.middle_label;
      TextView middleLabel = ViewBindings.findChildViewById(rootView, id);
      if (middleLabel == null) {
        break missingId;
      }

      id = R.id.radio_group;
      LinearLayout radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; a root of any other type throws
      // ClassCastException here after every lookup has already passed.
      return new ItemRangeViewHolderBinding((ConstraintLayout) rootView, controlContainer,
          highLabel, lowLabel, mainContainer, middleLabel, radioGroup, scrollView);
    }
    // Example: if high_label is absent, control_container passes and id is left at
    // R.id.high_label. getResourceName then turns it into a full "package:id/high_label" style
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
