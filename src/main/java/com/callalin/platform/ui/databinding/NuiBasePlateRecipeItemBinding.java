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
 * Binding for nui_base_plate_recipe_item: one recipe cell of the base plate
 */
public abstract class NuiBasePlateRecipeItemBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView icon;

  @NonNull
  public final android.widget.TextView title;

  protected NuiBasePlateRecipeItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ImageView icon,
      android.widget.TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.title = title;
  }

  @NonNull
  public static NuiBasePlateRecipeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiBasePlateRecipeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NuiBasePlateRecipeItemBinding>inflateInternal(inflater, R.layout.nui_base_plate_recipe_item, root, attachToRoot, component);
  }

  @NonNull
  public static NuiBasePlateRecipeItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiBasePlateRecipeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<NuiBasePlateRecipeItemBinding>inflateInternal(inflater, R.layout.nui_base_plate_recipe_item, null, false, component);
  }

  public static NuiBasePlateRecipeItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiBasePlateRecipeItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (NuiBasePlateRecipeItemBinding)bind(component, view, R.layout.nui_base_plate_recipe_item);
  }
}
