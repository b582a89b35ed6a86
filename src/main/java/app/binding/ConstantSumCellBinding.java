/*
 * Binds the item_constant_sum_cell layout, exposing a number input, a prefix label, a suffix
 * label, the text container row and the root layout itself. inflate creates the tree and delegates
 * to bind, which checks each child id in turn and builds the binding only after every lookup
 * succeeds. Any missing child aborts binding with a NullPointerException naming the first id not
 * found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.lorralor.sdk.common.custom.widget.MTKEditText;
import io.lorralor.sdk.common.custom.widget.LorralorTextView;
import io.lorralor.sharedmodule.R;

public final class ConstantSumCellBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MTKEditText evNumber;

  @NonNull
  public final ConstraintLayout containerLayout;

  @NonNull
  public final LinearLayout llTextContainer;

  @NonNull
  public final TextView tvPrefix;

  @NonNull
  public final LorralorTextView tvSuffix;

  private ConstantSumCellBinding(@NonNull ConstraintLayout rootView,
      @NonNull MTKEditText evNumber, @NonNull ConstraintLayout containerLayout,
      @NonNull LinearLayout llTextContainer, @NonNull TextView tvPrefix,
      @NonNull LorralorTextView tvSuffix) {
    this.rootView = rootView;
    this.evNumber = evNumber;
    this.containerLayout = containerLayout;
    this.llTextContainer = llTextContainer;
    this.tvPrefix = tvPrefix;
    this.tvSuffix = tvSuffix;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConstantSumCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConstantSumCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives the root layout parameters from that
    // parent, while adding it is left to the caller or to the branch below.
    View root = inflater.inflate(R.layout.item_constant_sum_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConstantSumCellBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.ev_number;
      MTKEditText evNumber = ViewBindings.findChildViewById(rootView, id);
      if (evNumber == null) {
        break missingId;
      }

      // The root layout is also exposed as the container.
      ConstraintLayout containerLayout = (ConstraintLayout) rootView;

      id = R.id.ll_text_container;
      LinearLayout llTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (llTextContainer == null) {
        break missingId;
      }

      id = R.id.tv_prefix;
      TextView tvPrefix = ViewBindings.findChildViewById(rootView, id);
      if (tvPrefix == null) {
        break missingId;
      }

      id = R.id.tv_suffix;
      LorralorTextView tvSuffix = ViewBindings.findChildViewById(rootView, id);
      if (tvSuffix == null) {
        break missingId;
      }

      // containerLayout and the root passed here are the same object, so getRoot() and
      // containerLayout return one view.
      return new ConstantSumCellBinding((ConstraintLayout) rootView, evNumber, containerLayout,
          llTextContainer, tvPrefix, tvSuffix);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message shows
    // the id's name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
