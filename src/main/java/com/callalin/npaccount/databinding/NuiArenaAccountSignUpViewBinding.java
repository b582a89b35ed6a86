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
 * Binding for nui_arena_account_sign_up_view: the Arena sign-up page (the e-mail and password fields tell the view model, which enables create)
 */
public abstract class NuiArenaAccountSignUpViewBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView titleTextView;

  @NonNull
  public final android.widget.TextView labelTextView;

  @NonNull
  public final com.callalin.npaccount.databinding.NuiArenaAccountInputViewBinding emailInput;

  @NonNull
  public final com.callalin.npaccount.databinding.NuiArenaAccountInputViewBinding passwordInput;

  @NonNull
  public final android.widget.TextView errorTextView;

  @NonNull
  public final android.widget.TextView termsTextView;

  @NonNull
  public final android.widget.Button createBtn;

  @Bindable
  protected kr.co.callalin.toy.android.ui.auth.arena.migration.viewmodel.NUIArenaSignUpViewModel viewModel;

  protected NuiArenaAccountSignUpViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView titleTextView,
      android.widget.TextView labelTextView,
      com.callalin.npaccount.databinding.NuiArenaAccountInputViewBinding emailInput,
      com.callalin.npaccount.databinding.NuiArenaAccountInputViewBinding passwordInput,
      android.widget.TextView errorTextView,
      android.widget.TextView termsTextView,
      android.widget.Button createBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleTextView = titleTextView;
    this.labelTextView = labelTextView;
    this.emailInput = emailInput;
    this.passwordInput = passwordInput;
    this.errorTextView = errorTextView;
    this.termsTextView = termsTextView;
    this.createBtn = createBtn;
  }

  public abstract void setViewModel(@Nullable kr.co.callalin.toy.android.ui.auth.arena.migration.viewmodel.NUIArenaSignUpViewModel viewModel);

  @Nullable
  public kr.co.callalin.toy.android.ui.auth.arena.migration.viewmodel.NUIArenaSignUpViewModel getViewModel() {
    return viewModel;
  }

  @NonNull
  public static NuiArenaAccountSignUpViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiArenaAccountSignUpViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NuiArenaAccountSignUpViewBinding>inflateInternal(inflater, R.layout.nui_arena_account_sign_up_view, root, attachToRoot, component);
  }

  public static NuiArenaAccountSignUpViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiArenaAccountSignUpViewBinding bind(@NonNull View view, @Nullable Object component) {
    return (NuiArenaAccountSignUpViewBinding)bind(component, view, R.layout.nui_arena_account_sign_up_view);
  }
}
