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
 * Binding for nui_community_thread_title_view_light: the title row above the thread list
 */
public abstract class NuiCommunityThreadTitleViewLightBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageButton btnBackBoard;

  @NonNull
  public final android.widget.TextView titleText;

  @NonNull
  public final android.widget.Button btnGoBoard;

  @NonNull
  public final android.widget.LinearLayout pageControllerLayout;

  @NonNull
  public final android.widget.ImageButton previousButton;

  @NonNull
  public final android.widget.ImageButton nextButton;

  @Bindable
  protected androidx.databinding.ObservableInt mCurrentPage;

  @Bindable
  protected int mLastPage;

  protected NuiCommunityThreadTitleViewLightBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ImageButton btnBackBoard,
      android.widget.TextView titleText,
      android.widget.Button btnGoBoard,
      android.widget.LinearLayout pageControllerLayout,
      android.widget.ImageButton previousButton,
      android.widget.ImageButton nextButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBackBoard = btnBackBoard;
    this.titleText = titleText;
    this.btnGoBoard = btnGoBoard;
    this.pageControllerLayout = pageControllerLayout;
    this.previousButton = previousButton;
    this.nextButton = nextButton;
  }

  public abstract void setCurrentPage(@Nullable androidx.databinding.ObservableInt currentPage);

  @Nullable
  public androidx.databinding.ObservableInt getCurrentPage() {
    return mCurrentPage;
  }

  public abstract void setLastPage(int lastPage);

  public int getLastPage() {
    return mLastPage;
  }

  @NonNull
  public static NuiCommunityThreadTitleViewLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiCommunityThreadTitleViewLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NuiCommunityThreadTitleViewLightBinding>inflateInternal(inflater, R.layout.nui_community_thread_title_view_light, root, attachToRoot, component);
  }

  @NonNull
  public static NuiCommunityThreadTitleViewLightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiCommunityThreadTitleViewLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<NuiCommunityThreadTitleViewLightBinding>inflateInternal(inflater, R.layout.nui_community_thread_title_view_light, null, false, component);
  }

  public static NuiCommunityThreadTitleViewLightBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiCommunityThreadTitleViewLightBinding bind(@NonNull View view, @Nullable Object component) {
    return (NuiCommunityThreadTitleViewLightBinding)bind(component, view, R.layout.nui_community_thread_title_view_light);
  }
}
