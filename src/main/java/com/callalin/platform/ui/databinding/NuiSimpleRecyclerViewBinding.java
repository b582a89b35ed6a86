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
 * Binding for nui_simple_recycler_view: a title bar over a simple list
 */
public abstract class NuiSimpleRecyclerViewBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.LinearLayout topContainer;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView simpleListView;

  protected NuiSimpleRecyclerViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.LinearLayout topContainer,
      androidx.recyclerview.widget.RecyclerView simpleListView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.topContainer = topContainer;
    this.simpleListView = simpleListView;
  }

  @NonNull
  public static NuiSimpleRecyclerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiSimpleRecyclerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NuiSimpleRecyclerViewBinding>inflateInternal(inflater, R.layout.nui_simple_recycler_view, root, attachToRoot, component);
  }

  @NonNull
  public static NuiSimpleRecyclerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiSimpleRecyclerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<NuiSimpleRecyclerViewBinding>inflateInternal(inflater, R.layout.nui_simple_recycler_view, null, false, component);
  }

  public static NuiSimpleRecyclerViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiSimpleRecyclerViewBinding bind(@NonNull View view, @Nullable Object component) {
    return (NuiSimpleRecyclerViewBinding)bind(component, view, R.layout.nui_simple_recycler_view);
  }
}
