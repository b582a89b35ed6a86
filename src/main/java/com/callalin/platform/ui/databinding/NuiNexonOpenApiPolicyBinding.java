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
 * Binding for nui_nexon_open_api_policy: the Open API policy switch
 */
public abstract class NuiNexonOpenApiPolicyBinding extends ViewDataBinding {
  @NonNull
  public final NuiTopAppBarDataBinding topAppBar;

  @NonNull
  public final android.widget.LinearLayout box;

  @NonNull
  public final android.widget.TextView label;

  @NonNull
  public final androidx.appcompat.widget.SwitchCompat agreeSwitch;

  @NonNull
  public final android.widget.ProgressBar progressBar;

  protected NuiNexonOpenApiPolicyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NuiTopAppBarDataBinding topAppBar,
      android.widget.LinearLayout box,
      android.widget.TextView label,
      androidx.appcompat.widget.SwitchCompat agreeSwitch,
      android.widget.ProgressBar progressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.topAppBar = topAppBar;
    this.box = box;
    this.label = label;
    this.agreeSwitch = agreeSwitch;
    this.progressBar = progressBar;
  }

  @NonNull
  public static NuiNexonOpenApiPolicyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiNexonOpenApiPolicyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NuiNexonOpenApiPolicyBinding>inflateInternal(inflater, R.layout.nui_nexon_open_api_policy, root, attachToRoot, component);
  }

  @NonNull
  public static NuiNexonOpenApiPolicyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiNexonOpenApiPolicyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<NuiNexonOpenApiPolicyBinding>inflateInternal(inflater, R.layout.nui_nexon_open_api_policy, null, false, component);
  }

  public static NuiNexonOpenApiPolicyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiNexonOpenApiPolicyBinding bind(@NonNull View view, @Nullable Object component) {
    return (NuiNexonOpenApiPolicyBinding)bind(component, view, R.layout.nui_nexon_open_api_policy);
  }
}
