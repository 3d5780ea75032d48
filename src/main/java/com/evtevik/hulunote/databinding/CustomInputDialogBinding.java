/*
 * Binds the views of a custom dialog layout: a title, a text view, an input field, cancel and
 * confirm buttons, and a ConstraintLayout group. inflate creates the layout and ends in bind. bind
 * looks up the six children by ID in the order cancel, confirm, input, text, title, group, and
 * returns an instance only when all are found. Otherwise it throws a NullPointerException that
 * carries the resource name of the first missing ID.
 */
package com.evtevik.hulunote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evtevik.hulunote.R;

public final class CustomInputDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button customInputDialogCancelBtn;

  @NonNull
  public final Button customInputDialogConfirmBtn;

  @NonNull
  public final EditText customInputDialogInput;

  @NonNull
  public final TextView customInputDialogText;

  @NonNull
  public final TextView customInputDialogTitle;

  /**
   * A ConstraintLayout found by ID inside the root, separate from the root itself; bind treats it
   * as required like every other view.
   */
  @NonNull
  public final ConstraintLayout customInputOrMessageGroup;

  /**
   * Private, so the only route to an instance is bind after its null checks.
   */
  private CustomInputDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button customInputDialogCancelBtn, @NonNull Button customInputDialogConfirmBtn,
      @NonNull EditText customInputDialogInput, @NonNull TextView customInputDialogText,
      @NonNull TextView customInputDialogTitle, @NonNull ConstraintLayout customInputOrMessageGroup) {
    this.rootView = rootView;
    this.customInputDialogCancelBtn = customInputDialogCancelBtn;
    this.customInputDialogConfirmBtn = customInputDialogConfirmBtn;
    this.customInputDialogInput = customInputDialogInput;
    this.customInputDialogText = customInputDialogText;
    this.customInputDialogTitle = customInputDialogTitle;
    this.customInputOrMessageGroup = customInputOrMessageGroup;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomInputDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomInputDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false keeps root as the dialog layout's own root instead of
    // the parent; attaching, if asked, is done next.
    View root = inflater.inflate(R.layout.custom_input_dialog, parent, false);
    // A true flag with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomInputDialogBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block and its ID is reported below.
    int id;
    // The order of lookups decides which ID is reported. With both the input and the title absent,
    // the break at custom_input_dialog_input ends the block first, so only that ID is named.
    missingId: {
      id = R.id.custom_input_dialog_cancel_btn;
      Button customInputDialogCancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (customInputDialogCancelBtn == null) {
        break missingId;
      }

      id = R.id.custom_input_dialog_confirm_btn;
      Button customInputDialogConfirmBtn = ViewBindings.findChildViewById(rootView, id);
      if (customInputDialogConfirmBtn == null) {
        break missingId;
      }

      id = R.id.custom_input_dialog_input;
      EditText customInputDialogInput = ViewBindings.findChildViewById(rootView, id);
      if (customInputDialogInput == null) {
        break missingId;
      }

      id = R.id.custom_input_dialog_text;
      TextView customInputDialogText = ViewBindings.findChildViewById(rootView, id);
      if (customInputDialogText == null) {
        break missingId;
      }

      id = R.id.custom_input_dialog_title;
      TextView customInputDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (customInputDialogTitle == null) {
        break missingId;
      }

      id = R.id.custom_input_or_message_group;
      ConstraintLayout customInputOrMessageGroup = ViewBindings.findChildViewById(rootView, id);
      if (customInputOrMessageGroup == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; another root type throws ClassCastException
      // here, after all lookups passed.
      return new CustomInputDialogBinding((ConstraintLayout) rootView, customInputDialogCancelBtn,
          customInputDialogConfirmBtn, customInputDialogInput, customInputDialogText,
          customInputDialogTitle, customInputOrMessageGroup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
