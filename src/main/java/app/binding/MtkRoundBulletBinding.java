/*
 * Binds a small bullet layout whose root is itself the rounded container and whose one child is a
 * text label. Either inflate overload ends in bind. bind takes the root as the main container and
 * looks up only the label. It throws, naming the label's id, if the label is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.lorralor.sdk.common.custom.widget.MTKRoundCornerLayout;
import io.lorralor.sharedmodule.R;

public final class MtkRoundBulletBinding implements ViewBinding {
  @NonNull
  private final MTKRoundCornerLayout rootView;

  @NonNull
  public final MTKRoundCornerLayout mainContainer;

  @NonNull
  public final TextView numLabel;

  private MtkRoundBulletBinding(@NonNull MTKRoundCornerLayout rootView,
      @NonNull MTKRoundCornerLayout mainContainer, @NonNull TextView numLabel) {
    this.rootView = rootView;
    this.mainContainer = mainContainer;
    this.numLabel = numLabel;
  }

  @Override
  @NonNull
  public MTKRoundCornerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MtkRoundBulletBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtkRoundBulletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.mtk_round_bullet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtkRoundBulletBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast rather than looked up because ViewBindings.findChildViewById searches the
      // root's descendants, not the root itself. A root that is not an MTKRoundCornerLayout throws
      // ClassCastException here.
      MTKRoundCornerLayout mainContainer = (MTKRoundCornerLayout) rootView;

      // id is assigned only here, so num_label is the only id the exception below can name.
      id = R.id.num_label;
      TextView numLabel = ViewBindings.findChildViewById(rootView, id);
      if (numLabel == null) {
        break missingId;
      }

      // rootView and mainContainer refer to the same object, so getRoot and mainContainer return
      // one view.
      return new MtkRoundBulletBinding((MTKRoundCornerLayout) rootView, mainContainer, numLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
