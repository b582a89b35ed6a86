package com.callalin.npaccount.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.callalin.npaccount.R;
import com.callalin.platform.ui.common.NUICommonInputTextView;

/**
 * Binding for nui_arena_account_input_view: one input field of the Arena sign-up page (included for
 * the e-mail and the password).
 */
public final class NuiArenaAccountInputViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final NUICommonInputTextView inputEditText;

  private NuiArenaAccountInputViewBinding(@NonNull View rootView, @NonNull NUICommonInputTextView inputEditText) {
    this.rootView = rootView;
    this.inputEditText = inputEditText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static NuiArenaAccountInputViewBinding bind(@NonNull View rootView) {
    return new NuiArenaAccountInputViewBinding(rootView, rootView.findViewById(R.id.inputEditText));
  }
}
