/*
 * Binds the forum_section_activity layout, exposing a create-post button, the post list, the
 * swipe-to-refresh wrapper and the navigation bar under a LinearLayout root. inflate builds the
 * tree, adds it to the parent only when requested, and hands the root to bind. bind looks each
 * child up in a fixed order and returns a binding only when all four are found. Otherwise it
 * throws a NullPointerException with the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.lorralor.sdk.common.custom.widget.MTKNavigationBarLayout;
import io.lorralor.sdk.common.custom.widget.MTKRoundImageButton;
import io.lorralor.sharedmodule.R;

public final class ForumSectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MTKRoundImageButton postCreate;

  @NonNull
  public final RecyclerView postRecyclerView;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final MTKNavigationBarLayout toolbarLayout;

  private ForumSectionBinding(@NonNull LinearLayout rootView,
      @NonNull MTKRoundImageButton postCreate, @NonNull RecyclerView postRecyclerView,
      @NonNull SwipeRefreshLayout refreshLayout, @NonNull MTKNavigationBarLayout toolbarLayout) {
    this.rootView = rootView;
    this.postCreate = postCreate;
    this.postRecyclerView = postRecyclerView;
    this.refreshLayout = refreshLayout;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ForumSectionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated without container layout parameters and stays detached
    // until the caller adds getRoot() somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ForumSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.forum_section_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ForumSectionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.post_create;
      MTKRoundImageButton postCreate = ViewBindings.findChildViewById(rootView, id);
      if (postCreate == null) {
        break missingId;
      }

      id = R.id.post_recycler_view;
      // The list is found by searching from the root, not from inside refreshLayout, so it is
      // resolved before the refresh wrapper's lookup runs.
      RecyclerView postRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (postRecyclerView == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      MTKNavigationBarLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      // At this point all four children are non-null; the cast requires the layout root to be a
      // LinearLayout.
      return new ForumSectionBinding((LinearLayout) rootView, postCreate, postRecyclerView,
          refreshLayout, toolbarLayout);
    }
    // For example, a missing refresh_layout gives a message ending in that id's
    // package:id/refresh_layout name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
