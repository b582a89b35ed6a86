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
 * Binding for nui_store_multi_quantity_payment_caution_view: the multi-quantity payment caution screen, driven by its viewModel.
 */
public abstract class NuiStoreMultiQuantityPaymentCautionViewBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView headerDescription;

  @NonNull
  public final android.widget.TextView cautionDescription;

  @NonNull
  public final android.widget.TextView footerDescription;

  @NonNull
  public final android.widget.LinearLayout buttons;

  @NonNull
  public final android.widget.Button cancelButton;

  @NonNull
  public final android.widget.Button purchaseButton;

  @Nullable
  protected com.callalin.platform.ui.store.ui.view.NUIStoreMultiQuantityPaymentCautionView.ViewModel mViewModel;

  protected NuiStoreMultiQuantityPaymentCautionViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView headerDescription,
      android.widget.TextView cautionDescription,
      android.widget.TextView footerDescription,
      android.widget.LinearLayout buttons,
      android.widget.Button cancelButton,
      android.widget.Button purchaseButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.headerDescription = headerDescription;
    this.cautionDescription = cautionDescription;
    this.footerDescription = footerDescription;
    this.buttons = buttons;
    this.cancelButton = cancelButton;
    this.purchaseButton = purchaseButton;
  }

  public abstract void setViewModel(@Nullable com.callalin.platform.ui.store.ui.view.NUIStoreMultiQuantityPaymentCautionView.ViewModel viewModel);

  @Nullable
  public com.callalin.platform.ui.store.ui.view.NUIStoreMultiQuantityPaymentCautionView.ViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static NuiStoreMultiQuantityPaymentCautionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiStoreMultiQuantityPaymentCautionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NuiStoreMultiQuantityPaymentCautionViewBinding>inflateInternal(inflater, R.layout.nui_store_multi_quantity_payment_caution_view, root, attachToRoot, component);
  }

  public static NuiStoreMultiQuantityPaymentCautionViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiStoreMultiQuantityPaymentCautionViewBinding bind(@NonNull View view, @Nullable Object component) {
    return (NuiStoreMultiQuantityPaymentCautionViewBinding)bind(component, view, R.layout.nui_store_multi_quantity_payment_caution_view);
  }
}
