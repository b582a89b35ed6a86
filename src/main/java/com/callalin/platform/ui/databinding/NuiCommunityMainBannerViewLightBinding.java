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
 * Binding for nui_community_main_banner_view_light: the main banner row of the community home
 */
public abstract class NuiCommunityMainBannerViewLightBinding extends ViewDataBinding {
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView mainBannerRecyclerview;

  @NonNull
  public final android.widget.ImageView leftIndicator;

  @NonNull
  public final android.widget.ImageView rightIndicator;

  @Bindable
  protected androidx.databinding.ObservableInt mOrientation;

  protected NuiCommunityMainBannerViewLightBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.recyclerview.widget.RecyclerView mainBannerRecyclerview,
      android.widget.ImageView leftIndicator,
      android.widget.ImageView rightIndicator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mainBannerRecyclerview = mainBannerRecyclerview;
    this.leftIndicator = leftIndicator;
    this.rightIndicator = rightIndicator;
  }

  public abstract void setOrientation(@Nullable androidx.databinding.ObservableInt orientation);

  @Nullable
  public androidx.databinding.ObservableInt getOrientation() {
    return mOrientation;
  }

  @NonNull
  public static NuiCommunityMainBannerViewLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiCommunityMainBannerViewLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NuiCommunityMainBannerViewLightBinding>inflateInternal(inflater, R.layout.nui_community_main_banner_view_light, root, attachToRoot, component);
  }

  @NonNull
  public static NuiCommunityMainBannerViewLightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiCommunityMainBannerViewLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<NuiCommunityMainBannerViewLightBinding>inflateInternal(inflater, R.layout.nui_community_main_banner_view_light, null, false, component);
  }

  public static NuiCommunityMainBannerViewLightBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiCommunityMainBannerViewLightBinding bind(@NonNull View view, @Nullable Object component) {
    return (NuiCommunityMainBannerViewLightBinding)bind(component, view, R.layout.nui_community_main_banner_view_light);
  }
}
