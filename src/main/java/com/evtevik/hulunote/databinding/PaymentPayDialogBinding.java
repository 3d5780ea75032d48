/*
 * Binds the payment pay dialog layout to typed fields for its four buttons and its title text
 * view. A caller inflates the layout or supplies a root already inflated, and in both cases bind
 * resolves all five children before constructing. Any child not found stops binding with a
 * NullPointerException naming it, so a live instance always has every field set.
 */
package com.evtevik.hulunote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evtevik.hulunote.R;

public final class PaymentPayDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button paymentPay5yearButton;

  @NonNull
  public final Button paymentPayTestButton;

  @NonNull
  public final TextView paymentPayTitle;

  @NonNull
  public final Button paymentPayWechat;

  @NonNull
  public final Button paymentPayYearButton;

  /**
   * Private; the five views reach it only after bind has found each one.
   */
  private PaymentPayDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button paymentPay5yearButton, @NonNull Button paymentPayTestButton,
      @NonNull TextView paymentPayTitle, @NonNull Button paymentPayWechat,
      @NonNull Button paymentPayYearButton) {
    this.rootView = rootView;
    this.paymentPay5yearButton = paymentPay5yearButton;
    this.paymentPayTestButton = paymentPayTestButton;
    this.paymentPayTitle = paymentPayTitle;
    this.paymentPayWechat = paymentPayWechat;
    this.paymentPayYearButton = paymentPayYearButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaymentPayDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating without a parent leaves the dialog root unattached and without container layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PaymentPayDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends only layout parameters; attaching happens below, so inflate returns the
    // dialog root and a true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.payment_pay_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaymentPayDialogBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id for the error message.
    int id;
    // Five lookups run in field order and stop at the first null, so with payment_pay_title and
    // payment_pay_wechat both absent the message names only payment_pay_title.
    missingId: {
      id = R.id.payment_pay_5year_button;
      Button paymentPay5yearButton = ViewBindings.findChildViewById(rootView, id);
      if (paymentPay5yearButton == null) {
        break missingId;
      }

      id = R.id.payment_pay_test_button;
      Button paymentPayTestButton = ViewBindings.findChildViewById(rootView, id);
      if (paymentPayTestButton == null) {
        break missingId;
      }

      id = R.id.payment_pay_title;
      TextView paymentPayTitle = ViewBindings.findChildViewById(rootView, id);
      if (paymentPayTitle == null) {
        break missingId;
      }

      id = R.id.payment_pay_wechat;
      Button paymentPayWechat = ViewBindings.findChildViewById(rootView, id);
      if (paymentPayWechat == null) {
        break missingId;
      }

      id = R.id.payment_pay_year_button;
      Button paymentPayYearButton = ViewBindings.findChildViewById(rootView, id);
      if (paymentPayYearButton == null) {
        break missingId;
      }

      // Requires the layout root to be a ConstraintLayout; otherwise this cast throws
      // ClassCastException.
      return new PaymentPayDialogBinding((ConstraintLayout) rootView, paymentPay5yearButton,
          paymentPayTestButton, paymentPayTitle, paymentPayWechat, paymentPayYearButton);
    }
    // Every break leaves id at the child that failed, which is why id is assigned before each
    // lookup rather than inline in the call.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
