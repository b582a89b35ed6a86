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
 * Binding for nui_turnstile_webview_container: the container of the Turnstile web view
 */
public abstract class NuiTurnstileWebviewContainerBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.FrameLayout container;

  protected NuiTurnstileWebviewContainerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.FrameLayout container) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
  }

  @NonNull
  public static NuiTurnstileWebviewContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiTurnstileWebviewContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NuiTurnstileWebviewContainerBinding>inflateInternal(inflater, R.layout.nui_turnstile_webview_container, root, attachToRoot, component);
  }

  @NonNull
  public static NuiTurnstileWebviewContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiTurnstileWebviewContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<NuiTurnstileWebviewContainerBinding>inflateInternal(inflater, R.layout.nui_turnstile_webview_container, null, false, component);
  }

  public static NuiTurnstileWebviewContainerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiTurnstileWebviewContainerBinding bind(@NonNull View view, @Nullable Object component) {
    return (NuiTurnstileWebviewContainerBinding)bind(component, view, R.layout.nui_turnstile_webview_container);
  }
}
