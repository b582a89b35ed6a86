/*
 * Binds the text input layout, which has two Material TextInputLayout wrappers. One wraps a custom
 * MTKTextInputEditText and the other an AutoCompleteTextView, all under a LinearLayout root. Every
 * inflate path ends in bind, which resolves the four children in declaration order. bind either
 * returns them together or throws naming the first id it could not resolve, so all four fields are
 * always set.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import io.lorralor.sdk.common.custom.widget.MTKTextInputEditText;
import io.lorralor.sharedmodule.R;

public final class MtkTextInputLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Shares its type with baseLayoutInternalAutocomplete, so the two wrappers are distinguished
   * only by their ids during bind.
   */
  @NonNull
  public final TextInputLayout baseLayoutInternal;

  @NonNull
  public final TextInputLayout baseLayoutInternalAutocomplete;

  @NonNull
  public final MTKTextInputEditText textFieldInternal;

  @NonNull
  public final AutoCompleteTextView textFieldInternalAutocomplete;

  private MtkTextInputLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputLayout baseLayoutInternal,
      @NonNull TextInputLayout baseLayoutInternalAutocomplete,
      @NonNull MTKTextInputEditText textFieldInternal,
      @NonNull AutoCompleteTextView textFieldInternalAutocomplete) {
    this.rootView = rootView;
    this.baseLayoutInternal = baseLayoutInternal;
    this.baseLayoutInternalAutocomplete = baseLayoutInternalAutocomplete;
    this.textFieldInternal = textFieldInternal;
    this.textFieldInternalAutocomplete = textFieldInternalAutocomplete;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MtkTextInputLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtkTextInputLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the explicit addView below, which needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.mtk_text_input_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtkTextInputLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so a break leaves id on the failing view. For instance,
    // if text_field_internal alone is missing, the first two checks pass and it is the one named.
    missingId: {
      id = R.id.base_layout_internal;
      TextInputLayout baseLayoutInternal = ViewBindings.findChildViewById(rootView, id);
      if (baseLayoutInternal == null) {
        break missingId;
      }

      id = R.id.base_layout_internal_autocomplete;
      TextInputLayout baseLayoutInternalAutocomplete = ViewBindings.findChildViewById(rootView, id);
      if (baseLayoutInternalAutocomplete == null) {
        break missingId;
      }

      id = R.id.text_field_internal;
      MTKTextInputEditText textFieldInternal = ViewBindings.findChildViewById(rootView, id);
      if (textFieldInternal == null) {
        break missingId;
      }

      // The last required child; passing this check means bind can fail only on the root cast
      // below.
      id = R.id.text_field_internal_autocomplete;
      AutoCompleteTextView textFieldInternalAutocomplete =
          ViewBindings.findChildViewById(rootView, id);
      if (textFieldInternalAutocomplete == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new MtkTextInputLayoutBinding((LinearLayout) rootView, baseLayoutInternal,
          baseLayoutInternalAutocomplete, textFieldInternal, textFieldInternalAutocomplete);
    }
    // Reached solely through a break from the block, naming the first unresolved id in the thrown
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
