package com.callalin.npaccount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.callalin.npaccount.R;

/**
 * Binding for nxp_login_history_footer_row: the footer row of the login history list
 */
public abstract class NxpLoginHistoryFooterRowBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.Button showEmailButton;

  @Bindable
  protected androidx.databinding.ObservableInt orientation;

  @Bindable
  protected androidx.databinding.ObservableBoolean isEmailShown;

  @Bindable
  protected boolean isNoData;

  @Bindable
  protected com.callalin.platform.ui.base.NUIClickListener showEmailListener;

  protected NxpLoginHistoryFooterRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.Button showEmailButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.showEmailButton = showEmailButton;
  }

  public abstract void setOrientation(@Nullable androidx.databinding.ObservableInt orientation);

  @Nullable
  public androidx.databinding.ObservableInt getOrientation() {
    return orientation;
  }

  public abstract void setIsEmailShown(@Nullable androidx.databinding.ObservableBoolean isEmailShown);

  @Nullable
  public androidx.databinding.ObservableBoolean getIsEmailShown() {
    return isEmailShown;
  }

  public abstract void setIsNoData(boolean isNoData);

  public boolean getIsNoData() {
    return isNoData;
  }

  public abstract void setShowEmailListener(@Nullable com.callalin.platform.ui.base.NUIClickListener showEmailListener);

  @Nullable
  public com.callalin.platform.ui.base.NUIClickListener getShowEmailListener() {
    return showEmailListener;
  }

  @NonNull
  public static NxpLoginHistoryFooterRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NxpLoginHistoryFooterRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NxpLoginHistoryFooterRowBinding>inflateInternal(inflater, R.layout.nxp_login_history_footer_row, root, attachToRoot, component);
  }

  @NonNull
  public static NxpLoginHistoryFooterRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NxpLoginHistoryFooterRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<NxpLoginHistoryFooterRowBinding>inflateInternal(inflater, R.layout.nxp_login_history_footer_row, null, false, component);
  }

  public static NxpLoginHistoryFooterRowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NxpLoginHistoryFooterRowBinding bind(@NonNull View view, @Nullable Object component) {
    return (NxpLoginHistoryFooterRowBinding)bind(component, view, R.layout.nxp_login_history_footer_row);
  }
}
