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
 * Binding for nui_community_home_type4_view_light: the type-4 community home
 */
public abstract class NuiCommunityHomeType4ViewLightBinding extends ViewDataBinding {
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView homeRecyclerView;

  @NonNull
  public final android.widget.ProgressBar progress;

  protected NuiCommunityHomeType4ViewLightBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.recyclerview.widget.RecyclerView homeRecyclerView,
      android.widget.ProgressBar progress) {
    super(_bindingComponent, _root, _localFieldCount);
    this.homeRecyclerView = homeRecyclerView;
    this.progress = progress;
  }

  @NonNull
  public static NuiCommunityHomeType4ViewLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiCommunityHomeType4ViewLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NuiCommunityHomeType4ViewLightBinding>inflateInternal(inflater, R.layout.nui_community_home_type4_view_light, root, attachToRoot, component);
  }

  @NonNull
  public static NuiCommunityHomeType4ViewLightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiCommunityHomeType4ViewLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<NuiCommunityHomeType4ViewLightBinding>inflateInternal(inflater, R.layout.nui_community_home_type4_view_light, null, false, component);
  }

  public static NuiCommunityHomeType4ViewLightBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiCommunityHomeType4ViewLightBinding bind(@NonNull View view, @Nullable Object component) {
    return (NuiCommunityHomeType4ViewLightBinding)bind(component, view, R.layout.nui_community_home_type4_view_light);
  }
}
