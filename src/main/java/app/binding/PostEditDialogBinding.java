/*
 * Wraps the post_edit_dialog layout: a RelativeLayout root with two required TextViews found by
 * the ids post_delete and post_edit. inflate builds the tree and calls bind. bind checks
 * post_delete first, then post_edit, and either returns the binding or throws NullPointerException
 * naming the first id not found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.lorralor.sharedmodule.R;

public final class PostEditDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView postDelete;

  @NonNull
  public final TextView postEdit;

  private PostEditDialogBinding(@NonNull RelativeLayout rootView, @NonNull TextView postDelete,
      @NonNull TextView postEdit) {
    this.rootView = rootView;
    this.postDelete = postDelete;
    this.postEdit = postEdit;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PostEditDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached, with no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PostEditDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.post_edit_dialog, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PostEditDialogBinding bind(@NonNull View rootView) {
    int id;
    // If both views are absent, only post_delete is reported, since its lookup runs first.
    missingId: {
      id = R.id.post_delete;
      TextView postDelete = ViewBindings.findChildViewById(rootView, id);
      if (postDelete == null) {
        break missingId;
      }

      id = R.id.post_edit;
      TextView postEdit = ViewBindings.findChildViewById(rootView, id);
      if (postEdit == null) {
        break missingId;
      }

      // The RelativeLayout cast throws ClassCastException for a root of another type.
      return new PostEditDialogBinding((RelativeLayout) rootView, postDelete, postEdit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
