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
 * Binding for nui_common_web: the web dialog: a title bar or a floating toolbar, and the web view container
 */
public abstract class NuiCommonWebBinding extends ViewDataBinding {
  @NonNull
  public final NuiTopAppBarDataBinding headerToolbar;

  @NonNull
  public final android.widget.FrameLayout webViewContainer;

  @NonNull
  public final NuiWebToolbarBinding toolbar;

  @Bindable
  protected boolean mHasTitleBar;

  protected NuiCommonWebBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NuiTopAppBarDataBinding headerToolbar,
      android.widget.FrameLayout webViewContainer,
      NuiWebToolbarBinding toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.headerToolbar = headerToolbar;
    this.webViewContainer = webViewContainer;
    this.toolbar = toolbar;
  }

  public abstract void setHasTitleBar(boolean hasTitleBar);

  public boolean getHasTitleBar() {
    return mHasTitleBar;
  }

  @NonNull
  public static NuiCommonWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiCommonWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NuiCommonWebBinding>inflateInternal(inflater, R.layout.nui_common_web, root, attachToRoot, component);
  }

  @NonNull
  public static NuiCommonWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiCommonWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<NuiCommonWebBinding>inflateInternal(inflater, R.layout.nui_common_web, null, false, component);
  }

  public static NuiCommonWebBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiCommonWebBinding bind(@NonNull View view, @Nullable Object component) {
    return (NuiCommonWebBinding)bind(component, view, R.layout.nui_common_web);
  }
}
