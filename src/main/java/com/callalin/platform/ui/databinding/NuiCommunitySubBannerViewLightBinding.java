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
 * Binding for nui_community_sub_banner_view_light: the sub banner row of the community home
 */
public abstract class NuiCommunitySubBannerViewLightBinding extends ViewDataBinding {
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView subBannerView;

  protected NuiCommunitySubBannerViewLightBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.recyclerview.widget.RecyclerView subBannerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.subBannerView = subBannerView;
  }

  @NonNull
  public static NuiCommunitySubBannerViewLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiCommunitySubBannerViewLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NuiCommunitySubBannerViewLightBinding>inflateInternal(inflater, R.layout.nui_community_sub_banner_view_light, root, attachToRoot, component);
  }

  @NonNull
  public static NuiCommunitySubBannerViewLightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiCommunitySubBannerViewLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<NuiCommunitySubBannerViewLightBinding>inflateInternal(inflater, R.layout.nui_community_sub_banner_view_light, null, false, component);
  }

  public static NuiCommunitySubBannerViewLightBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiCommunitySubBannerViewLightBinding bind(@NonNull View view, @Nullable Object component) {
    return (NuiCommunitySubBannerViewLightBinding)bind(component, view, R.layout.nui_community_sub_banner_view_light);
  }
}
