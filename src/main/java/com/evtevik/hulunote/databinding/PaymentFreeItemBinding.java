/*
 * Turns a payment free item layout into an object holding its NiceImageView and its text view, so
 * an item can be filled without searching the hierarchy each time. Inflate either standalone or
 * with a parent, or bind a root inflated elsewhere; every path ends in bind, which fails fast if
 * either child is absent.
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

public final class PaymentFreeItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final NiceImageView paymentFreeItemDot;

  @NonNull
  public final TextView paymentFreeItemText;

  /**
   * Private, so instances come only from bind once both children are known.
   */
  private PaymentFreeItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull NiceImageView paymentFreeItemDot, @NonNull TextView paymentFreeItemText) {
    this.rootView = rootView;
    this.paymentFreeItemDot = paymentFreeItemDot;
    this.paymentFreeItemText = paymentFreeItemText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaymentFreeItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout parameters are not applied from a container and the
    // root is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PaymentFreeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is kept out of the inflate call so it returns the item root, not the parent;
    // attachToParent true needs a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.payment_free_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaymentFreeItemBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id for the error message.
    int id;
    // The dot is looked up before the text, so if both are missing the error reports
    // payment_free_item_dot.
    missingId: {
      id = R.id.payment_free_item_dot;
      NiceImageView paymentFreeItemDot = ViewBindings.findChildViewById(rootView, id);
      if (paymentFreeItemDot == null) {
        break missingId;
      }

      id = R.id.payment_free_item_text;
      TextView paymentFreeItemText = ViewBindings.findChildViewById(rootView, id);
      if (paymentFreeItemText == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new PaymentFreeItemBinding((ConstraintLayout) rootView, paymentFreeItemDot,
          paymentFreeItemText);
    }
    // Arriving here means a break fired, and id still holds the id of the child that was not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
