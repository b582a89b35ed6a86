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
 * Binding for nui_arena_account_migration_notice_view: the Arena migration notice page
 */
public abstract class NUIArenaAccountMigrationNoticeViewBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView titleTextView;

  @NonNull
  public final android.widget.TextView migrationGuideLinkTextView;

  @NonNull
  public final android.widget.Button createBtn;

  @Bindable
  protected kr.co.callalin.toy.android.ui.auth.arena.migration.viewmodel.NUIArenaAccountMigrationNoticeViewModel viewModel;

  protected NUIArenaAccountMigrationNoticeViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView titleTextView,
      android.widget.TextView migrationGuideLinkTextView,
      android.widget.Button createBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleTextView = titleTextView;
    this.migrationGuideLinkTextView = migrationGuideLinkTextView;
    this.createBtn = createBtn;
  }

  public abstract void setViewModel(@Nullable kr.co.callalin.toy.android.ui.auth.arena.migration.viewmodel.NUIArenaAccountMigrationNoticeViewModel viewModel);

  @Nullable
  public kr.co.callalin.toy.android.ui.auth.arena.migration.viewmodel.NUIArenaAccountMigrationNoticeViewModel getViewModel() {
    return viewModel;
  }

  @NonNull
  public static NUIArenaAccountMigrationNoticeViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NUIArenaAccountMigrationNoticeViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NUIArenaAccountMigrationNoticeViewBinding>inflateInternal(inflater, R.layout.nui_arena_account_migration_notice_view, root, attachToRoot, component);
  }

  public static NUIArenaAccountMigrationNoticeViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NUIArenaAccountMigrationNoticeViewBinding bind(@NonNull View view, @Nullable Object component) {
    return (NUIArenaAccountMigrationNoticeViewBinding)bind(component, view, R.layout.nui_arena_account_migration_notice_view);
  }
}
