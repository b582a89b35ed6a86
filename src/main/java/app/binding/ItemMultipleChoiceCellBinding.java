/*
 * Wraps the item_multiple_choice_cell layout so callers reach its views through typed final fields
 * instead of looking them up by id. The fields cover ten child views plus the root itself. Either
 * inflate overload creates the view tree and hands it to bind. Callers may also call bind directly
 * on a tree inflated elsewhere. bind checks every required id and then either builds the instance
 * or throws, so once constructed every field is set and none changes.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.radiobutton.MaterialRadioButton;

import io.lorralor.sdk.common.custom.widget.MTKEditText;
import io.lorralor.sdk.common.custom.widget.MTKRoundCornerLayout;
import io.lorralor.sdk.common.custom.widget.RoundedImageView;
import io.lorralor.sharedmodule.R;

public final class ItemMultipleChoiceCellBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final MaterialCheckBox checkbox;

  @NonNull
  public final RoundedImageView choiceImageView;

  @NonNull
  public final TextView choiceText;

  @NonNull
  public final CircularProgressIndicator circularLoading;

  @NonNull
  public final RelativeLayout imageAndChoiceContainer;

  @NonNull
  public final MTKEditText lastTextEntry;

  @NonNull
  public final MTKRoundCornerLayout mainContainer;

  @NonNull
  public final MaterialRadioButton radioButton;

  @NonNull
  public final MTKRoundCornerLayout rankBoxLayout;

  @NonNull
  public final TextView rankNumber;

  /**
   * Private so that instances come only from bind, which reaches this call only after every
   * argument was found non-null.
   */
  private ItemMultipleChoiceCellBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout rootLayout, @NonNull MaterialCheckBox checkbox,
      @NonNull RoundedImageView choiceImageView, @NonNull TextView choiceText,
      @NonNull CircularProgressIndicator circularLoading,
      @NonNull RelativeLayout imageAndChoiceContainer, @NonNull MTKEditText lastTextEntry,
      @NonNull MTKRoundCornerLayout mainContainer, @NonNull MaterialRadioButton radioButton,
      @NonNull MTKRoundCornerLayout rankBoxLayout, @NonNull TextView rankNumber) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.checkbox = checkbox;
    this.choiceImageView = choiceImageView;
    this.choiceText = choiceText;
    this.circularLoading = circularLoading;
    this.imageAndChoiceContainer = imageAndChoiceContainer;
    this.lastTextEntry = lastTextEntry;
    this.mainContainer = mainContainer;
    this.radioButton = radioButton;
    this.rankBoxLayout = rankBoxLayout;
    this.rankNumber = rankNumber;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMultipleChoiceCellBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to build layout params for the root from, and the
    // root is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMultipleChoiceCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent but false lets the inflater derive the root's layout params from parent
    // without adding it; the add is done separately below.
    View root = inflater.inflate(R.layout.item_multiple_choice_cell, parent, false);
    // When attachToParent is true the parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing id throws with the root already added to parent.
    return bind(root);
  }

  @NonNull
  public static ItemMultipleChoiceCellBinding bind(@NonNull View rootView) {
    // Holds the id being looked up; when the block is left early it still names the view that was
    // not found.
    int id;
    // Each lookup sets id first, then breaks out of this labeled block on null, skipping the
    // return. Views are checked in field order, so the first absent one decides the error; if both
    // choice_text and rank_number are absent, the message names choice_text.
    missingId: {
      // The root is cast without any lookup; a root of another type throws ClassCastException here
      // before any id is checked.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.checkbox;
      MaterialCheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.choice_image_view;
      RoundedImageView choiceImageView = ViewBindings.findChildViewById(rootView, id);
      if (choiceImageView == null) {
        break missingId;
      }

      id = R.id.choice_text;
      TextView choiceText = ViewBindings.findChildViewById(rootView, id);
      if (choiceText == null) {
        break missingId;
      }

      id = R.id.circular_loading;
      CircularProgressIndicator circularLoading = ViewBindings.findChildViewById(rootView, id);
      if (circularLoading == null) {
        break missingId;
      }

      id = R.id.image_and_choice_container;
      RelativeLayout imageAndChoiceContainer = ViewBindings.findChildViewById(rootView, id);
      if (imageAndChoiceContainer == null) {
        break missingId;
      }

      id = R.id.last_text_entry;
      MTKEditText lastTextEntry = ViewBindings.findChildViewById(rootView, id);
      if (lastTextEntry == null) {
        break missingId;
      }

      id = R.id.main_container;
      MTKRoundCornerLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.radio_button;
      MaterialRadioButton radioButton = ViewBindings.findChildViewById(rootView, id);
      if (radioButton == null) {
        break missingId;
      }

      id = R.id.rank_box_layout;
      MTKRoundCornerLayout rankBoxLayout = ViewBindings.findChildViewById(rootView, id);
      if (rankBoxLayout == null) {
        break missingId;
      }

      id = R.id.rank_number;
      TextView rankNumber = ViewBindings.findChildViewById(rootView, id);
      if (rankNumber == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned non-null.
      return new ItemMultipleChoiceCellBinding((ConstraintLayout) rootView, rootLayout, checkbox,
          choiceImageView, choiceText, circularLoading, imageAndChoiceContainer, lastTextEntry,
          mainContainer, radioButton, rankBoxLayout, rankNumber);
    }
    // getResourceName turns the numeric id into its resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as NullPointerException, in line with the @NonNull fields that
    // would otherwise hold null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
