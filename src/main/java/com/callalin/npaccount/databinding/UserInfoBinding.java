/*
 * Holds the views and inputs for the user info layout: seventeen final view references and nine
 * bindable inputs, each with an abstract setter and a getter over a protected field. Instances
 * come either from inflating nxp_user_info_view or from binding a root that already exists. Every
 * factory ends in ViewDataBinding.bind or inflateInternal and casts the result to this type. A
 * subclass supplies the views to the constructor and implements the setters, while the getters
 * only return what is stored.
 */
package com.callalin.npaccount.databinding;

import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import com.callalin.npaccount.R;
import com.callalin.platform.ui.base.NUIClickListener;

public abstract class UserInfoBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ImageButton helpButton;

  @NonNull
  public final View topDivider;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final View sectionDivider;

  @NonNull
  public final View rowDivider;

  @NonNull
  public final View footerDivider;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView profileImage;

  @NonNull
  public final Switch toggleSwitch;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView statusText;

  /**
   * Observable, so its value can change without the setter being called again.
   */
  @Bindable
  protected ObservableBoolean checkEnabled;

  /**
   * The resource-id inputs are ints and read 0 until a setter assigns them; Android never issues 0
   * as a resource id.
   */
  @Bindable
  protected int titleRes;

  @Bindable
  protected int iconRes;

  /**
   * A Spanned keeps styled text, unlike the plain String inputs.
   */
  @Bindable
  protected Spanned description;

  @Bindable
  protected String displayName;

  @Bindable
  protected NUIClickListener onClickListener;

  @Bindable
  protected ObservableInt orientation;

  @Bindable
  protected String title;

  @Bindable
  protected int headerRes;

  /**
   * The views arrive from the subclass and are fixed after this; _localFieldCount tells the base
   * class how many observable slots to keep.
   */
  protected UserInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton backButton, ImageView iconImage, ImageButton closeButton,
      ConstraintLayout rootLayout, ImageButton helpButton, View topDivider, View bottomDivider,
      View sectionDivider, View rowDivider, View footerDivider, ConstraintLayout contentLayout,
      TextView titleText, ImageView profileImage, Switch toggleSwitch, TextView descriptionText,
      TextView subtitleText, TextView statusText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.iconImage = iconImage;
    this.closeButton = closeButton;
    this.rootLayout = rootLayout;
    this.helpButton = helpButton;
    this.topDivider = topDivider;
    this.bottomDivider = bottomDivider;
    this.sectionDivider = sectionDivider;
    this.rowDivider = rowDivider;
    this.footerDivider = footerDivider;
    this.contentLayout = contentLayout;
    this.titleText = titleText;
    this.profileImage = profileImage;
    this.toggleSwitch = toggleSwitch;
    this.descriptionText = descriptionText;
    this.subtitleText = subtitleText;
    this.statusText = statusText;
  }

  /** Returns the binding for the given inflated root view. */
  public static UserInfoBinding bindView(@NonNull View view) {
    // Uses the process-wide default component; the two-argument overload takes an explicit one.
    return bindView(view, DataBindingUtil.getDefaultComponent());
  }

  /** Returns the binding for the given inflated root view. */
  @Deprecated
  public static UserInfoBinding bindView(@NonNull View view, @Nullable Object _bindingComponent) {
    // The layout id tells ViewDataBinding which binding to build for this root view.
    return (UserInfoBinding)ViewDataBinding.bind(_bindingComponent, view, R.layout.nxp_user_info_view);
  }

  /** Inflates the layout and returns its binding. */
  @NonNull
  public static UserInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /** Inflates the layout and returns its binding. */
  @NonNull
  public static UserInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /** Inflates the layout and returns its binding. */
  @Deprecated
  @NonNull
  public static UserInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent, @Nullable Object _bindingComponent) {
    return (UserInfoBinding)ViewDataBinding.inflateInternal(inflater, R.layout.nxp_user_info_view, parent, attachToParent, _bindingComponent);
  }

  /** Inflates the layout and returns its binding. */
  @Deprecated
  @NonNull
  public static UserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object _bindingComponent) {
    // Inflates detached and with no parent, so the caller adds the root to a view tree.
    return (UserInfoBinding)ViewDataBinding.inflateInternal(inflater, R.layout.nxp_user_info_view, null, false, _bindingComponent);
  }

  /**
   * Implemented by a subclass; getCheckEnabled returns null until a value is stored.
   */
  public abstract void setCheckEnabled(@Nullable ObservableBoolean checkEnabled);

  @Nullable
  public ObservableBoolean getCheckEnabled() {
    return checkEnabled;
  }

  public abstract void setTitleRes(int titleRes);

  /**
   * Returns 0 until a value is stored, as do getIconRes and getHeaderRes.
   */
  public int getTitleRes() {
    return titleRes;
  }

  public abstract void setIconRes(int iconRes);

  public int getIconRes() {
    return iconRes;
  }

  public abstract void setDescription(@Nullable Spanned description);

  @Nullable
  public Spanned getDescription() {
    return description;
  }

  public abstract void setDisplayName(@Nullable String displayName);

  @Nullable
  public String getDisplayName() {
    return displayName;
  }

  public abstract void setOnClickListener(@Nullable NUIClickListener onClickListener);

  @Nullable
  public NUIClickListener getOnClickListener() {
    return onClickListener;
  }

  public abstract void setOrientation(@Nullable ObservableInt orientation);

  @Nullable
  public ObservableInt getOrientation() {
    return orientation;
  }

  public abstract void setTitle(@Nullable String title);

  @Nullable
  public String getTitle() {
    return title;
  }

  /**
   * Implemented by a subclass, like every setter here; this class only declares it.
   */
  public abstract void setHeaderRes(int headerRes);

  public int getHeaderRes() {
    return headerRes;
  }
}
