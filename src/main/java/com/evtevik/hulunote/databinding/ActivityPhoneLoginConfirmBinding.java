/*
 * Binds the views of the phone-login confirmation layout to typed fields so callers avoid repeated
 * ID lookups. Both inflate methods inflate the layout and end in bind, while code that already
 * holds an inflated root calls bind directly. bind resolves each required child by ID in a fixed
 * order and either returns an instance with all six views set or throws. Since the constructor is
 * private, no instance is ever built with a null view.
 */
package com.evtevik.hulunote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evtevik.hulunote.R;

public final class ActivityPhoneLoginConfirmBinding implements ViewBinding {
  /**
   * The layout's own root view, returned by getRoot; the public fields below are views found
   * inside it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText phoneAckNum;

  @NonNull
  public final ImageButton phoneComfirmBackBtn;

  @NonNull
  public final ConstraintLayout phoneComfirmHeader;

  @NonNull
  public final TextView phoneConfirmAckText;

  @NonNull
  public final TextView phoneConfirmText;

  @NonNull
  public final Button phoneLoginConfirm;

  private ActivityPhoneLoginConfirmBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText phoneAckNum, @NonNull ImageButton phoneComfirmBackBtn,
      @NonNull ConstraintLayout phoneComfirmHeader, @NonNull TextView phoneConfirmAckText,
      @NonNull TextView phoneConfirmText, @NonNull Button phoneLoginConfirm) {
    this.rootView = rootView;
    this.phoneAckNum = phoneAckNum;
    this.phoneComfirmBackBtn = phoneComfirmBackBtn;
    this.phoneComfirmHeader = phoneComfirmHeader;
    this.phoneConfirmAckText = phoneConfirmAckText;
    this.phoneConfirmText = phoneConfirmText;
    this.phoneLoginConfirm = phoneLoginConfirm;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPhoneLoginConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPhoneLoginConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to build layout params for the root. Attaching is left to the next
    // step, so root is the layout's root rather than the parent that inflate returns when it
    // attaches itself.
    View root = inflater.inflate(R.layout.activity_phone_login_confirm, parent, false);
    // attachToParent true requires a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPhoneLoginConfirmBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block and its ID is reported below.
    int id;
    // Only the first missing view in this order is reported, because id holds the last ID tried
    // when the block is left.
    missingId: {
      id = R.id.phone_ack_num;
      EditText phoneAckNum = ViewBindings.findChildViewById(rootView, id);
      if (phoneAckNum == null) {
        break missingId;
      }

      id = R.id.phone_comfirm_back_btn;
      ImageButton phoneComfirmBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (phoneComfirmBackBtn == null) {
        break missingId;
      }

      id = R.id.phone_comfirm_header;
      ConstraintLayout phoneComfirmHeader = ViewBindings.findChildViewById(rootView, id);
      if (phoneComfirmHeader == null) {
        break missingId;
      }

      id = R.id.phone_confirm_ack_text;
      TextView phoneConfirmAckText = ViewBindings.findChildViewById(rootView, id);
      if (phoneConfirmAckText == null) {
        break missingId;
      }

      id = R.id.phone_confirm_text;
      TextView phoneConfirmText = ViewBindings.findChildViewById(rootView, id);
      if (phoneConfirmText == null) {
        break missingId;
      }

      id = R.id.phone_login_confirm;
      Button phoneLoginConfirm = ViewBindings.findChildViewById(rootView, id);
      if (phoneLoginConfirm == null) {
        break missingId;
      }

      return new ActivityPhoneLoginConfirmBinding((ConstraintLayout) rootView, phoneAckNum,
          phoneComfirmBackBtn, phoneComfirmHeader, phoneConfirmAckText, phoneConfirmText,
          phoneLoginConfirm);
    }
    // getResourceName turns the numeric ID into its package:type/entry name, so a missing confirm
    // button is reported by a name ending in id/phone_login_confirm.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
