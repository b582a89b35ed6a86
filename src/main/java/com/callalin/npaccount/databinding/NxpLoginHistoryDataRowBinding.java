package com.callalin.npaccount.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.callalin.npaccount.R;

import kr.co.callalin.npaccount.auth.result.model.NXPToyLoginHistory;

/**
 * Binding for nxp_login_history_data_row: one recent login of the login history list
 */
public abstract class NxpLoginHistoryDataRowBinding extends ViewDataBinding {
  @NonNull
  public final ImageView historyIcon;

  @NonNull
  public final TextView historyText;

  @Bindable
  protected androidx.databinding.ObservableInt orientation;

  @Bindable
  protected androidx.databinding.ObservableBoolean isEmailShown;

  @Bindable
  protected NXPToyLoginHistory history;

  protected NxpLoginHistoryDataRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView historyIcon, TextView historyText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.historyIcon = historyIcon;
    this.historyText = historyText;
  }

  public abstract void setOrientation(@Nullable androidx.databinding.ObservableInt orientation);

  public abstract void setIsEmailShown(@Nullable androidx.databinding.ObservableBoolean isEmailShown);

  public abstract void setHistory(@Nullable NXPToyLoginHistory history);

  @Nullable
  public NXPToyLoginHistory getHistory() {
    return history;
  }

  public static NxpLoginHistoryDataRowBinding bind(@NonNull View view) {
    return (NxpLoginHistoryDataRowBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.nxp_login_history_data_row);
  }
}
