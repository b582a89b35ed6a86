/*
 * Wraps the item_question_header layout, whose root is a LinearLayout, exposing six child views:
 * an MTKAttachedImageView, an MTKVideoThumbnailView and four TextViews. The inflate overloads
 * create the tree and pass it to bind. bind looks the six ids up in turn and throws on the first
 * missing one; otherwise it builds an instance with every field set. The four text fields drop the
 * tv_ prefix of their ids, so description, for example, is bound from tv_description.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.lorralor.sdk.common.custom.widget.MTKAttachedImageView;
import io.lorralor.sdk.common.custom.widget.MTKVideoThumbnailView;
import io.lorralor.sharedmodule.R;

public final class ItemQuestionHeaderBinding implements ViewBinding {
  /**
   * Kept private and typed as LinearLayout, which is also the type getRoot returns.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MTKAttachedImageView attachedImageView;

  @NonNull
  public final MTKVideoThumbnailView attachedVideoThumbnail;

  /**
   * Bound from R.id.tv_description, not from an id named description.
   */
  @NonNull
  public final TextView description;

  @NonNull
  public final TextView questionGuideDescription;

  @NonNull
  public final TextView questionNum;

  @NonNull
  public final TextView questionTitle;

  private ItemQuestionHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull MTKAttachedImageView attachedImageView,
      @NonNull MTKVideoThumbnailView attachedVideoThumbnail, @NonNull TextView description,
      @NonNull TextView questionGuideDescription, @NonNull TextView questionNum,
      @NonNull TextView questionTitle) {
    this.rootView = rootView;
    this.attachedImageView = attachedImageView;
    this.attachedVideoThumbnail = attachedVideoThumbnail;
    this.description = description;
    this.questionGuideDescription = questionGuideDescription;
    this.questionNum = questionNum;
    this.questionTitle = questionTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemQuestionHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root gets no parent-derived layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemQuestionHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the step below so that attachToParent alone controls it.
    View root = inflater.inflate(R.layout.item_question_header, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemQuestionHeaderBinding bind(@NonNull View rootView) {
    // Tracks the id of the lookup in progress, so after a break it identifies the missing view.
    int id;
    missingId: {
      id = R.id.attached_image_view;
      MTKAttachedImageView attachedImageView = ViewBindings.findChildViewById(rootView, id);
      if (attachedImageView == null) {
        break missingId;
      }

      id = R.id.attached_video_thumbnail;
      MTKVideoThumbnailView attachedVideoThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (attachedVideoThumbnail == null) {
        break missingId;
      }

      // From here on field names and ids differ: each tv_ id feeds the TextView field named
      // without that prefix.
      id = R.id.tv_description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.tv_question_guide_description;
      TextView questionGuideDescription = ViewBindings.findChildViewById(rootView, id);
      if (questionGuideDescription == null) {
        break missingId;
      }

      id = R.id.tv_question_num;
      TextView questionNum = ViewBindings.findChildViewById(rootView, id);
      if (questionNum == null) {
        break missingId;
      }

      id = R.id.tv_question_title;
      TextView questionTitle = ViewBindings.findChildViewById(rootView, id);
      if (questionTitle == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the view passed to bind is not a LinearLayout.
      return new ItemQuestionHeaderBinding((LinearLayout) rootView, attachedImageView,
          attachedVideoThumbnail, description, questionGuideDescription, questionNum,
          questionTitle);
    }
    // For example, if tv_question_num is absent, id still equals R.id.tv_question_num and its
    // resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
