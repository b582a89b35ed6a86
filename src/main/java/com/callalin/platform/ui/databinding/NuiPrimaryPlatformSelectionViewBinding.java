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
 * Binding for nui_primary_platform_selection_view: the choice of the primary platform (Nexon or a console platform)
 */
public abstract class NuiPrimaryPlatformSelectionViewBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView alertMessage;

  @NonNull
  public final android.widget.TextView selectionMessage;

  @NonNull
  public final android.widget.LinearLayout nexonLayout;

  @NonNull
  public final android.widget.TextView nexonTextView;

  @NonNull
  public final android.widget.LinearLayout steamConsolePlatformLayout;

  @NonNull
  public final android.widget.ImageView steamConsoleIconImageView;

  @NonNull
  public final android.widget.TextView steamConsolePlatformTextView;

  @NonNull
  public final android.widget.Button cancelButton;

  @NonNull
  public final android.widget.Button confirmButton;

  @Bindable
  protected androidx.databinding.ObservableBoolean mIsLandscape;

  protected NuiPrimaryPlatformSelectionViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView alertMessage,
      android.widget.TextView selectionMessage,
      android.widget.LinearLayout nexonLayout,
      android.widget.TextView nexonTextView,
      android.widget.LinearLayout steamConsolePlatformLayout,
      android.widget.ImageView steamConsoleIconImageView,
      android.widget.TextView steamConsolePlatformTextView,
      android.widget.Button cancelButton,
      android.widget.Button confirmButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.alertMessage = alertMessage;
    this.selectionMessage = selectionMessage;
    this.nexonLayout = nexonLayout;
    this.nexonTextView = nexonTextView;
    this.steamConsolePlatformLayout = steamConsolePlatformLayout;
    this.steamConsoleIconImageView = steamConsoleIconImageView;
    this.steamConsolePlatformTextView = steamConsolePlatformTextView;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
  }

  public abstract void setIsLandscape(@Nullable androidx.databinding.ObservableBoolean isLandscape);

  @Nullable
  public androidx.databinding.ObservableBoolean getIsLandscape() {
    return mIsLandscape;
  }

  @NonNull
  public static NuiPrimaryPlatformSelectionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiPrimaryPlatformSelectionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NuiPrimaryPlatformSelectionViewBinding>inflateInternal(inflater, R.layout.nui_primary_platform_selection_view, root, attachToRoot, component);
  }

  @NonNull
  public static NuiPrimaryPlatformSelectionViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiPrimaryPlatformSelectionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<NuiPrimaryPlatformSelectionViewBinding>inflateInternal(inflater, R.layout.nui_primary_platform_selection_view, null, false, component);
  }

  public static NuiPrimaryPlatformSelectionViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiPrimaryPlatformSelectionViewBinding bind(@NonNull View view, @Nullable Object component) {
    return (NuiPrimaryPlatformSelectionViewBinding)bind(component, view, R.layout.nui_primary_platform_selection_view);
  }
}
