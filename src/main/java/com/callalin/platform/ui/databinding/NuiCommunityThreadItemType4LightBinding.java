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
 * Binding for nui_community_thread_item_type4_light: one thread row of the community home
 */
public abstract class NuiCommunityThreadItemType4LightBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView threadTitleText;

  @NonNull
  public final android.widget.TextView threadAuthorText;

  @Bindable
  protected com.callalin.platform.ui.community.models.NUICommunityThread mThread;

  @Bindable
  protected java.lang.String mThreadAuthor;

  protected NuiCommunityThreadItemType4LightBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView threadTitleText,
      android.widget.TextView threadAuthorText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.threadTitleText = threadTitleText;
    this.threadAuthorText = threadAuthorText;
  }

  public abstract void setThread(@Nullable com.callalin.platform.ui.community.models.NUICommunityThread thread);

  @Nullable
  public com.callalin.platform.ui.community.models.NUICommunityThread getThread() {
    return mThread;
  }

  public abstract void setThreadAuthor(@Nullable java.lang.String threadAuthor);

  @Nullable
  public java.lang.String getThreadAuthor() {
    return mThreadAuthor;
  }

  @NonNull
  public static NuiCommunityThreadItemType4LightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiCommunityThreadItemType4LightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NuiCommunityThreadItemType4LightBinding>inflateInternal(inflater, R.layout.nui_community_thread_item_type4_light, root, attachToRoot, component);
  }

  @NonNull
  public static NuiCommunityThreadItemType4LightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiCommunityThreadItemType4LightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<NuiCommunityThreadItemType4LightBinding>inflateInternal(inflater, R.layout.nui_community_thread_item_type4_light, null, false, component);
  }

  public static NuiCommunityThreadItemType4LightBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiCommunityThreadItemType4LightBinding bind(@NonNull View view, @Nullable Object component) {
    return (NuiCommunityThreadItemType4LightBinding)bind(component, view, R.layout.nui_community_thread_item_type4_light);
  }
}
