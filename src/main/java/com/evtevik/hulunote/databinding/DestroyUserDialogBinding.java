/*
 * Inflates the destroy_user_dialog layout, or binds a view already inflated from it. It exposes
 * the layout's close image, confirm button, two password fields and four text views as final typed
 * fields. Either inflate overload inflates without attaching, optionally adds the root to the
 * parent, and hands it to bind. bind looks up the eight ids in order and builds the object through
 * the private constructor only when each one is present. Otherwise it throws, naming the first
 * missing id.
 */
package com.evtevik.hulunote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evtevik.hulunote.R;

public final class DestroyUserDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView destroyUserCloseButton;

  @NonNull
  public final Button destroyUserConfirmButton;

  /**
   * destroyUserPassword1 and destroyUserPassword2 are two separate EditText views. The object
   * keeps only references to them and reads no text.
   */
  @NonNull
  public final EditText destroyUserPassword1;

  @NonNull
  public final EditText destroyUserPassword2;

  @NonNull
  public final TextView textView6;

  @NonNull
  public final TextView textView7;

  @NonNull
  public final TextView textView8;

  @NonNull
  public final TextView textView9;

  /**
   * Reached only from bind, after all eight lookups succeed.
   */
  private DestroyUserDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView destroyUserCloseButton, @NonNull Button destroyUserConfirmButton,
      @NonNull EditText destroyUserPassword1, @NonNull EditText destroyUserPassword2,
      @NonNull TextView textView6, @NonNull TextView textView7, @NonNull TextView textView8,
      @NonNull TextView textView9) {
    this.rootView = rootView;
    this.destroyUserCloseButton = destroyUserCloseButton;
    this.destroyUserConfirmButton = destroyUserConfirmButton;
    this.destroyUserPassword1 = destroyUserPassword1;
    this.destroyUserPassword2 = destroyUserPassword2;
    this.textView6 = textView6;
    this.textView7 = textView7;
    this.textView8 = textView8;
    this.textView9 = textView9;
  }

  /**
   * The returned root is the ConstraintLayout passed to bind, which is the top view of the dialog
   * layout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DestroyUserDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DestroyUserDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the root's layout params be built for parent
    // without adding the root yet. If attachToParent is true, parent must be non-null for the
    // addView call.
    View root = inflater.inflate(R.layout.destroy_user_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DestroyUserDialogBinding bind(@NonNull View rootView) {
    // On a missing view, break out and report the id that was looked up last.
    int id;
    // Lookups stop at the first null. For example, if destroy_user_password2 is missing, textView6
    // through textView9 are never searched and the error names destroy_user_password2.
    missingId: {
      id = R.id.destroy_user_close_button;
      ImageView destroyUserCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (destroyUserCloseButton == null) {
        break missingId;
      }

      id = R.id.destroy_user_confirm_button;
      Button destroyUserConfirmButton = ViewBindings.findChildViewById(rootView, id);
      if (destroyUserConfirmButton == null) {
        break missingId;
      }

      id = R.id.destroy_user_password1;
      EditText destroyUserPassword1 = ViewBindings.findChildViewById(rootView, id);
      if (destroyUserPassword1 == null) {
        break missingId;
      }

      id = R.id.destroy_user_password2;
      EditText destroyUserPassword2 = ViewBindings.findChildViewById(rootView, id);
      if (destroyUserPassword2 == null) {
        break missingId;
      }

      id = R.id.textView6;
      TextView textView6 = ViewBindings.findChildViewById(rootView, id);
      if (textView6 == null) {
        break missingId;
      }

      id = R.id.textView7;
      TextView textView7 = ViewBindings.findChildViewById(rootView, id);
      if (textView7 == null) {
        break missingId;
      }

      id = R.id.textView8;
      TextView textView8 = ViewBindings.findChildViewById(rootView, id);
      if (textView8 == null) {
        break missingId;
      }

      id = R.id.textView9;
      TextView textView9 = ViewBindings.findChildViewById(rootView, id);
      if (textView9 == null) {
        break missingId;
      }

      // The cast requires the bound view itself to be a ConstraintLayout. A view of another type
      // throws ClassCastException here.
      return new DestroyUserDialogBinding((ConstraintLayout) rootView, destroyUserCloseButton,
          destroyUserConfirmButton, destroyUserPassword1, destroyUserPassword2, textView6, textView7,
          textView8, textView9);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
