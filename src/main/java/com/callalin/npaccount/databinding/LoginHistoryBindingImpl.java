/*
 * Drives the login history dialog: inflated views are mapped into slots, input changes are
 * recorded as bits in mDirtyFlags, and each rebind pass applies only the view updates whose bits
 * are set. Setters and observable callbacks OR in a bit under the object lock and request a
 * rebind. executeBindings takes and clears those bits, reads check, alertType and orientation,
 * looks up sizes in resources and calls the binding adapters. Each of the four clickable views has
 * its own callback, which goes through _internalCallbackOnClick to whatever onClickListener is set
 * when the click happens. The constructor has to finish with invalidateAll so that the first pass
 * attaches the listeners and sets the title.
 */
package com.callalin.npaccount.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.callalin.npaccount.BindingVariables;
import com.callalin.npaccount.R;
import com.callalin.npaccount.generated.callback.OnClickCallback;

import kr.co.callalin.npaccount.NXToyLocaleManager;

public class LoginHistoryBindingImpl extends LoginHistoryBinding implements OnClickCallback.ClickListener {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // With no included layouts, mapBindings has no nested bindings to build.
    sIncludes = null;
    // flHistory, llButton and bottomBar are found only by id, so they go into slots 7 to 9 of the
    // mapped array.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.flHistory, 7);
    sViewsWithIds.put(R.id.llButton, 8);
    sViewsWithIds.put(R.id.bottomBar, 9);
  }

  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
  /**
   * One callback per clickable view, each carrying its own source id from 1 to 4 so that
   * _internalCallbackOnClick knows which view to report.
   */
  @Nullable
  private final android.view.View.OnClickListener firstButtonCallback;
  @Nullable
  private final android.view.View.OnClickListener secondButtonCallback;
  @Nullable
  private final android.view.View.OnClickListener thirdButtonCallback;
  @Nullable
  private final android.view.View.OnClickListener clickFrameCallback;

  /**
   * Set of pending updates, decoded by the flag mapping at the end of the class; the initial -1
   * marks every bit as pending until the constructor replaces it with the full-invalidate bit.
   */
  private long mDirtyFlags = -1L;

  public LoginHistoryBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // There are 10 slots: 0 to 6 hold the views bound in the layout, and 7 to 9 come from the id
    // table above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }
  private LoginHistoryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    // A local field count of 2 reserves observable slot 0 for check and slot 1 for orientation.
    // Slot 6 is clickFrame and slot 7 is historyFrame, so the two FrameLayout arguments are not
    // passed in slot order.
    super(bindingComponent, root, 2
        , (android.widget.Button) bindings[3]
        , (android.widget.Button) bindings[4]
        , (android.widget.Button) bindings[5]
        , (android.widget.FrameLayout) bindings[7]
        , (android.widget.FrameLayout) bindings[6]
        , (android.widget.LinearLayout) bindings[8]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
        , (android.widget.TextView) bindings[2]
        , (android.view.View) bindings[9]
        );
    // Views found through their binding tags have those tags cleared once they are mapped;
    // historyFrame, buttonLayout and bottomBar are found by id and are not touched here.
    this.firstButton.setTag(null);
    this.secondButton.setTag(null);
    this.thirdButton.setTag(null);
    this.clickFrame.setTag(null);
    this.rootContent.setTag(null);
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.titleText.setTag(null);
    setRootTag(root);
    // listeners
    secondButtonCallback = new OnClickCallback(this, 2);
    clickFrameCallback = new OnClickCallback(this, 4);
    thirdButtonCallback = new OnClickCallback(this, 3);
    firstButtonCallback = new OnClickCallback(this, 1);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns instead of ORing: 0x10 on its own matches every mask tested in executeBindings
        // (0x15, 0x10 and 0x12), so one pass refreshes every view.
        mDirtyFlags = 0x10L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Stays true until executeBindings zeroes the flags; the lock keeps this read consistent
      // with setters running on other threads.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (BindingVariables.check == variableId) {
      setCheck((androidx.databinding.ObservableBoolean) variable);
    }
    else if (BindingVariables.alertType == variableId) {
      setAlertType((kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryAlertType) variable);
    }
    else if (BindingVariables.onClickListener == variableId) {
      setOnClickListener((com.callalin.platform.ui.base.NUIClickListener) variable);
    }
    else if (BindingVariables.orientation == variableId) {
      setOrientation((androidx.databinding.ObservableInt) variable);
    }
    else {
      // An unknown id returns false, so the caller can tell the variable does not belong to this
      // layout.
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setCheck(@Nullable androidx.databinding.ObservableBoolean Check) {
    // Moves the listener in slot 0 onto the new observable, so later changes to its value set the
    // check bit through onFieldChange.
    updateRegistration(0, Check);
    this.check = Check;
    synchronized(this) {
      // Bit 0x1 falls inside mask 0x15, so the next pass reapplies the attributes of the three
      // buttons.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BindingVariables.check);
    super.requestRebind();
  }
  @Override
  public void setAlertType(@Nullable kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryAlertType AlertType) {
    // A plain value, so no slot is registered; bit 0x4 inside mask 0x15 is what makes the buttons
    // refresh.
    this.alertType = AlertType;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BindingVariables.alertType);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId is the slot given to updateRegistration: 0 is check and 1 is orientation, and
    // any other slot reports no change.
    switch (localFieldId) {
      case 0 :
        return onChangeCheck((androidx.databinding.ObservableBoolean) object, fieldId);
      case 1 :
        return onChangeOrientation((androidx.databinding.ObservableInt) object, fieldId);
    }
    return false;
  }
  private boolean onChangeCheck(androidx.databinding.ObservableBoolean Check, int fieldId) {
    // Only an _all notification, which is how an ObservableBoolean reports a new value, sets the
    // bit; returning true lets the base class schedule a rebind.
    if (fieldId == BindingVariables._all) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeOrientation(androidx.databinding.ObservableInt Orientation, int fieldId) {
    if (fieldId == BindingVariables._all) {
      synchronized(this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void setOnClickListener(@Nullable com.callalin.platform.ui.base.NUIClickListener OnClickListener) {
    this.onClickListener = OnClickListener;
    synchronized(this) {
      // Bit 0x8 is in no mask tested in executeBindings, and none is needed, because the click
      // callbacks read onClickListener at the moment of the click.
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(BindingVariables.onClickListener);
    super.requestRebind();
  }
  @Override
  public void setOrientation(@Nullable androidx.databinding.ObservableInt Orientation) {
    // Slot 1 carries orientation; bit 0x2 falls inside mask 0x12, so the sizes are recomputed.
    updateRegistration(1, Orientation);
    this.orientation = Orientation;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BindingVariables.orientation);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Reading and zeroing the flags in one locked step means a setter that runs during this pass
      // leaves its bit for the next pass instead of losing it.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Inputs are copied into locals once, so the whole pass works from a single snapshot.
    androidx.databinding.ObservableBoolean check = this.check;
    kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryAlertType alertType = this.alertType;
    androidx.databinding.ObservableInt orientation = this.orientation;
    float titleTopMargin = 0f;
    float rootContentMaxHeight = 0f;
    float rootContentMaxWidth = 0f;
    int orientationValue = 0;
    java.lang.String checkText = null;
    float titleMinWidth = 0f;
    boolean checkGet = false;
    boolean isPortrait = false;

    // Mask 0x15 covers a change to check, a change to alertType, or a full invalidate, which are
    // the cases where the button attributes are rebuilt; a null check leaves checkGet false.
    if ((dirtyFlags & 0x15L) != 0) {

                    if (check != null) {
                        checkGet = check.get();
                    }
    }
    if ((dirtyFlags & 0x10L) != 0) {

                // The title string is looked up only on a full invalidate, so a later locale
                // change shows only after invalidateAll.
                checkText = NXToyLocaleManager.getInstance(getRoot().getContext()).getString(com.callalin.platform.ui.R.string.npres_login_history_check);
    }
    if ((dirtyFlags & 0x12L) != 0) {

                // an orientation value of 1 means portrait
                if (orientation != null) {
                    orientationValue = orientation.get();
                }
                // Example: an orientation holding 1 gives the portrait dimensions, while one
                // holding 2, or a null orientation whose value stays 0, gives the landscape ones.
                isPortrait = orientationValue == 1;
        if((dirtyFlags & 0x12L) != 0) {
                if(isPortrait) {
                        dirtyFlags |= 0x1540L;
                }
                else {
                        dirtyFlags |= 0xaa0L;
                }
        }

                // Each size has a portrait and a landscape dimension; the minimum title width
                // reuses the dimensions for the dialog's maximum width.
                if(isPortrait) {
                    titleTopMargin = titleText.getResources().getDimension(com.callalin.platform.ui.R.dimen.np_login_history_dialog_title_top_margin_portrait);
                }
                else {
                    titleTopMargin = titleText.getResources().getDimension(com.callalin.platform.ui.R.dimen.np_login_history_dialog_title_top_margin_landscape);
                }

                if(isPortrait) {
                    rootContentMaxHeight = rootContent.getResources().getDimension(com.callalin.platform.ui.R.dimen.np_login_history_dialog_max_height_portrait);
                }
                else {
                    rootContentMaxHeight = rootContent.getResources().getDimension(com.callalin.platform.ui.R.dimen.np_login_history_dialog_max_height_landscape);
                }

                if(isPortrait) {
                    rootContentMaxWidth = rootContent.getResources().getDimension(com.callalin.platform.ui.R.dimen.np_login_history_dialog_max_width_portrait);
                }
                else {
                    rootContentMaxWidth = rootContent.getResources().getDimension(com.callalin.platform.ui.R.dimen.np_login_history_dialog_max_width_landscape);
                }

                if(isPortrait) {
                    titleMinWidth = titleText.getResources().getDimension(com.callalin.platform.ui.R.dimen.np_login_history_dialog_max_width_portrait);
                }
                else {
                    titleMinWidth = titleText.getResources().getDimension(com.callalin.platform.ui.R.dimen.np_login_history_dialog_max_width_landscape);
                }
    }
    if ((dirtyFlags & 0x10L) != 0) {

        // The callbacks are fixed objects, so attaching them once on a full invalidate is enough,
        // and swapping onClickListener needs no reattach.
        this.firstButton.setOnClickListener(firstButtonCallback);
        this.secondButton.setOnClickListener(secondButtonCallback);
        this.thirdButton.setOnClickListener(thirdButtonCallback);
        this.clickFrame.setOnClickListener(clickFrameCallback);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, checkText);
    }
    if ((dirtyFlags & 0x15L) != 0) {

        // The adapter gets the same alertType and check value for each of the three buttons.
        kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryUIBindingAdapter.setButtonAttribute(this.firstButton, alertType, checkGet);
        kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryUIBindingAdapter.setButtonAttribute(this.secondButton, alertType, checkGet);
        kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryUIBindingAdapter.setButtonAttribute(this.thirdButton, alertType, checkGet);
    }
    if ((dirtyFlags & 0x12L) != 0) {

        // Runs on an orientation change or a full invalidate, using the sizes resolved above.
        kr.co.callalin.toy.android.ui.util.NXPUIBindingAdapter.setFlexibleConstraintMaxSize(this.rootContent, rootContentMaxWidth, rootContentMaxHeight);
        kr.co.callalin.toy.android.ui.util.NXPUIBindingAdapter.setFlexibleConstraintTopMargin(this.titleText, titleTopMargin);
        kr.co.callalin.toy.android.ui.util.NXPUIBindingAdapter.setFlexibleMinWidth(this.titleText, titleMinWidth);
    }
  }
  // Listener Stub Implementations
  @Override
  public final void _internalCallbackOnClick(int sourceId , android.view.View callbackView) {
    // sourceId is the id given to each OnClickCallback in the constructor: 1 to 3 are the buttons
    // and 4 is clickFrame, and any other id is ignored.
    switch(sourceId) {
      case 1: {
        // The listener is read at click time, so the current one is used and a null one turns the
        // click into a no-op; the view passed is the one that matches the source id.
        com.callalin.platform.ui.base.NUIClickListener onClickListener = this.onClickListener;
        boolean hasListener = false;

        hasListener = (onClickListener) != (null);
        if (hasListener) {

            onClickListener.onClick(this.firstButton);
        }
        break;
      }
      case 2: {
        com.callalin.platform.ui.base.NUIClickListener onClickListener = this.onClickListener;
        boolean hasListener = false;

        hasListener = (onClickListener) != (null);
        if (hasListener) {

            onClickListener.onClick(this.secondButton);
        }
        break;
      }
      case 3: {
        com.callalin.platform.ui.base.NUIClickListener onClickListener = this.onClickListener;
        boolean hasListener = false;

        hasListener = (onClickListener) != (null);
        if (hasListener) {

            onClickListener.onClick(this.thirdButton);
        }
        break;
      }
      case 4: {
        com.callalin.platform.ui.base.NUIClickListener onClickListener = this.onClickListener;
        boolean hasListener = false;

        hasListener = (onClickListener) != (null);
        if (hasListener) {

            onClickListener.onClick(this.clickFrame);
        }
        break;
      }
    }
  }
  /* flag mapping
      flag 0 (0x1L): check
      flag 1 (0x2L): orientation
      flag 2 (0x4L): alertType
      flag 3 (0x8L): onClickListener
      flag 4 (0x10L): null
    flag mapping end*/
}
