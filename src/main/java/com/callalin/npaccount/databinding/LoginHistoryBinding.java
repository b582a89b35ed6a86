/*
 * Holds the views and inputs for the login history dialog layout: nine final references to views
 * in that layout and four bindable inputs that a concrete subclass turns into view state. Callers
 * get an instance either by inflating the layout or by binding a root that is already inflated.
 * Every factory ends in ViewDataBinding.bind or inflateInternal with the same layout id and casts
 * the result to this type. Inputs are written through abstract setters and read back through plain
 * getters on the protected fields.
 */
package com.callalin.npaccount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import com.callalin.npaccount.R;
import com.callalin.platform.ui.base.NUIClickListener;

import kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryAlertType;

public abstract class LoginHistoryBinding extends ViewDataBinding {
  @NonNull
  public final Button firstButton;

  @NonNull
  public final Button secondButton;

  @NonNull
  public final Button thirdButton;

  @NonNull
  public final FrameLayout historyFrame;

  @NonNull
  public final FrameLayout clickFrame;

  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final ConstraintLayout rootContent;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final View bottomBar;

  /**
   * Observable flag that the subclass reads as a boolean and hands to all three buttons; a null
   * value is read as false.
   */
  @Bindable
  protected ObservableBoolean check;

  /**
   * Passed unchanged, together with the check value, to the attribute adapter of each button.
   */
  @Bindable
  protected NXPLoginHistoryAlertType alertType;

  /**
   * Read at the moment a button or clickFrame is clicked; while it is null, clicks do nothing.
   */
  @Bindable
  protected NUIClickListener onClickListener;

  /**
   * Observable orientation; the subclass picks portrait sizes when it holds 1 and landscape sizes
   * for any other value or for null.
   */
  @Bindable
  protected ObservableInt orientation;

  /**
   * The subclass finds these views in the layout before this runs, so the fields are set once and
   * never change; _localFieldCount is how many observable inputs the subclass tracks.
   */
  protected LoginHistoryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button firstButton, Button secondButton, Button thirdButton, FrameLayout historyFrame,
      FrameLayout clickFrame, LinearLayout buttonLayout, ConstraintLayout rootContent,
      TextView titleText, View bottomBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.thirdButton = thirdButton;
    this.historyFrame = historyFrame;
    this.clickFrame = clickFrame;
    this.buttonLayout = buttonLayout;
    this.rootContent = rootContent;
    this.titleText = titleText;
    this.bottomBar = bottomBar;
  }

  /** Returns the binding for the given inflated root view. */
  public static LoginHistoryBinding bindView(@NonNull View view) {
    // Uses the process-wide default component; a layout that needs a custom component has to use
    // the two-argument overload.
    return bindView(view, DataBindingUtil.getDefaultComponent());
  }

  /** Returns the binding for the given inflated root view. */
  @Deprecated
  public static LoginHistoryBinding bindView(@NonNull View view,
      @Nullable Object _bindingComponent) {
    // The layout id tells ViewDataBinding which binding to build for this root view.
    return (LoginHistoryBinding)ViewDataBinding.bind(_bindingComponent, view, R.layout.nxp_login_history_view);
  }

  /** Inflates the layout and returns its binding. */
  @NonNull
  public static LoginHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /** Inflates the layout and returns its binding. */
  @NonNull
  public static LoginHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /** Inflates the layout and returns its binding. */
  @Deprecated
  @NonNull
  public static LoginHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object _bindingComponent) {
    return (LoginHistoryBinding)ViewDataBinding.inflateInternal(inflater, R.layout.nxp_login_history_view, parent, attachToParent, _bindingComponent);
  }

  /** Inflates the layout and returns its binding. */
  @Deprecated
  @NonNull
  public static LoginHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object _bindingComponent) {
    // Inflates with no parent and without attaching, so the caller must add the returned root to a
    // view tree itself.
    return (LoginHistoryBinding)ViewDataBinding.inflateInternal(inflater, R.layout.nxp_login_history_view, null, false, _bindingComponent);
  }

  /**
   * Abstract so the subclass can register the observable and schedule a rebind; the getter below
   * only returns the stored field.
   */
  public abstract void setCheck(@Nullable ObservableBoolean check);

  @Nullable
  public ObservableBoolean getCheck() {
    return check;
  }

  public abstract void setAlertType(@Nullable NXPLoginHistoryAlertType alertType);

  @Nullable
  public NXPLoginHistoryAlertType getAlertType() {
    return alertType;
  }

  public abstract void setOnClickListener(@Nullable NUIClickListener onClickListener);

  @Nullable
  public NUIClickListener getOnClickListener() {
    return onClickListener;
  }

  public abstract void setOrientation(@Nullable ObservableInt orientation);

  @Nullable
  public ObservableInt getOrientation() {
    return orientation;
  }
}
