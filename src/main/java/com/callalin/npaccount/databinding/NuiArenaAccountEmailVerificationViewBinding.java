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
 * Binding for nui_arena_account_email_verification_view: the Arena e-mail verification page (the code field tells the view model, which enables verify)
 */
public abstract class NuiArenaAccountEmailVerificationViewBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView descriptionTextView;

  @NonNull
  public final android.widget.EditText verifyCodeInput;

  @NonNull
  public final android.widget.Button verifyBtn;

  @NonNull
  public final android.widget.Button resendBtn;

  @NonNull
  public final android.widget.TextView cancelClickableTextView;

  @Bindable
  protected kr.co.callalin.toy.android.ui.auth.arena.migration.viewmodel.NUIArenaAccountEmailVerificationViewModel viewModel;

  protected NuiArenaAccountEmailVerificationViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView descriptionTextView,
      android.widget.EditText verifyCodeInput,
      android.widget.Button verifyBtn,
      android.widget.Button resendBtn,
      android.widget.TextView cancelClickableTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.descriptionTextView = descriptionTextView;
    this.verifyCodeInput = verifyCodeInput;
    this.verifyBtn = verifyBtn;
    this.resendBtn = resendBtn;
    this.cancelClickableTextView = cancelClickableTextView;
  }

  public abstract void setViewModel(@Nullable kr.co.callalin.toy.android.ui.auth.arena.migration.viewmodel.NUIArenaAccountEmailVerificationViewModel viewModel);

  @Nullable
  public kr.co.callalin.toy.android.ui.auth.arena.migration.viewmodel.NUIArenaAccountEmailVerificationViewModel getViewModel() {
    return viewModel;
  }

  @NonNull
  public static NuiArenaAccountEmailVerificationViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiArenaAccountEmailVerificationViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NuiArenaAccountEmailVerificationViewBinding>inflateInternal(inflater, R.layout.nui_arena_account_email_verification_view, root, attachToRoot, component);
  }

  public static NuiArenaAccountEmailVerificationViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiArenaAccountEmailVerificationViewBinding bind(@NonNull View view, @Nullable Object component) {
    return (NuiArenaAccountEmailVerificationViewBinding)bind(component, view, R.layout.nui_arena_account_email_verification_view);
  }
}
