package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.lorralor.sharedmodule.R;

/**
 * Binds video_dialog, the content of VideoDialogView; the camera preview goes into
 * flCameraContainer.
 */
public final class VideoDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout clSaving;

  @NonNull
  public final FrameLayout flCameraContainer;

  @NonNull
  public final ImageView ivFrontCam;

  @NonNull
  public final ImageView ivRearCam;

  @NonNull
  public final ImageView ivRecordBtn;

  @NonNull
  public final ImageView ivRefreshBtn;

  @NonNull
  public final ImageView ivStartVideo;

  @NonNull
  public final ImageView ivStopRecord;

  @NonNull
  public final LinearLayout llCamDirection;

  @NonNull
  public final LinearLayout llFrontCam;

  @NonNull
  public final LinearLayout llRearCam;

  @NonNull
  public final ProgressBar pbCamera;

  @NonNull
  public final ProgressBar pbCircularCounter;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvReadyText;

  @NonNull
  public final TextView tvStatusDesc;

  @NonNull
  public final TextView tvSubmit;

  @NonNull
  public final View viewFrontBar;

  @NonNull
  public final View viewRearBar;

  private VideoDialogBinding(@NonNull LinearLayout rootView, @NonNull ConstraintLayout clSaving,
      @NonNull FrameLayout flCameraContainer, @NonNull ImageView ivFrontCam,
      @NonNull ImageView ivRearCam, @NonNull ImageView ivRecordBtn,
      @NonNull ImageView ivRefreshBtn, @NonNull ImageView ivStartVideo,
      @NonNull ImageView ivStopRecord, @NonNull LinearLayout llCamDirection,
      @NonNull LinearLayout llFrontCam, @NonNull LinearLayout llRearCam,
      @NonNull ProgressBar pbCamera, @NonNull ProgressBar pbCircularCounter,
      @NonNull TextView tvCancel, @NonNull TextView tvReadyText, @NonNull TextView tvStatusDesc,
      @NonNull TextView tvSubmit, @NonNull View viewFrontBar, @NonNull View viewRearBar) {
    this.rootView = rootView;
    this.clSaving = clSaving;
    this.flCameraContainer = flCameraContainer;
    this.ivFrontCam = ivFrontCam;
    this.ivRearCam = ivRearCam;
    this.ivRecordBtn = ivRecordBtn;
    this.ivRefreshBtn = ivRefreshBtn;
    this.ivStartVideo = ivStartVideo;
    this.ivStopRecord = ivStopRecord;
    this.llCamDirection = llCamDirection;
    this.llFrontCam = llFrontCam;
    this.llRearCam = llRearCam;
    this.pbCamera = pbCamera;
    this.pbCircularCounter = pbCircularCounter;
    this.tvCancel = tvCancel;
    this.tvReadyText = tvReadyText;
    this.tvStatusDesc = tvStatusDesc;
    this.tvSubmit = tvSubmit;
    this.viewFrontBar = viewFrontBar;
    this.viewRearBar = viewRearBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only gives layout params; attaching goes through addView, so a true
    // attachToParent needs a parent.
    View root = inflater.inflate(R.layout.video_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cl_saving;
      ConstraintLayout clSaving = ViewBindings.findChildViewById(rootView, id);
      if (clSaving == null) {
        break missingId;
      }

      id = R.id.fl_camera_container;
      FrameLayout flCameraContainer = ViewBindings.findChildViewById(rootView, id);
      if (flCameraContainer == null) {
        break missingId;
      }

      id = R.id.iv_front_cam;
      ImageView ivFrontCam = ViewBindings.findChildViewById(rootView, id);
      if (ivFrontCam == null) {
        break missingId;
      }

      id = R.id.iv_rear_cam;
      ImageView ivRearCam = ViewBindings.findChildViewById(rootView, id);
      if (ivRearCam == null) {
        break missingId;
      }

      id = R.id.iv_record_btn;
      ImageView ivRecordBtn = ViewBindings.findChildViewById(rootView, id);
      if (ivRecordBtn == null) {
        break missingId;
      }

      id = R.id.iv_refresh_btn;
      ImageView ivRefreshBtn = ViewBindings.findChildViewById(rootView, id);
      if (ivRefreshBtn == null) {
        break missingId;
      }

      id = R.id.iv_start_video;
      ImageView ivStartVideo = ViewBindings.findChildViewById(rootView, id);
      if (ivStartVideo == null) {
        break missingId;
      }

      id = R.id.iv_stop_record;
      ImageView ivStopRecord = ViewBindings.findChildViewById(rootView, id);
      if (ivStopRecord == null) {
        break missingId;
      }

      id = R.id.ll_cam_direction;
      LinearLayout llCamDirection = ViewBindings.findChildViewById(rootView, id);
      if (llCamDirection == null) {
        break missingId;
      }

      id = R.id.ll_front_cam;
      LinearLayout llFrontCam = ViewBindings.findChildViewById(rootView, id);
      if (llFrontCam == null) {
        break missingId;
      }

      id = R.id.ll_rear_cam;
      LinearLayout llRearCam = ViewBindings.findChildViewById(rootView, id);
      if (llRearCam == null) {
        break missingId;
      }

      id = R.id.pb_camera;
      ProgressBar pbCamera = ViewBindings.findChildViewById(rootView, id);
      if (pbCamera == null) {
        break missingId;
      }

      id = R.id.pb_circular_counter;
      ProgressBar pbCircularCounter = ViewBindings.findChildViewById(rootView, id);
      if (pbCircularCounter == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_ready_text;
      TextView tvReadyText = ViewBindings.findChildViewById(rootView, id);
      if (tvReadyText == null) {
        break missingId;
      }

      id = R.id.tv_status_desc;
      TextView tvStatusDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusDesc == null) {
        break missingId;
      }

      id = R.id.tv_submit;
      TextView tvSubmit = ViewBindings.findChildViewById(rootView, id);
      if (tvSubmit == null) {
        break missingId;
      }

      id = R.id.view_front_bar;
      View viewFrontBar = ViewBindings.findChildViewById(rootView, id);
      if (viewFrontBar == null) {
        break missingId;
      }

      id = R.id.view_rear_bar;
      View viewRearBar = ViewBindings.findChildViewById(rootView, id);
      if (viewRearBar == null) {
        break missingId;
      }

      return new VideoDialogBinding((LinearLayout) rootView, clSaving, flCameraContainer,
          ivFrontCam, ivRearCam, ivRecordBtn, ivRefreshBtn, ivStartVideo, ivStopRecord,
          llCamDirection, llFrontCam, llRearCam, pbCamera, pbCircularCounter, tvCancel,
          tvReadyText, tvStatusDesc, tvSubmit, viewFrontBar, viewRearBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
