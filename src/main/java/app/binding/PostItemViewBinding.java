/*
 * Wraps the inflated post_item_view layout, whose root is itself an MTKRoundCornerLayout, and
 * exposes ten child views: texts, icons, an attached image and a profile image. The root is also
 * exposed a second time through the public container field. The inflate overloads build the tree
 * and call bind. bind looks up each child in a fixed order and either returns a full binding or
 * throws naming the first ID it could not find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.lorralor.sdk.common.custom.widget.MTKRoundCornerLayout;
import io.lorralor.sdk.common.custom.widget.RoundedImageView;
import io.lorralor.sharedmodule.R;

public final class PostItemViewBinding implements ViewBinding {
  @NonNull
  private final MTKRoundCornerLayout rootView;

  @NonNull
  public final ImageView attachedImage;

  @NonNull
  public final TextView postCommentCount;

  @NonNull
  public final ImageView postCommentIcon;

  @NonNull
  public final TextView postCreatedTime;

  @NonNull
  public final TextView postCreator;

  @NonNull
  public final TextView postDesc;

  @NonNull
  public final TextView postLikeCount;

  @NonNull
  public final ImageView postLikeIcon;

  /**
   * Holds the same object as rootView, which bind casts twice. container and getRoot() therefore
   * always refer to one view, not to a nested container.
   */
  @NonNull
  public final MTKRoundCornerLayout container;

  @NonNull
  public final RoundedImageView postProfile;

  @NonNull
  public final TextView postTitle;

  private PostItemViewBinding(@NonNull MTKRoundCornerLayout rootView,
      @NonNull ImageView attachedImage, @NonNull TextView postCommentCount,
      @NonNull ImageView postCommentIcon, @NonNull TextView postCreatedTime,
      @NonNull TextView postCreator, @NonNull TextView postDesc, @NonNull TextView postLikeCount,
      @NonNull ImageView postLikeIcon, @NonNull MTKRoundCornerLayout container,
      @NonNull RoundedImageView postProfile, @NonNull TextView postTitle) {
    this.rootView = rootView;
    this.attachedImage = attachedImage;
    this.postCommentCount = postCommentCount;
    this.postCommentIcon = postCommentIcon;
    this.postCreatedTime = postCreatedTime;
    this.postCreator = postCreator;
    this.postDesc = postDesc;
    this.postLikeCount = postLikeCount;
    this.postLikeIcon = postLikeIcon;
    this.container = container;
    this.postProfile = postProfile;
    this.postTitle = postTitle;
  }

  @Override
  @NonNull
  public MTKRoundCornerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PostItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PostItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflated root, not the parent, goes to bind. Attaching happens
    // afterwards, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.post_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PostItemViewBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks to the error path below. Because id is set before every search, it
    // always names the view that was missing when the block is left.
    missingId: {
      id = R.id.attachedImage;
      ImageView attachedImage = ViewBindings.findChildViewById(rootView, id);
      if (attachedImage == null) {
        break missingId;
      }

      id = R.id.post_comment_count;
      TextView postCommentCount = ViewBindings.findChildViewById(rootView, id);
      if (postCommentCount == null) {
        break missingId;
      }

      id = R.id.post_comment_icon;
      ImageView postCommentIcon = ViewBindings.findChildViewById(rootView, id);
      if (postCommentIcon == null) {
        break missingId;
      }

      id = R.id.post_created_time;
      TextView postCreatedTime = ViewBindings.findChildViewById(rootView, id);
      if (postCreatedTime == null) {
        break missingId;
      }

      id = R.id.post_creator;
      TextView postCreator = ViewBindings.findChildViewById(rootView, id);
      if (postCreator == null) {
        break missingId;
      }

      id = R.id.post_desc;
      TextView postDesc = ViewBindings.findChildViewById(rootView, id);
      if (postDesc == null) {
        break missingId;
      }

      id = R.id.post_like_count;
      TextView postLikeCount = ViewBindings.findChildViewById(rootView, id);
      if (postLikeCount == null) {
        break missingId;
      }

      id = R.id.post_like_icon;
      ImageView postLikeIcon = ViewBindings.findChildViewById(rootView, id);
      if (postLikeIcon == null) {
        break missingId;
      }

      // container is not looked up by ID; it is the root cast to MTKRoundCornerLayout. A wrong
      // root type throws ClassCastException here, after the first eight lookups pass and before
      // post_profile is checked.
      MTKRoundCornerLayout container = (MTKRoundCornerLayout) rootView;

      id = R.id.post_profile;
      RoundedImageView postProfile = ViewBindings.findChildViewById(rootView, id);
      if (postProfile == null) {
        break missingId;
      }

      id = R.id.post_title;
      TextView postTitle = ViewBindings.findChildViewById(rootView, id);
      if (postTitle == null) {
        break missingId;
      }

      // The same root cast is repeated for the rootView argument, so both constructor arguments
      // share one reference.
      return new PostItemViewBinding((MTKRoundCornerLayout) rootView, attachedImage,
          postCommentCount, postCommentIcon, postCreatedTime, postCreator, postDesc,
          postLikeCount, postLikeIcon, container, postProfile, postTitle);
    }
    // Example: if post_like_count is missing, the seven earlier lookups succeed and id stays
    // R.id.post_like_count. The message then ends with that view's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
