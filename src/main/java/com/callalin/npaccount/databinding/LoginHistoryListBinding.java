/*
 * Holds the views and inputs for the login history list layout: its RecyclerView and one bindable
 * orientation input. Every factory ends in ViewDataBinding.bind or inflateInternal with
 * nxp_login_history_list_view and casts the result to this type. A concrete subclass supplies
 * setOrientation.
 */
package com.callalin.npaccount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.npaccount.R;

public abstract class LoginHistoryListBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Observable orientation; the subclass picks the portrait list sizes when it holds 1 and the
   * landscape sizes for anything else or for null.
   */
  @Bindable
  protected ObservableInt orientation;

  /**
   * The subclass finds the RecyclerView before this runs, and it stays fixed afterwards.
   */
  protected LoginHistoryListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
  }

  /** Returns the binding for the given inflated root view. */
  public static LoginHistoryListBinding bindView(@NonNull View view) {
    return bindView(view, DataBindingUtil.getDefaultComponent());
  }

  /** Returns the binding for the given inflated root view. */
  @Deprecated
  public static LoginHistoryListBinding bindView(@NonNull View view,
      @Nullable Object _bindingComponent) {
    return (LoginHistoryListBinding)ViewDataBinding.bind(_bindingComponent, view, R.layout.nxp_login_history_list_view);
  }

  /** Inflates the layout and returns its binding. */
  @NonNull
  public static LoginHistoryListBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the process-wide default component instead of taking one.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /** Inflates the layout and returns its binding. */
  @NonNull
  public static LoginHistoryListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /** Inflates the layout and returns its binding. */
  @Deprecated
  @NonNull
  public static LoginHistoryListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object _bindingComponent) {
    return (LoginHistoryListBinding)ViewDataBinding.inflateInternal(inflater, R.layout.nxp_login_history_list_view, parent, attachToParent, _bindingComponent);
  }

  /** Inflates the layout and returns its binding. */
  @Deprecated
  @NonNull
  public static LoginHistoryListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object _bindingComponent) {
    // Inflates with no parent and without attaching, so the caller places the returned root.
    return (LoginHistoryListBinding)ViewDataBinding.inflateInternal(inflater, R.layout.nxp_login_history_list_view, null, false, _bindingComponent);
  }

  /**
   * Implemented by the subclass, which registers the observable and queues a rebind.
   */
  public abstract void setOrientation(@Nullable ObservableInt orientation);

  @Nullable
  public ObservableInt getOrientation() {
    return orientation;
  }
}
