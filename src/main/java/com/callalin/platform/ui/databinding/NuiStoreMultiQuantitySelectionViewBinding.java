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
 * Binding for nui_store_multi_quantity_selection_view: the multi-quantity selection screen, driven by its viewModel.
 */
public abstract class NuiStoreMultiQuantitySelectionViewBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView headerDescription;

  @NonNull
  public final android.widget.TextView quantityLabel;

  @NonNull
  public final com.callalin.platform.ui.store.ui.view.NUIStepper mqSelectionStepper;

  @NonNull
  public final android.widget.TextView footerDescription;

  @NonNull
  public final android.widget.LinearLayout buttons;

  @NonNull
  public final android.widget.Button cancelButton;

  @NonNull
  public final android.widget.Button purchaseButton;

  @Nullable
  protected com.callalin.platform.ui.store.ui.view.NUIStoreMultiQuantitySelectionView.ViewModel mViewModel;

  protected NuiStoreMultiQuantitySelectionViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView headerDescription,
      android.widget.TextView quantityLabel,
      com.callalin.platform.ui.store.ui.view.NUIStepper mqSelectionStepper,
      android.widget.TextView footerDescription,
      android.widget.LinearLayout buttons,
      android.widget.Button cancelButton,
      android.widget.Button purchaseButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.headerDescription = headerDescription;
    this.quantityLabel = quantityLabel;
    this.mqSelectionStepper = mqSelectionStepper;
    this.footerDescription = footerDescription;
    this.buttons = buttons;
    this.cancelButton = cancelButton;
    this.purchaseButton = purchaseButton;
  }

  public abstract void setViewModel(@Nullable com.callalin.platform.ui.store.ui.view.NUIStoreMultiQuantitySelectionView.ViewModel viewModel);

  @Nullable
  public com.callalin.platform.ui.store.ui.view.NUIStoreMultiQuantitySelectionView.ViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static NuiStoreMultiQuantitySelectionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiStoreMultiQuantitySelectionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NuiStoreMultiQuantitySelectionViewBinding>inflateInternal(inflater, R.layout.nui_store_multi_quantity_selection_view, root, attachToRoot, component);
  }

  public static NuiStoreMultiQuantitySelectionViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiStoreMultiQuantitySelectionViewBinding bind(@NonNull View view, @Nullable Object component) {
    return (NuiStoreMultiQuantitySelectionViewBinding)bind(component, view, R.layout.nui_store_multi_quantity_selection_view);
  }
}
