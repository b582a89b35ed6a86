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
import com.callalin.platform.ui.auth.terms.viewmodel.NUIObservableTermsItem;

/**
 * Binding for nui_gdpr_recycler_item: one terms row, a check box and its description.
 */
public abstract class NuiGdprRecyclerItemBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.CompoundButton checkBox;

  @NonNull
  public final android.widget.TextView description;

  @Bindable
  protected NUIObservableTermsItem mTermsItem;

  protected NuiGdprRecyclerItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.CompoundButton checkBox, android.widget.TextView description) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkBox = checkBox;
    this.description = description;
  }

  public abstract void setTermsItem(@Nullable NUIObservableTermsItem termsItem);

  @Nullable
  public NUIObservableTermsItem getTermsItem() {
    return mTermsItem;
  }

  @NonNull
  public static NuiGdprRecyclerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiGdprRecyclerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NuiGdprRecyclerItemBinding>inflateInternal(inflater, R.layout.nui_gdpr_recycler_item, root, attachToRoot, component);
  }

  public static NuiGdprRecyclerItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiGdprRecyclerItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (NuiGdprRecyclerItemBinding)bind(component, view, R.layout.nui_gdpr_recycler_item);
  }
}
