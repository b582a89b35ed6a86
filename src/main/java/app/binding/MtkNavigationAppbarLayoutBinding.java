/*
 * Binds the navigation app bar layout, exposing a Material toolbar, an image view and a linear
 * progress indicator. Inflation always flows into bind, which finds the three children in a fixed
 * order by id. bind returns an instance holding them and the ConstraintLayout root, or throws on
 * the first child it cannot find. The fields are final, so one binding instance always refers to
 * the same view objects.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import io.lorralor.sharedmodule.R;

public final class MtkNavigationAppbarLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearProgressIndicator loadingIndicator;

  @NonNull
  public final ImageView toolbarImageView;

  @NonNull
  public final MaterialToolbar toolbarInternal;

  private MtkNavigationAppbarLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearProgressIndicator loadingIndicator, @NonNull ImageView toolbarImageView,
      @NonNull MaterialToolbar toolbarInternal) {
    this.rootView = rootView;
    this.loadingIndicator = loadingIndicator;
    this.toolbarImageView = toolbarImageView;
    this.toolbarInternal = toolbarInternal;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MtkNavigationAppbarLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtkNavigationAppbarLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so layout params still come from parent. The explicit addView
    // then runs only when attachToParent is true and needs parent to be non-null.
    View root = inflater.inflate(R.layout.mtk_navigation_appbar_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtkNavigationAppbarLayoutBinding bind(@NonNull View rootView) {
    int id;
    // A missing child breaks here with id still set to it. For instance, if only toolbar_internal
    // is absent, the first two checks pass and toolbar_internal is the name reported.
    missingId: {
      id = R.id.loading_indicator;
      LinearProgressIndicator loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.toolbar_image_view;
      ImageView toolbarImageView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarImageView == null) {
        break missingId;
      }

      id = R.id.toolbar_internal;
      MaterialToolbar toolbarInternal = ViewBindings.findChildViewById(rootView, id);
      if (toolbarInternal == null) {
        break missingId;
      }

      // The root is cast, not found by id, so a root other than a ConstraintLayout throws
      // ClassCastException at this point.
      return new MtkNavigationAppbarLayoutBinding((ConstraintLayout) rootView, loadingIndicator,
          toolbarImageView, toolbarInternal);
    }
    // Reached only via a break from the block above, converting the unresolved id to its resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
