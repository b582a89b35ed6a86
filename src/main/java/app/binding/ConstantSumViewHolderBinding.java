/*
 * Binds the item_constant_sum_view_holder layout, giving typed access to the constant-sum
 * container, the round-corner main container, the scroll view and the total label. inflate builds
 * the tree, optionally attaches it, then passes the root to bind. bind resolves the four children
 * in a fixed order and returns the binding only when all are present. The first absent id is
 * reported in a NullPointerException.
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

public final class ConstantSumViewHolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout constantSumContainer;

  @NonNull
  public final MTKRoundCornerLayout mainContainer;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView tvTotalNumber;

  private ConstantSumViewHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout constantSumContainer, @NonNull MTKRoundCornerLayout mainContainer,
      @NonNull ScrollView scrollView, @NonNull TextView tvTotalNumber) {
    this.rootView = rootView;
    this.constantSumContainer = constantSumContainer;
    this.mainContainer = mainContainer;
    this.scrollView = scrollView;
    this.tvTotalNumber = tvTotalNumber;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConstantSumViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConstantSumViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, since the branch below calls addView on it
    // without a check.
    View root = inflater.inflate(R.layout.item_constant_sum_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConstantSumViewHolderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // Each step sets id before its lookup, so when a lookup returns null and control jumps past
    // the block, id still names that child. For example, a missing tv_totalNumber leaves id at
    // that value after the three earlier lookups succeeded.
    missingId: {
      id = R.id.constant_sum_container;
      LinearLayout constantSumContainer = ViewBindings.findChildViewById(rootView, id);
      if (constantSumContainer == null) {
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

      id = R.id.tv_totalNumber;
      TextView tvTotalNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalNumber == null) {
        break missingId;
      }

      // The root cast requires a ConstraintLayout root; all four children are already known to be
      // non-null at this point.
      return new ConstantSumViewHolderBinding((ConstraintLayout) rootView, constantSumContainer,
          mainContainer, scrollView, tvTotalNumber);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
