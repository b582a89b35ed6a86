/*
 * Wraps the root of the mtk_image_activity layout, a RelativeLayout with no child views bound.
 * inflate builds the tree and attaches it only on request, while bind simply checks and casts the
 * root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import io.lorralor.sharedmodule.R;

public final class ImageActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private ImageActivityBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.mtk_image_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageActivityBinding bind(@NonNull View rootView) {
    // With no child lookups, there are only two failure paths. A null root is reported with the
    // message rootView, and a root that is not a RelativeLayout is rejected by the cast with
    // ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ImageActivityBinding((RelativeLayout) rootView);
  }
}
