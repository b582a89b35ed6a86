/*
 * Wraps the inflated section_item_view layout, whose MTKRoundCornerLayout root is exposed both
 * through getRoot and through the container field. It also exposes a description TextView, an
 * MTKTagTextView post count and a title TextView. The inflate overloads create the tree and pass
 * it to bind, which resolves the three children by ID or throws for the first one missing.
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
import io.lorralor.sdk.common.custom.widget.MTKTagTextView;
import io.lorralor.sharedmodule.R;

public final class SectionItemViewBinding implements ViewBinding {
  @NonNull
  private final MTKRoundCornerLayout rootView;

  @NonNull
  public final TextView sectionDesc;

  /**
   * Refers to the root view itself, not to a separate child, so it is the same object that getRoot
   * returns.
   */
  @NonNull
  public final MTKRoundCornerLayout container;

  @NonNull
  public final MTKTagTextView sectionPostCount;

  @NonNull
  public final TextView sectionTitle;

  private SectionItemViewBinding(@NonNull MTKRoundCornerLayout rootView,
      @NonNull TextView sectionDesc, @NonNull MTKRoundCornerLayout container,
      @NonNull MTKTagTextView sectionPostCount, @NonNull TextView sectionTitle) {
    this.rootView = rootView;
    this.sectionDesc = sectionDesc;
    this.container = container;
    this.sectionPostCount = sectionPostCount;
    this.sectionTitle = sectionTitle;
  }

  @Override
  @NonNull
  public MTKRoundCornerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SectionItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SectionItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind sees the layout root, then added to parent only when
    // requested. With a null parent that step throws.
    View root = inflater.inflate(R.layout.section_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SectionItemViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.section_desc;
      TextView sectionDesc = ViewBindings.findChildViewById(rootView, id);
      if (sectionDesc == null) {
        break missingId;
      }

      // The cast happens between lookups without changing id. If the root is not an
      // MTKRoundCornerLayout, a ClassCastException is thrown rather than the missing-view error.
      MTKRoundCornerLayout container = (MTKRoundCornerLayout) rootView;

      id = R.id.section_post_count;
      MTKTagTextView sectionPostCount = ViewBindings.findChildViewById(rootView, id);
      if (sectionPostCount == null) {
        break missingId;
      }

      id = R.id.section_title;
      TextView sectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (sectionTitle == null) {
        break missingId;
      }

      // The root is cast again for the rootView argument, giving rootView and container the same
      // reference.
      return new SectionItemViewBinding((MTKRoundCornerLayout) rootView, sectionDesc, container,
          sectionPostCount, sectionTitle);
    }
    // Example: when section_post_count is absent, id still holds R.id.section_post_count, because
    // the container step left it unchanged after section_desc. The message ends with that full
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
