/*
 * Wraps the inflated post_images_view layout, with a RelativeLayout root holding a remove
 * ImageView, a RoundedImageView and an MTKVideoThumbnailView. The inflate overloads build the view
 * tree and hand it to bind. bind fetches each child by ID, returns a binding only when all three
 * exist, and otherwise throws naming the missing view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.lorralor.sdk.common.custom.widget.MTKVideoThumbnailView;
import io.lorralor.sdk.common.custom.widget.RoundedImageView;
import io.lorralor.sharedmodule.R;

public final class PostImagesViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView removeImage;

  @NonNull
  public final RoundedImageView postImage;

  @NonNull
  public final MTKVideoThumbnailView postThumbnail;

  private PostImagesViewBinding(@NonNull RelativeLayout rootView, @NonNull ImageView removeImage,
      @NonNull RoundedImageView postImage, @NonNull MTKVideoThumbnailView postThumbnail) {
    this.rootView = rootView;
    this.removeImage = removeImage;
    this.postImage = postImage;
    this.postThumbnail = postThumbnail;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PostImagesViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PostImagesViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so that bind receives the layout root itself. It is attached
    // to parent by hand only when attachToParent is true, and a null parent then throws.
    View root = inflater.inflate(R.layout.post_images_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PostImagesViewBinding bind(@NonNull View rootView) {
    int id;
    // Field names differ from the layout IDs here: image_remove fills removeImage and
    // post_thumbnail_view fills postThumbnail. Renaming either ID in the layout means changing the
    // lookup here.
    missingId: {
      id = R.id.image_remove;
      ImageView removeImage = ViewBindings.findChildViewById(rootView, id);
      if (removeImage == null) {
        break missingId;
      }

      id = R.id.post_image;
      RoundedImageView postImage = ViewBindings.findChildViewById(rootView, id);
      if (postImage == null) {
        break missingId;
      }

      id = R.id.post_thumbnail_view;
      MTKVideoThumbnailView postThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (postThumbnail == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, matching the type getRoot returns, or this cast throws
      // ClassCastException.
      return new PostImagesViewBinding((RelativeLayout) rootView, removeImage, postImage,
          postThumbnail);
    }
    // id still holds the first ID that failed, for example R.id.post_image when only image_remove
    // was found, and getResourceName turns it into that view's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
