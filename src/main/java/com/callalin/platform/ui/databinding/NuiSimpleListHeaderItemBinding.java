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
 * Binding for nui_simple_list_header_item: the header row of a simple list
 */
public abstract class NuiSimpleListHeaderItemBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView description;

  protected NuiSimpleListHeaderItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView description) {
    super(_bindingComponent, _root, _localFieldCount);
    this.description = description;
  }

  @NonNull
  public static NuiSimpleListHeaderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiSimpleListHeaderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NuiSimpleListHeaderItemBinding>inflateInternal(inflater, R.layout.nui_simple_list_header_item, root, attachToRoot, component);
  }

  @NonNull
  public static NuiSimpleListHeaderItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiSimpleListHeaderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<NuiSimpleListHeaderItemBinding>inflateInternal(inflater, R.layout.nui_simple_list_header_item, null, false, component);
  }

  public static NuiSimpleListHeaderItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiSimpleListHeaderItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (NuiSimpleListHeaderItemBinding)bind(component, view, R.layout.nui_simple_list_header_item);
  }
}
