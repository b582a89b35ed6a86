/*
 * Gives typed access to the mtk_video_player_view layout: a RelativeLayout root with an
 * MTKRoundImageButton, an MTKProgressBarRound and a VideoView, found by the ids close_button,
 * video_player_progress_circular and video_view. Both inflate overloads end in bind. bind checks
 * the three ids in that order and constructs the binding only when all are present.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.lorralor.sdk.common.custom.widget.MTKProgressBarRound;
import io.lorralor.sdk.common.custom.widget.MTKRoundImageButton;
import io.lorralor.sharedmodule.R;

public final class MtkVideoPlayerViewBinding implements ViewBinding {
  /**
   * Typed as RelativeLayout, matching getRoot's return type and the cast in bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MTKRoundImageButton closeButton;

  @NonNull
  public final MTKProgressBarRound videoPlayerProgressCircular;

  @NonNull
  public final VideoView videoView;

  private MtkVideoPlayerViewBinding(@NonNull RelativeLayout rootView,
      @NonNull MTKRoundImageButton closeButton,
      @NonNull MTKProgressBarRound videoPlayerProgressCircular, @NonNull VideoView videoView) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.videoPlayerProgressCircular = videoPlayerProgressCircular;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MtkVideoPlayerViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the root detached, so the caller must add it to a
    // hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtkVideoPlayerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here even when requested; the explicit addView below does the attaching.
    View root = inflater.inflate(R.layout.mtk_video_player_view, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtkVideoPlayerViewBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out here with id pointing at that view, for example
    // R.id.video_view if only the VideoView is absent.
    missingId: {
      id = R.id.close_button;
      MTKRoundImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.video_player_progress_circular;
      MTKProgressBarRound videoPlayerProgressCircular = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayerProgressCircular == null) {
        break missingId;
      }

      id = R.id.video_view;
      VideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      return new MtkVideoPlayerViewBinding((RelativeLayout) rootView, closeButton,
          videoPlayerProgressCircular, videoView);
    }
    // The resource name makes the exception message readable instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
