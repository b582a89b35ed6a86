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
import com.callalin.platform.ui.auth.terms.viewmodel.NUITermsAgreementViewModel;

/**
 * Binding for nui_rich_content_terms_agreement_view: a title bar over the terms list and the two agreement buttons
 */
public abstract class NuiRichContentTermsAgreementViewBinding extends ViewDataBinding {
  @NonNull
  public final NuiTopAppBarDataBinding headerView;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView termsRecyclerView;

  @NonNull
  public final android.widget.LinearLayout termsVisibleLayout;

  @NonNull
  public final androidx.appcompat.widget.AppCompatButton outlinedButton;

  @NonNull
  public final androidx.appcompat.widget.AppCompatButton filledButton;

  @Bindable
  protected NUITermsAgreementViewModel mViewModel;

  protected NuiRichContentTermsAgreementViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NuiTopAppBarDataBinding headerView,
      androidx.recyclerview.widget.RecyclerView termsRecyclerView,
      android.widget.LinearLayout termsVisibleLayout,
      androidx.appcompat.widget.AppCompatButton outlinedButton,
      androidx.appcompat.widget.AppCompatButton filledButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.headerView = headerView;
    this.termsRecyclerView = termsRecyclerView;
    this.termsVisibleLayout = termsVisibleLayout;
    this.outlinedButton = outlinedButton;
    this.filledButton = filledButton;
  }

  public abstract void setViewModel(@Nullable NUITermsAgreementViewModel viewModel);

  @Nullable
  public NUITermsAgreementViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static NuiRichContentTermsAgreementViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiRichContentTermsAgreementViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NuiRichContentTermsAgreementViewBinding>inflateInternal(inflater, R.layout.nui_rich_content_terms_agreement_view, root, attachToRoot, component);
  }

  @NonNull
  public static NuiRichContentTermsAgreementViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiRichContentTermsAgreementViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<NuiRichContentTermsAgreementViewBinding>inflateInternal(inflater, R.layout.nui_rich_content_terms_agreement_view, null, false, component);
  }

  public static NuiRichContentTermsAgreementViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiRichContentTermsAgreementViewBinding bind(@NonNull View view, @Nullable Object component) {
    return (NuiRichContentTermsAgreementViewBinding)bind(component, view, R.layout.nui_rich_content_terms_agreement_view);
  }
}
