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
 * Binding for nui_login_select_view_light: the login selector
 */
public abstract class NuiLoginSelectViewLightBinding extends ViewDataBinding {
  protected NuiLoginSelectViewLightBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static NuiLoginSelectViewLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiLoginSelectViewLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NuiLoginSelectViewLightBinding>inflateInternal(inflater, R.layout.nui_login_select_view_light, root, attachToRoot, component);
  }

  @NonNull
  public static NuiLoginSelectViewLightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiLoginSelectViewLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<NuiLoginSelectViewLightBinding>inflateInternal(inflater, R.layout.nui_login_select_view_light, null, false, component);
  }

  public static NuiLoginSelectViewLightBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiLoginSelectViewLightBinding bind(@NonNull View view, @Nullable Object component) {
    return (NuiLoginSelectViewLightBinding)bind(component, view, R.layout.nui_login_select_view_light);
  }
}
