package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.lorralor.sdk.common.custom.widget.MTKBoxedTextField;
import io.lorralor.sdk.common.custom.widget.MTKConfirmButton;
import io.lorralor.sdk.common.custom.widget.MTKExpandingEditText;
import io.lorralor.sdk.common.custom.widget.MTKNavigationBarLayout;
import io.lorralor.sharedmodule.R;

/**
 * Binds activity_forum_post_create (ForumPostCreateActivity).
 */
public final class ActivityForumPostCreateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MTKExpandingEditText description;

  @NonNull
  public final MTKNavigationBarLayout header;

  @NonNull
  public final RecyclerView imagesList;

  @NonNull
  public final TextView nickname;

  @NonNull
  public final ImageView profileImage;

  @NonNull
  public final MTKConfirmButton submitButton;

  @NonNull
  public final MTKBoxedTextField title;

  private ActivityForumPostCreateBinding(@NonNull LinearLayout rootView,
      @NonNull MTKExpandingEditText description, @NonNull MTKNavigationBarLayout header,
      @NonNull RecyclerView imagesList, @NonNull TextView nickname,
      @NonNull ImageView profileImage, @NonNull MTKConfirmButton submitButton,
      @NonNull MTKBoxedTextField title) {
    this.rootView = rootView;
    this.description = description;
    this.header = header;
    this.imagesList = imagesList;
    this.nickname = nickname;
    this.profileImage = profileImage;
    this.submitButton = submitButton;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityForumPostCreateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityForumPostCreateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only gives layout params; attaching goes through addView, so a true
    // attachToParent needs a parent.
    View root = inflater.inflate(R.layout.activity_forum_post_create, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityForumPostCreateBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.description;
      MTKExpandingEditText description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.header;
      MTKNavigationBarLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.images_list;
      RecyclerView imagesList = ViewBindings.findChildViewById(rootView, id);
      if (imagesList == null) {
        break missingId;
      }

      id = R.id.nickname;
      TextView nickname = ViewBindings.findChildViewById(rootView, id);
      if (nickname == null) {
        break missingId;
      }

      id = R.id.profile_image;
      ImageView profileImage = ViewBindings.findChildViewById(rootView, id);
      if (profileImage == null) {
        break missingId;
      }

      id = R.id.submit_button;
      MTKConfirmButton submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.title;
      MTKBoxedTextField title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ActivityForumPostCreateBinding((LinearLayout) rootView, description, header,
          imagesList, nickname, profileImage, submitButton, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
