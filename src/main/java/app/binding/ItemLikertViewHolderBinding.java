/*
 * Binds the Likert item layout, whose five-point controls are always present and whose seven-point
 * containers may or may not exist. Each inflate overload creates the layout and routes its root
 * through bind. bind requires five children and accepts null for the two seven-point ones. Callers
 * must therefore null-check likertContainerSeven and sevenScaleLayout before use, while the other
 * fields are guaranteed set.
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

public final class ItemLikertViewHolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout fiveScaleLayout;

  @NonNull
  public final LinearLayout labelContainerFive;

  /**
   * Null when the inflated layout variant has no likert_container_seven view; bind never rejects
   * its absence.
   */
  @Nullable
  public final LinearLayout likertContainerSeven;

  @NonNull
  public final MTKRoundCornerLayout mainContainer;

  @NonNull
  public final LinearLayout radioButtonContainerFive;

  @NonNull
  public final ScrollView scrollView;

  /**
   * Nullable for the same reason as likertContainerSeven: bind stores whatever the lookup returns,
   * including null.
   */
  @Nullable
  public final LinearLayout sevenScaleLayout;

  private ItemLikertViewHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout fiveScaleLayout, @NonNull LinearLayout labelContainerFive,
      @Nullable LinearLayout likertContainerSeven, @NonNull MTKRoundCornerLayout mainContainer,
      @NonNull LinearLayout radioButtonContainerFive, @NonNull ScrollView scrollView,
      @Nullable LinearLayout sevenScaleLayout) {
    this.rootView = rootView;
    this.fiveScaleLayout = fiveScaleLayout;
    this.labelContainerFive = labelContainerFive;
    this.likertContainerSeven = likertContainerSeven;
    this.mainContainer = mainContainer;
    this.radioButtonContainerFive = radioButtonContainerFive;
    this.scrollView = scrollView;
    this.sevenScaleLayout = sevenScaleLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLikertViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLikertViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is attached to parent only after inflation and only on request, so a null parent
    // with attachToParent true throws NullPointerException.
    View root = inflater.inflate(R.layout.item_likert_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLikertViewHolderBinding bind(@NonNull View rootView) {
    int id;
    // Required lookups break out on null, leaving id on the missing view. Optional lookups still
    // assign id, but it is overwritten before the next required check, so the exception never
    // names an optional id.
    missingId: {
      id = R.id.five_scale_layout;
      LinearLayout fiveScaleLayout = ViewBindings.findChildViewById(rootView, id);
      if (fiveScaleLayout == null) {
        break missingId;
      }

      id = R.id.label_container_five;
      LinearLayout labelContainerFive = ViewBindings.findChildViewById(rootView, id);
      if (labelContainerFive == null) {
        break missingId;
      }

      // No null check follows, so a layout without this view still binds, and the field receives
      // null.
      id = R.id.likert_container_seven;
      LinearLayout likertContainerSeven = ViewBindings.findChildViewById(rootView, id);

      id = R.id.main_container;
      MTKRoundCornerLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.radio_button_container_five;
      LinearLayout radioButtonContainerFive = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonContainerFive == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // The last lookup is optional, so once scroll_view is found bind cannot fail for a missing
      // child. Only the root cast below can still throw.
      id = R.id.seven_scale_layout;
      LinearLayout sevenScaleLayout = ViewBindings.findChildViewById(rootView, id);

      // The cast assumes the root is a ConstraintLayout and throws ClassCastException for any
      // other root type.
      return new ItemLikertViewHolderBinding((ConstraintLayout) rootView, fiveScaleLayout,
          labelContainerFive, likertContainerSeven, mainContainer, radioButtonContainerFive,
          scrollView, sevenScaleLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
