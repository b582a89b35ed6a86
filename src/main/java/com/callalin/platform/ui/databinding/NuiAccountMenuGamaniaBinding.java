package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;

/**
 * Binding for nui_account_menu_gamania: the account menu page for Gamania (beanfun) accounts
 */
public abstract class NuiAccountMenuGamaniaBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.LinearLayout accountMenuTopContainer;

  @NonNull
  public final android.widget.Button accountMenuLinkBeanfunAccountBtn;

  @NonNull
  public final android.widget.Button accountMenuChangeAccountBtn;

  @Bindable
  protected com.callalin.platform.ui.auth.accountmenu.viewmodel.NUIAccountMenuGamaniaViewModel mViewModel;

  protected NuiAccountMenuGamaniaBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.LinearLayout accountMenuTopContainer,
      android.widget.Button accountMenuLinkBeanfunAccountBtn,
      android.widget.Button accountMenuChangeAccountBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountMenuTopContainer = accountMenuTopContainer;
    this.accountMenuLinkBeanfunAccountBtn = accountMenuLinkBeanfunAccountBtn;
    this.accountMenuChangeAccountBtn = accountMenuChangeAccountBtn;
  }

  public abstract void setViewModel(@Nullable com.callalin.platform.ui.auth.accountmenu.viewmodel.NUIAccountMenuGamaniaViewModel viewModel);

  @Nullable
  public com.callalin.platform.ui.auth.accountmenu.viewmodel.NUIAccountMenuGamaniaViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static NuiAccountMenuGamaniaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiAccountMenuGamaniaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NuiAccountMenuGamaniaBinding>inflateInternal(inflater, R.layout.nui_account_menu_gamania, root, attachToRoot, component);
  }

  @NonNull
  public static NuiAccountMenuGamaniaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiAccountMenuGamaniaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<NuiAccountMenuGamaniaBinding>inflateInternal(inflater, R.layout.nui_account_menu_gamania, null, false, component);
  }

  public static NuiAccountMenuGamaniaBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiAccountMenuGamaniaBinding bind(@NonNull View view, @Nullable Object component) {
    return (NuiAccountMenuGamaniaBinding)bind(component, view, R.layout.nui_account_menu_gamania);
  }
}
