/*
 * Wraps the inflated item_rank_order_view_holder layout and gives typed, non-null access to its
 * ConstraintLayout root, a round-corner container, the rank-order LinearLayout, a reset Button and
 * a ScrollView. The inflate overloads create the view tree and then pass it to bind. bind resolves
 * each child by ID and either returns a complete binding or throws when the layout lacks any one
 * of them.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.lorralor.sdk.common.custom.widget.MTKRoundCornerLayout;
import io.lorralor.sharedmodule.R;

public final class ItemRankOrderViewHolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MTKRoundCornerLayout mainContainer;

  @NonNull
  public final LinearLayout rankOrderContainer;

  @NonNull
  public final Button resetButton;

  @NonNull
  public final ScrollView scrollView;

  private ItemRankOrderViewHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull MTKRoundCornerLayout mainContainer, @NonNull LinearLayout rankOrderContainer,
      @NonNull Button resetButton, @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.mainContainer = mainContainer;
    this.rankOrderContainer = rankOrderContainer;
    this.resetButton = resetButton;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRankOrderViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRankOrderViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and added to parent only on request, so bind always receives
    // the layout root. Passing attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_rank_order_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRankOrderViewHolderBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block acts as a single exit for every failed lookup. id is updated before each
    // search, so after a break it names the view that could not be found.
    missingId: {
      id = R.id.main_container;
      MTKRoundCornerLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.rank_order_container;
      LinearLayout rankOrderContainer = ViewBindings.findChildViewById(rootView, id);
      if (rankOrderContainer == null) {
        break missingId;
      }

      id = R.id.reset_button;
      Button resetButton = ViewBindings.findChildViewById(rootView, id);
      if (resetButton == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // getRoot returns this cast rootView, which must be a ConstraintLayout or the cast throws.
      return new ItemRankOrderViewHolderBinding((ConstraintLayout) rootView, mainContainer,
          rankOrderContainer, resetButton, scrollView);
    }
    // Example: if reset_button is the first view not found, the message ends with that view's full
    // resource name from getResourceName, such as "package:id/reset_button".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
