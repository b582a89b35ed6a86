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
 * Binding for nui_batch_notice: the batch notice dialog
 */
public abstract class NuiBatchNoticeBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageButton btnClose;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout rootView;

  @NonNull
  public final com.callalin.platform.ui.web.NUIWebView webView;

  protected NuiBatchNoticeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ImageButton btnClose,
      androidx.constraintlayout.widget.ConstraintLayout rootView,
      com.callalin.platform.ui.web.NUIWebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnClose = btnClose;
    this.rootView = rootView;
    this.webView = webView;
  }

  @NonNull
  public static NuiBatchNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiBatchNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NuiBatchNoticeBinding>inflateInternal(inflater, R.layout.nui_batch_notice, root, attachToRoot, component);
  }

  @NonNull
  public static NuiBatchNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiBatchNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<NuiBatchNoticeBinding>inflateInternal(inflater, R.layout.nui_batch_notice, null, false, component);
  }

  public static NuiBatchNoticeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiBatchNoticeBinding bind(@NonNull View view, @Nullable Object component) {
    return (NuiBatchNoticeBinding)bind(component, view, R.layout.nui_batch_notice);
  }
}
