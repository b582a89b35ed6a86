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
 * Binding for nui_community_banner_item_light: one community banner
 */
public abstract class NuiCommunityBannerItemLightBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView errorText;

  @Bindable
  protected androidx.databinding.ObservableInt mOrientation;

  @Bindable
  protected androidx.databinding.ObservableInt mMainBannerWidth;

  @Bindable
  protected com.callalin.platform.ui.community.NUIBannerType mType;

  @Bindable
  protected com.callalin.platform.ui.community.models.NUICommunityBanner mBanner;

  protected NuiCommunityBannerItemLightBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView errorText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.errorText = errorText;
  }

  public abstract void setOrientation(@Nullable androidx.databinding.ObservableInt orientation);

  @Nullable
  public androidx.databinding.ObservableInt getOrientation() {
    return mOrientation;
  }

  public abstract void setMainBannerWidth(@Nullable androidx.databinding.ObservableInt mainBannerWidth);

  @Nullable
  public androidx.databinding.ObservableInt getMainBannerWidth() {
    return mMainBannerWidth;
  }

  public abstract void setType(@Nullable com.callalin.platform.ui.community.NUIBannerType type);

  @Nullable
  public com.callalin.platform.ui.community.NUIBannerType getType() {
    return mType;
  }

  public abstract void setBanner(@Nullable com.callalin.platform.ui.community.models.NUICommunityBanner banner);

  @Nullable
  public com.callalin.platform.ui.community.models.NUICommunityBanner getBanner() {
    return mBanner;
  }

  @NonNull
  public static NuiCommunityBannerItemLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiCommunityBannerItemLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NuiCommunityBannerItemLightBinding>inflateInternal(inflater, R.layout.nui_community_banner_item_light, root, attachToRoot, component);
  }

  @NonNull
  public static NuiCommunityBannerItemLightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiCommunityBannerItemLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<NuiCommunityBannerItemLightBinding>inflateInternal(inflater, R.layout.nui_community_banner_item_light, null, false, component);
  }

  public static NuiCommunityBannerItemLightBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiCommunityBannerItemLightBinding bind(@NonNull View view, @Nullable Object component) {
    return (NuiCommunityBannerItemLightBinding)bind(component, view, R.layout.nui_community_banner_item_light);
  }
}
