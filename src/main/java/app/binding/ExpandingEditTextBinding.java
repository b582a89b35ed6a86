/*
 * Binds the mtk_expanding_edit_text layout, pairing a round-corner base layout with an edit text
 * under a ConstraintLayout root. inflate produces the tree and passes its root to bind, which
 * finds base_layout and then edit_text and returns a binding only if both exist. The first missing
 * id is reported in a NullPointerException, so callers never receive a binding with null views.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.lorralor.sdk.common.custom.widget.MTKEditText;
import io.lorralor.sdk.common.custom.widget.MTKRoundCornerLayout;
import io.lorralor.sharedmodule.R;

public final class ExpandingEditTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MTKRoundCornerLayout baseLayout;

  @NonNull
  public final MTKEditText editText;

  private ExpandingEditTextBinding(@NonNull ConstraintLayout rootView,
      @NonNull MTKRoundCornerLayout baseLayout, @NonNull MTKEditText editText) {
    this.rootView = rootView;
    this.baseLayout = baseLayout;
    this.editText = editText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExpandingEditTextBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and with no parent; the caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExpandingEditTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.mtk_expanding_edit_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExpandingEditTextBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.base_layout;
      MTKRoundCornerLayout baseLayout = ViewBindings.findChildViewById(rootView, id);
      if (baseLayout == null) {
        break missingId;
      }

      // The lookup starts from the root, not from baseLayout, so only the edit text's presence
      // somewhere under the root is checked.
      id = R.id.edit_text;
      MTKEditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new ExpandingEditTextBinding((ConstraintLayout) rootView, baseLayout, editText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
