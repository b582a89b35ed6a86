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

import io.lorralor.sharedmodule.R;

/**
 * Binds mtk_app_test_status_item: title and detail of one MTKAppTestStatusItem.
 */
public final class MtkAppTestStatusItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView detailText;

  @NonNull
  public final TextView titleText;

  private MtkAppTestStatusItemBinding(@NonNull LinearLayout rootView, @NonNull TextView detailText,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.detailText = detailText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MtkAppTestStatusItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtkAppTestStatusItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only gives layout params; attaching goes through addView, so a true
    // attachToParent needs a parent.
    View root = inflater.inflate(R.layout.mtk_app_test_status_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtkAppTestStatusItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.detail_text;
      TextView detailText = ViewBindings.findChildViewById(rootView, id);
      if (detailText == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new MtkAppTestStatusItemBinding((LinearLayout) rootView, detailText, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
