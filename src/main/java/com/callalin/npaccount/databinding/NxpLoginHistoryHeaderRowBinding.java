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
 * Binding for nxp_login_history_header_row: the header row of the login history list
 */
public abstract class NxpLoginHistoryHeaderRowBinding extends ViewDataBinding {
  @Bindable
  protected androidx.databinding.ObservableInt orientation;

  @Bindable
  protected androidx.databinding.ObservableBoolean isEmailShown;

  @Bindable
  protected boolean isNoData;

  protected NxpLoginHistoryHeaderRowBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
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

  @NonNull
  public static NxpLoginHistoryHeaderRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NxpLoginHistoryHeaderRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NxpLoginHistoryHeaderRowBinding>inflateInternal(inflater, R.layout.nxp_login_history_header_row, root, attachToRoot, component);
  }

  @NonNull
  public static NxpLoginHistoryHeaderRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NxpLoginHistoryHeaderRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<NxpLoginHistoryHeaderRowBinding>inflateInternal(inflater, R.layout.nxp_login_history_header_row, null, false, component);
  }

  public static NxpLoginHistoryHeaderRowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NxpLoginHistoryHeaderRowBinding bind(@NonNull View view, @Nullable Object component) {
    return (NxpLoginHistoryHeaderRowBinding)bind(component, view, R.layout.nxp_login_history_header_row);
  }
}
