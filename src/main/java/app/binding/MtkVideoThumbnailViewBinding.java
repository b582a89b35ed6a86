/*
 * Binds the mtk_video_thumbnail_view layout, exposing a ConstraintLayout root and four children:
 * two ImageViews, a CircularProgressIndicator and a VideoView. inflate creates the tree and passes
 * it to bind. bind resolves video_play_button, video_thumbnail_progress_circular,
 * video_thumbnail_video_view and video_thumbnail_view in that order. It throws for the first one
 * absent; otherwise it returns a binding whose fields are all set.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.CircularProgressIndicator;

import io.lorralor.sharedmodule.R;

public final class MtkVideoThumbnailViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * One of two ImageView fields, bound from video_play_button; videoThumbnailView comes from
   * video_thumbnail_view, so the two are told apart only by id.
   */
  @NonNull
  public final ImageView videoPlayButton;

  @NonNull
  public final CircularProgressIndicator videoThumbnailProgressCircular;

  @NonNull
  public final VideoView videoThumbnailVideoView;

  @NonNull
  public final ImageView videoThumbnailView;

  /**
   * Private; only bind creates instances, after every lookup succeeded.
   */
  private MtkVideoThumbnailViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView videoPlayButton,
      @NonNull CircularProgressIndicator videoThumbnailProgressCircular,
      @NonNull VideoView videoThumbnailVideoView, @NonNull ImageView videoThumbnailView) {
    this.rootView = rootView;
    this.videoPlayButton = videoPlayButton;
    this.videoThumbnailProgressCircular = videoThumbnailProgressCircular;
    this.videoThumbnailVideoView = videoThumbnailVideoView;
    this.videoThumbnailView = videoThumbnailView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MtkVideoThumbnailViewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is neither attached nor given layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtkVideoThumbnailViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only informs the root's layout params at this step.
    View root = inflater.inflate(R.layout.mtk_video_thumbnail_view, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtkVideoThumbnailViewBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out skips the return below and leaves id on the lookup that failed.
    missingId: {
      id = R.id.video_play_button;
      ImageView videoPlayButton = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayButton == null) {
        break missingId;
      }

      id = R.id.video_thumbnail_progress_circular;
      CircularProgressIndicator videoThumbnailProgressCircular = ViewBindings.findChildViewById(rootView, id);
      if (videoThumbnailProgressCircular == null) {
        break missingId;
      }

      id = R.id.video_thumbnail_video_view;
      VideoView videoThumbnailVideoView = ViewBindings.findChildViewById(rootView, id);
      if (videoThumbnailVideoView == null) {
        break missingId;
      }

      id = R.id.video_thumbnail_view;
      ImageView videoThumbnailView = ViewBindings.findChildViewById(rootView, id);
      if (videoThumbnailView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root passed in is not a ConstraintLayout.
      return new MtkVideoThumbnailViewBinding((ConstraintLayout) rootView, videoPlayButton,
          videoThumbnailProgressCircular, videoThumbnailVideoView, videoThumbnailView);
    }
    // Resolves the failing id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
