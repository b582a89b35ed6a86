/*
 * Binds the forum_profile_create layout: a nickname field, a profile grid, a save button and a
 * navigation bar under a RelativeLayout root. inflate creates the views, attaches the root only
 * when asked, then calls bind. bind checks the four ids in the order new_nickname, profile_grid,
 * save_new_profile, toolbar_layout, and builds the binding only after all are found. The first
 * failure raises a NullPointerException naming that id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.lorralor.sdk.common.custom.widget.MTKBoxedTextField;
import io.lorralor.sdk.common.custom.widget.MTKConfirmButton;
import io.lorralor.sdk.common.custom.widget.MTKNavigationBarLayout;
import io.lorralor.sharedmodule.R;

public final class ForumProfileCreateBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MTKBoxedTextField newNickname;

  @NonNull
  public final GridLayout profileGrid;

  @NonNull
  public final MTKConfirmButton saveNewProfile;

  @NonNull
  public final MTKNavigationBarLayout toolbarLayout;

  private ForumProfileCreateBinding(@NonNull RelativeLayout rootView,
      @NonNull MTKBoxedTextField newNickname, @NonNull GridLayout profileGrid,
      @NonNull MTKConfirmButton saveNewProfile, @NonNull MTKNavigationBarLayout toolbarLayout) {
    this.rootView = rootView;
    this.newNickname = newNickname;
    this.profileGrid = profileGrid;
    this.saveNewProfile = saveNewProfile;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ForumProfileCreateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ForumProfileCreateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but with attachToRoot false lets the root take layout parameters
    // from the parent without being added to it. The branch below then adds it, and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.forum_profile_create, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ForumProfileCreateBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // If both profile_grid and toolbar_layout were missing, the block would be left at
    // profile_grid, so only that id would appear in the error; later ids are not checked.
    missingId: {
      id = R.id.new_nickname;
      MTKBoxedTextField newNickname = ViewBindings.findChildViewById(rootView, id);
      if (newNickname == null) {
        break missingId;
      }

      id = R.id.profile_grid;
      GridLayout profileGrid = ViewBindings.findChildViewById(rootView, id);
      if (profileGrid == null) {
        break missingId;
      }

      id = R.id.save_new_profile;
      MTKConfirmButton saveNewProfile = ViewBindings.findChildViewById(rootView, id);
      if (saveNewProfile == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      MTKNavigationBarLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      return new ForumProfileCreateBinding((RelativeLayout) rootView, newNickname, profileGrid,
          saveNewProfile, toolbarLayout);
    }
    // The resource name is resolved from the last id assigned, which is always the lookup that
    // failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
