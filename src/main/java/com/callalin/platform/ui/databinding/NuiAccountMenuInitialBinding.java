package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;

/**
 * Binding for nui_account_menu_initial: the first page of the account menu
 */
public abstract class NuiAccountMenuInitialBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.LinearLayout accountMenuTopContainer;

  protected NuiAccountMenuInitialBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.LinearLayout accountMenuTopContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountMenuTopContainer = accountMenuTopContainer;
  }

  @NonNull
  public static NuiAccountMenuInitialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiAccountMenuInitialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NuiAccountMenuInitialBinding>inflateInternal(inflater, R.layout.nui_account_menu_initial, root, attachToRoot, component);
  }

  @NonNull
  public static NuiAccountMenuInitialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiAccountMenuInitialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<NuiAccountMenuInitialBinding>inflateInternal(inflater, R.layout.nui_account_menu_initial, null, false, component);
  }

  public static NuiAccountMenuInitialBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiAccountMenuInitialBinding bind(@NonNull View view, @Nullable Object component) {
    return (NuiAccountMenuInitialBinding)bind(component, view, R.layout.nui_account_menu_initial);
  }
}
