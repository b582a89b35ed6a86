/*
 * Binds the mtk_chat_profile_image_view layout. inflate creates the views, optionally adds the
 * root to a parent, and calls bind, which resolves two image views and a text view under the root.
 * Children are looked up one by one in the order group image, image, text. A binding is returned
 * only when all three are found; otherwise a NullPointerException names the first absent id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.lorralor.sharedmodule.R;

public final class ChatProfileImageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView groupImageView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView textView;

  private ChatProfileImageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView groupImageView, @NonNull ImageView imageView,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.groupImageView = groupImageView;
    this.imageView = imageView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatProfileImageBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form inflates with no parent, so the root gets no layout parameters from a
    // container and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatProfileImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.mtk_chat_profile_image_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatProfileImageBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // For example, if image_view and text_view are both absent, id still holds image_view when the
    // block is left, so the error names only that one.
    missingId: {
      id = R.id.group_image_view;
      ImageView groupImageView = ViewBindings.findChildViewById(rootView, id);
      if (groupImageView == null) {
        break missingId;
      }

      id = R.id.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.text_view;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      return new ChatProfileImageBinding((ConstraintLayout) rootView, groupImageView, imageView,
          textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
