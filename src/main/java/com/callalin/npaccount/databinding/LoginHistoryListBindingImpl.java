/*
 * Drives the login history list: it maps the root and the RecyclerView, tracks one observable
 * orientation, and on each rebind pass sizes the list and sets its divider. setOrientation and
 * changes to the orientation's value set bit 0x1, and invalidateAll sets 0x2. executeBindings
 * takes and clears these bits and then applies only the updates they select. The invalidateAll
 * call in the constructor makes the first pass apply both the divider and the sizes.
 */
package com.callalin.npaccount.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.callalin.npaccount.BindingVariables;
import com.callalin.platform.ui.R;

public class LoginHistoryListBindingImpl extends LoginHistoryListBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // With no included layouts and no views found only by id, mapBindings finds both views through
    // their binding tags.
    sIncludes = null;
    sViewsWithIds = null;
  }

  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

  /**
   * Starts with every bit pending; the constructor narrows this to the full-invalidate bit.
   */
  private long mDirtyFlags = -1L;

  public LoginHistoryListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Two slots: 0 is the root ConstraintLayout and 1 is the RecyclerView.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }
  private LoginHistoryListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // A local field count of 1 reserves slot 0 for the orientation observable.
    super(bindingComponent, root, 1
        , (androidx.recyclerview.widget.RecyclerView) bindings[1]
        );
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.recyclerView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x2 on its own matches both masks tested in executeBindings (0x3 and 0x2), so the
        // divider and all sizes are applied.
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (BindingVariables.orientation == variableId) {
      setOrientation((androidx.databinding.ObservableInt) variable);
    }
    else {
      // Any id other than orientation is rejected with false.
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setOrientation(@Nullable androidx.databinding.ObservableInt Orientation) {
    // Moves the slot 0 registration onto the new observable, so changes to its value reach
    // onChangeOrientation.
    updateRegistration(0, Orientation);
    this.orientation = Orientation;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BindingVariables.orientation);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeOrientation((androidx.databinding.ObservableInt) object, fieldId);
    }
    return false;
  }
  private boolean onChangeOrientation(androidx.databinding.ObservableInt Orientation, int fieldId) {
    // Only an _all notification sets bit 0x1; returning true asks the base class to schedule a
    // rebind.
    if (fieldId == BindingVariables._all) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Reads and clears the flags under the lock, so a change that arrives during this pass is
      // kept for the next one.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    androidx.databinding.ObservableInt orientation = this.orientation;
    float recyclerViewMaxHeight = 0f;
    float recyclerViewMinHeight = 0f;
    float recyclerViewMaxWidth = 0f;
    int orientationValue = 0;
    int dividerDrawable = 0;
    boolean rvIsPortrait = false;

    // Mask 0x3 recomputes the sizes on an orientation change or a full invalidate. Example: an
    // orientation holding 1 uses the portrait width and the portrait maximum and minimum heights,
    // while a null one leaves the value at 0 and uses the landscape ones.
    if ((dirtyFlags & 0x3L) != 0) {

                // an orientation value of 1 means portrait
                if (orientation != null) {
                    orientationValue = orientation.get();
                }
                rvIsPortrait = orientationValue == 1;
        if((dirtyFlags & 0x3L) != 0) {
                if(rvIsPortrait) {
                        dirtyFlags |= 0xa8L;
                }
                else {
                        dirtyFlags |= 0x54L;
                }
        }

                if(rvIsPortrait) {
                    recyclerViewMaxWidth = recyclerView.getResources().getDimension(R.dimen.np_login_history_dialog_max_width_portrait);
                }
                else {
                    recyclerViewMaxWidth = recyclerView.getResources().getDimension(R.dimen.np_login_history_dialog_max_width_landscape);
                }

                if(rvIsPortrait) {
                    recyclerViewMaxHeight = recyclerView.getResources().getDimension(R.dimen.np_login_history_list_max_height_portrait);
                }
                else {
                    recyclerViewMaxHeight = recyclerView.getResources().getDimension(R.dimen.np_login_history_list_max_height_landscape);
                }

                if(rvIsPortrait) {
                    recyclerViewMinHeight = recyclerView.getResources().getDimension(R.dimen.np_login_history_list_min_height_portrait);
                }
                else {
                    recyclerViewMinHeight = recyclerView.getResources().getDimension(R.dimen.np_login_history_list_min_height_landscape);
                }
    }
    if ((dirtyFlags & 0x2L) != 0) {

                // The divider resource never changes, so it is set only on a full invalidate.
                dividerDrawable = R.drawable.nxp_shape_list_divider;
    }
    if ((dirtyFlags & 0x2L) != 0) {

        com.callalin.platform.ui.util.NUIBindingAdapter.setItemDecoration(this.recyclerView, dividerDrawable, false);
    }
    if ((dirtyFlags & 0x3L) != 0) {

        kr.co.callalin.toy.android.ui.util.NXPUIBindingAdapter.setFlexibleConstraintMaxSize(this.recyclerView, recyclerViewMaxWidth, recyclerViewMaxHeight);
        // Only the height gets a minimum; the minimum width is passed as 0.
        kr.co.callalin.toy.android.ui.util.NXPUIBindingAdapter.setFlexibleConstraintMinSize(this.recyclerView, 0.0f, recyclerViewMinHeight);
    }
  }
  /* flag mapping
      flag 0 (0x1L): orientation
      flag 1 (0x2L): null
    flag mapping end*/
}
