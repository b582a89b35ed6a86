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
 * Binding for nui_user_consent_list_view_item: one consent of the user consent list
 */
public abstract class NuiUserConsentListViewItemBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView subTitleView;

  @NonNull
  public final androidx.appcompat.widget.SwitchCompat switchUserAgreement;

  @NonNull
  public final android.widget.TextView tvDescription;

  @NonNull
  public final android.widget.TextView tvExternalLink;

  @Nullable
  protected com.callalin.platform.ui.board.NUIUserConsentListDialog.UserConsentInfo mUserConsentInfo;

  @Nullable
  protected Boolean mIsSwitchEnabled;

  @Nullable
  protected Boolean mIsUserAgreement;

  @Nullable
  protected CharSequence mLinkTitle;

  @Nullable
  protected View.OnClickListener mOnClickListener;

  public abstract void setUserConsentInfo(@Nullable com.callalin.platform.ui.board.NUIUserConsentListDialog.UserConsentInfo userConsentInfo);

  public abstract void setIsSwitchEnabled(@Nullable Boolean isSwitchEnabled);

  public abstract void setIsUserAgreement(@Nullable Boolean isUserAgreement);

  public abstract void setLinkTitle(@Nullable CharSequence linkTitle);

  public abstract void setOnClickListener(@Nullable View.OnClickListener onClickListener);

  @Nullable
  public com.callalin.platform.ui.board.NUIUserConsentListDialog.UserConsentInfo getUserConsentInfo() {
    return mUserConsentInfo;
  }

  @Nullable
  public Boolean getIsSwitchEnabled() {
    return mIsSwitchEnabled;
  }

  @Nullable
  public Boolean getIsUserAgreement() {
    return mIsUserAgreement;
  }

  @Nullable
  public CharSequence getLinkTitle() {
    return mLinkTitle;
  }

  protected NuiUserConsentListViewItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView subTitleView,
      androidx.appcompat.widget.SwitchCompat switchUserAgreement,
      android.widget.TextView tvDescription,
      android.widget.TextView tvExternalLink) {
    super(_bindingComponent, _root, _localFieldCount);
    this.subTitleView = subTitleView;
    this.switchUserAgreement = switchUserAgreement;
    this.tvDescription = tvDescription;
    this.tvExternalLink = tvExternalLink;
  }

  @NonNull
  public static NuiUserConsentListViewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiUserConsentListViewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NuiUserConsentListViewItemBinding>inflateInternal(inflater, R.layout.nui_user_consent_list_view_item, root, attachToRoot, component);
  }

  @NonNull
  public static NuiUserConsentListViewItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiUserConsentListViewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<NuiUserConsentListViewItemBinding>inflateInternal(inflater, R.layout.nui_user_consent_list_view_item, null, false, component);
  }

  public static NuiUserConsentListViewItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiUserConsentListViewItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (NuiUserConsentListViewItemBinding)bind(component, view, R.layout.nui_user_consent_list_view_item);
  }
}
