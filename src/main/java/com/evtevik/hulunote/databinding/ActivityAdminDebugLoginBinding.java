/*
 * Holds typed references to the root ConstraintLayout of the activity_admin_debug_login layout and
 * its two children, a button and a token text field. Either inflate overload creates the view tree
 * and passes it to bind. bind looks up each child by id and builds the holder only when both are
 * present; otherwise it throws with the missing id's resource name.
 */
package com.evtevik.hulunote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evtevik.hulunote.R;

public final class ActivityAdminDebugLoginBinding implements ViewBinding {
  /**
   * Kept private; callers reach it through getRoot, which returns it with its concrete
   * ConstraintLayout type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button adminDebugLoginButton;

  @NonNull
  public final EditText adminDebugLoginTokenInput;

  private ActivityAdminDebugLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button adminDebugLoginButton, @NonNull EditText adminDebugLoginTokenInput) {
    this.rootView = rootView;
    this.adminDebugLoginButton = adminDebugLoginButton;
    this.adminDebugLoginTokenInput = adminDebugLoginTokenInput;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAdminDebugLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAdminDebugLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params from it, while false keeps the view
    // detached, so attaching happens only through the explicit addView below; attachToParent true
    // with a null parent would fail there.
    View root = inflater.inflate(R.layout.activity_admin_debug_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAdminDebugLoginBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.admin_debug_login_button;
      Button adminDebugLoginButton = ViewBindings.findChildViewById(rootView, id);
      if (adminDebugLoginButton == null) {
        break missingId;
      }

      id = R.id.admin_debug_login_token_input;
      EditText adminDebugLoginTokenInput = ViewBindings.findChildViewById(rootView, id);
      if (adminDebugLoginTokenInput == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new ActivityAdminDebugLoginBinding((ConstraintLayout) rootView, adminDebugLoginButton,
          adminDebugLoginTokenInput);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
