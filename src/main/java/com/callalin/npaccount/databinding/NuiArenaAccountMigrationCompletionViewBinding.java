package com.callalin.npaccount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.callalin.npaccount.R;

/**
 * Binding for nui_arena_account_migration_completion_view: the Arena migration completion page
 */
public abstract class NuiArenaAccountMigrationCompletionViewBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.Button confirmBtn;

  @Bindable
  protected kr.co.callalin.toy.android.ui.auth.arena.migration.viewmodel.NUIArenaAccountMigrationCompletionViewModel viewModel;

  protected NuiArenaAccountMigrationCompletionViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.Button confirmBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.confirmBtn = confirmBtn;
  }

  public abstract void setViewModel(@Nullable kr.co.callalin.toy.android.ui.auth.arena.migration.viewmodel.NUIArenaAccountMigrationCompletionViewModel viewModel);

  @Nullable
  public kr.co.callalin.toy.android.ui.auth.arena.migration.viewmodel.NUIArenaAccountMigrationCompletionViewModel getViewModel() {
    return viewModel;
  }

  @NonNull
  public static NuiArenaAccountMigrationCompletionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiArenaAccountMigrationCompletionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NuiArenaAccountMigrationCompletionViewBinding>inflateInternal(inflater, R.layout.nui_arena_account_migration_completion_view, root, attachToRoot, component);
  }

  public static NuiArenaAccountMigrationCompletionViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiArenaAccountMigrationCompletionViewBinding bind(@NonNull View view, @Nullable Object component) {
    return (NuiArenaAccountMigrationCompletionViewBinding)bind(component, view, R.layout.nui_arena_account_migration_completion_view);
  }
}
