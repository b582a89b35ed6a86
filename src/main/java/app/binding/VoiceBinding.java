package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.lorralor.sharedmodule.R;

/**
 * Binds voice, the content of VoiceDialogView.
 */
public final class VoiceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivRecordBtn;

  @NonNull
  public final ImageView ivRefreshBtn;

  @NonNull
  public final ImageView ivStartAudio;

  @NonNull
  public final ImageView ivStopRecord;

  @NonNull
  public final ProgressBar loadingView;

  @NonNull
  public final ProgressBar recordProgressBar;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvRecordSec;

  @NonNull
  public final TextView tvRecordStatus;

  @NonNull
  public final TextView tvSubmit;

  private VoiceBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivRecordBtn,
      @NonNull ImageView ivRefreshBtn, @NonNull ImageView ivStartAudio,
      @NonNull ImageView ivStopRecord, @NonNull ProgressBar loadingView,
      @NonNull ProgressBar recordProgressBar, @NonNull TextView tvCancel,
      @NonNull TextView tvRecordSec, @NonNull TextView tvRecordStatus, @NonNull TextView tvSubmit) {
    this.rootView = rootView;
    this.ivRecordBtn = ivRecordBtn;
    this.ivRefreshBtn = ivRefreshBtn;
    this.ivStartAudio = ivStartAudio;
    this.ivStopRecord = ivStopRecord;
    this.loadingView = loadingView;
    this.recordProgressBar = recordProgressBar;
    this.tvCancel = tvCancel;
    this.tvRecordSec = tvRecordSec;
    this.tvRecordStatus = tvRecordStatus;
    this.tvSubmit = tvSubmit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only gives layout params; attaching goes through addView, so a true
    // attachToParent needs a parent.
    View root = inflater.inflate(R.layout.voice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VoiceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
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

      id = R.id.iv_start_audio;
      ImageView ivStartAudio = ViewBindings.findChildViewById(rootView, id);
      if (ivStartAudio == null) {
        break missingId;
      }

      id = R.id.iv_stop_record;
      ImageView ivStopRecord = ViewBindings.findChildViewById(rootView, id);
      if (ivStopRecord == null) {
        break missingId;
      }

      id = R.id.loading_view;
      ProgressBar loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.record_progress_bar;
      ProgressBar recordProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (recordProgressBar == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_record_sec;
      TextView tvRecordSec = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordSec == null) {
        break missingId;
      }

      id = R.id.tv_record_status;
      TextView tvRecordStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordStatus == null) {
        break missingId;
      }

      id = R.id.tv_submit;
      TextView tvSubmit = ViewBindings.findChildViewById(rootView, id);
      if (tvSubmit == null) {
        break missingId;
      }

      return new VoiceBinding((LinearLayout) rootView, ivRecordBtn, ivRefreshBtn, ivStartAudio,
          ivStopRecord, loadingView, recordProgressBar, tvCancel, tvRecordSec, tvRecordStatus,
          tvSubmit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
