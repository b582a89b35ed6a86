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
 * Binding for nui_user_consent_list_view: the list of user consents
 */
public abstract class NuiUserConsentListViewBinding extends ViewDataBinding {
  @NonNull
  public final NuiTopAppBarDataBinding userConsentListTitle;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerViewConsentList;

  protected NuiUserConsentListViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NuiTopAppBarDataBinding userConsentListTitle,
      androidx.recyclerview.widget.RecyclerView recyclerViewConsentList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.userConsentListTitle = userConsentListTitle;
    this.recyclerViewConsentList = recyclerViewConsentList;
  }

  @NonNull
  public static NuiUserConsentListViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiUserConsentListViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NuiUserConsentListViewBinding>inflateInternal(inflater, R.layout.nui_user_consent_list_view, root, attachToRoot, component);
  }

  @NonNull
  public static NuiUserConsentListViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiUserConsentListViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<NuiUserConsentListViewBinding>inflateInternal(inflater, R.layout.nui_user_consent_list_view, null, false, component);
  }

  public static NuiUserConsentListViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiUserConsentListViewBinding bind(@NonNull View view, @Nullable Object component) {
    return (NuiUserConsentListViewBinding)bind(component, view, R.layout.nui_user_consent_list_view);
  }
}
