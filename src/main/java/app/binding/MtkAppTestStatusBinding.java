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

import io.lorralor.sdk.common.custom.widget.MTKAppTestStatusItem;
import io.lorralor.sharedmodule.R;

/**
 * Binds mtk_app_test_status: the period line and the four status items of MTKAppTestStatus.
 */
public final class MtkAppTestStatusBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MTKAppTestStatusItem descItem;

  @NonNull
  public final TextView periodText;

  @NonNull
  public final MTKAppTestStatusItem requiredItem;

  @NonNull
  public final MTKAppTestStatusItem todayItem;

  @NonNull
  public final MTKAppTestStatusItem totalItem;

  private MtkAppTestStatusBinding(@NonNull LinearLayout rootView,
      @NonNull MTKAppTestStatusItem descItem, @NonNull TextView periodText,
      @NonNull MTKAppTestStatusItem requiredItem, @NonNull MTKAppTestStatusItem todayItem,
      @NonNull MTKAppTestStatusItem totalItem) {
    this.rootView = rootView;
    this.descItem = descItem;
    this.periodText = periodText;
    this.requiredItem = requiredItem;
    this.todayItem = todayItem;
    this.totalItem = totalItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MtkAppTestStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtkAppTestStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only gives layout params; attaching goes through addView, so a true
    // attachToParent needs a parent.
    View root = inflater.inflate(R.layout.mtk_app_test_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtkAppTestStatusBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.desc_item;
      MTKAppTestStatusItem descItem = ViewBindings.findChildViewById(rootView, id);
      if (descItem == null) {
        break missingId;
      }

      id = R.id.period_text;
      TextView periodText = ViewBindings.findChildViewById(rootView, id);
      if (periodText == null) {
        break missingId;
      }

      id = R.id.required_item;
      MTKAppTestStatusItem requiredItem = ViewBindings.findChildViewById(rootView, id);
      if (requiredItem == null) {
        break missingId;
      }

      id = R.id.today_item;
      MTKAppTestStatusItem todayItem = ViewBindings.findChildViewById(rootView, id);
      if (todayItem == null) {
        break missingId;
      }

      id = R.id.total_item;
      MTKAppTestStatusItem totalItem = ViewBindings.findChildViewById(rootView, id);
      if (totalItem == null) {
        break missingId;
      }

      return new MtkAppTestStatusBinding((LinearLayout) rootView, descItem, periodText,
          requiredItem, todayItem, totalItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
