/*
 * Turns a payment vip item layout into an object holding its NiceImageView and text view, so an
 * item can be filled directly through fields. The two inflate methods and a direct bind all meet
 * in bind, which checks both children and throws naming the first one absent.
 */
package com.evtevik.hulunote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evtevik.hulunote.R;
import com.evtevik.hulunote.view.NiceImageView;

public final class PaymentVipItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final NiceImageView paymentVipItemDot;

  @NonNull
  public final TextView paymentVipItemText;

  /**
   * Private, so only bind creates instances, and only once both children exist.
   */
  private PaymentVipItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull NiceImageView paymentVipItemDot, @NonNull TextView paymentVipItemText) {
    this.rootView = rootView;
    this.paymentVipItemDot = paymentVipItemDot;
    this.paymentVipItemText = paymentVipItemText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaymentVipItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so no parent-based layout parameters are applied and the root is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PaymentVipItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand so inflate returns the item root; attachToParent true with a null
    // parent would reach addView on null.
    View root = inflater.inflate(R.layout.payment_vip_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaymentVipItemBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id for the error message.
    int id;
    // The dot is checked first, so when neither child exists the error names payment_vip_item_dot.
    missingId: {
      id = R.id.payment_vip_item_dot;
      NiceImageView paymentVipItemDot = ViewBindings.findChildViewById(rootView, id);
      if (paymentVipItemDot == null) {
        break missingId;
      }

      id = R.id.payment_vip_item_text;
      TextView paymentVipItemText = ViewBindings.findChildViewById(rootView, id);
      if (paymentVipItemText == null) {
        break missingId;
      }

      // Throws ClassCastException for a root that is not a ConstraintLayout.
      return new PaymentVipItemBinding((ConstraintLayout) rootView, paymentVipItemDot,
          paymentVipItemText);
    }
    // id still holds the id of the failed lookup because each assignment precedes its search.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
