/*
 * Wraps the image upload item layout, exposing its list container, scroll view, main container and
 * upload button views as final fields. Inflation and binding share one path: each inflate overload
 * ends in bind, which resolves all five children by id before constructing anything. A layout
 * lacking any of them never yields an instance; bind throws instead, naming the first id it could
 * not resolve.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.lorralor.sdk.common.custom.widget.MTKRoundCornerLayout;
import io.lorralor.sharedmodule.R;

public final class ItemImageUploadViewHolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout llImageList;

  @NonNull
  public final MTKRoundCornerLayout mainContainer;

  @NonNull
  public final ScrollView scrollView;

  /**
   * Has the same type as mainContainer, so the two are told apart only by the upload_button and
   * main_container ids that bind looks up.
   */
  @NonNull
  public final MTKRoundCornerLayout uploadButton;

  @NonNull
  public final RelativeLayout uploadButtonLayout;

  private ItemImageUploadViewHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout llImageList, @NonNull MTKRoundCornerLayout mainContainer,
      @NonNull ScrollView scrollView, @NonNull MTKRoundCornerLayout uploadButton,
      @NonNull RelativeLayout uploadButtonLayout) {
    this.rootView = rootView;
    this.llImageList = llImageList;
    this.mainContainer = mainContainer;
    this.scrollView = scrollView;
    this.uploadButton = uploadButton;
    this.uploadButtonLayout = uploadButtonLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemImageUploadViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemImageUploadViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches itself, so the root is added to parent only when asked. A true
    // attachToParent with no parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.item_image_upload_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemImageUploadViewHolderBinding bind(@NonNull View rootView) {
    int id;
    // Checks run in declaration order and the first null breaks out of the block. Because id is
    // reassigned before every lookup, it always names the view that failed, e.g. upload_button
    // when only that one is absent.
    missingId: {
      id = R.id.ll_image_list;
      LinearLayout llImageList = ViewBindings.findChildViewById(rootView, id);
      if (llImageList == null) {
        break missingId;
      }

      id = R.id.main_container;
      MTKRoundCornerLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.upload_button;
      MTKRoundCornerLayout uploadButton = ViewBindings.findChildViewById(rootView, id);
      if (uploadButton == null) {
        break missingId;
      }

      id = R.id.upload_button_layout;
      RelativeLayout uploadButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (uploadButtonLayout == null) {
        break missingId;
      }

      // Succeeds only if the inflated root is a ConstraintLayout; otherwise the cast throws
      // ClassCastException.
      return new ItemImageUploadViewHolderBinding((ConstraintLayout) rootView, llImageList,
          mainContainer, scrollView, uploadButton, uploadButtonLayout);
    }
    // Only a break reaches this point, turning the last stored id into its resource name for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
