/*
 * Inflates the activity_payment layout, or takes a view already inflated from it, and gathers its
 * child views into one object with final, typed fields. Both inflate overloads hand the root to
 * bind. bind looks up each id in a fixed order and calls the private constructor only after every
 * lookup succeeds, so every field of a returned object is non-null. The view found for include11
 * is wrapped by PaymentHeaderBinding.bind, so the views inside it are reached through a nested
 * binding. The object holds no other state and does not look views up again after it is built.
 */
package com.evtevik.hulunote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evtevik.hulunote.R;

public final class ActivityPaymentBinding implements ViewBinding {
  /**
   * The view that bind was given, cast to ConstraintLayout. It is kept private and is exposed only
   * through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A child found by the id constraintLayout. It is a separate object from rootView, even though
   * both are ConstraintLayout instances.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final Button contactUsButton;

  @NonNull
  public final Button deleteUserButton;

  /**
   * Holds the binding built over the included view, not the raw view, so that view's own children
   * are reached through this object's fields.
   */
  @NonNull
  public final PaymentHeaderBinding include11;

  @NonNull
  public final TextView paymentAccountTypeText;

  @NonNull
  public final TextView paymentAccountTypeTitle;

  @NonNull
  public final RecyclerView paymentFreeItems;

  @NonNull
  public final TextView paymentFreeTitle;

  @NonNull
  public final Button paymentUpgradeButton;

  @NonNull
  public final RecyclerView paymentVipItems;

  @NonNull
  public final TextView paymentVipTitle;

  @NonNull
  public final Button privacyPolicyButton;

  @NonNull
  public final ScrollView scrollView2;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final Button userProtocolButton;

  /**
   * Private, so bind is the only place that creates instances, and it does so only after every
   * lookup has returned a view.
   */
  private ActivityPaymentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintLayout, @NonNull Button contactUsButton,
      @NonNull Button deleteUserButton, @NonNull PaymentHeaderBinding include11,
      @NonNull TextView paymentAccountTypeText, @NonNull TextView paymentAccountTypeTitle,
      @NonNull RecyclerView paymentFreeItems, @NonNull TextView paymentFreeTitle,
      @NonNull Button paymentUpgradeButton, @NonNull RecyclerView paymentVipItems,
      @NonNull TextView paymentVipTitle, @NonNull Button privacyPolicyButton,
      @NonNull ScrollView scrollView2, @NonNull TextView textView2, @NonNull TextView textView3,
      @NonNull TextView textView4, @NonNull Button userProtocolButton) {
    this.rootView = rootView;
    this.constraintLayout = constraintLayout;
    this.contactUsButton = contactUsButton;
    this.deleteUserButton = deleteUserButton;
    this.include11 = include11;
    this.paymentAccountTypeText = paymentAccountTypeText;
    this.paymentAccountTypeTitle = paymentAccountTypeTitle;
    this.paymentFreeItems = paymentFreeItems;
    this.paymentFreeTitle = paymentFreeTitle;
    this.paymentUpgradeButton = paymentUpgradeButton;
    this.paymentVipItems = paymentVipItems;
    this.paymentVipTitle = paymentVipTitle;
    this.privacyPolicyButton = privacyPolicyButton;
    this.scrollView2 = scrollView2;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.textView4 = textView4;
    this.userProtocolButton = userProtocolButton;
  }

  /**
   * Narrows ViewBinding's View return type to ConstraintLayout. The result is the same object
   * passed to bind, not the child held in constraintLayout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attach, so layout parameters on the layout's root element are
   * not resolved against any container.
   */
  @NonNull
  public static ActivityPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so it returns the new root itself rather than parent.
    // Passing parent still lets the root's layout attributes be read against it.
    View root = inflater.inflate(R.layout.activity_payment, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is then called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing id throws while the view is already added to
    // parent.
    return bind(root);
  }

  /**
   * Each lookup is checked before the next one, in the order shown. When several ids are missing,
   * only the first in that order is reported. For example, if payment_free_items and textView3 are
   * both absent, the lookups stop at payment_free_items and the error names it.
   */
  @NonNull
  public static ActivityPaymentBinding bind(@NonNull View rootView) {
    // On a missing view, break out and report the id that was looked up last.
    int id;
    missingId: {
      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.contact_us_button;
      Button contactUsButton = ViewBindings.findChildViewById(rootView, id);
      if (contactUsButton == null) {
        break missingId;
      }

      id = R.id.delete_user_button;
      Button deleteUserButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteUserButton == null) {
        break missingId;
      }

      id = R.id.include11;
      View include11 = ViewBindings.findChildViewById(rootView, id);
      if (include11 == null) {
        break missingId;
      }
      // This runs before the remaining lookups, so any failure inside PaymentHeaderBinding.bind
      // surfaces ahead of the checks for later ids.
      PaymentHeaderBinding binding_include11 = PaymentHeaderBinding.bind(include11);

      id = R.id.payment_account_type_text;
      TextView paymentAccountTypeText = ViewBindings.findChildViewById(rootView, id);
      if (paymentAccountTypeText == null) {
        break missingId;
      }

      id = R.id.payment_account_type_title;
      TextView paymentAccountTypeTitle = ViewBindings.findChildViewById(rootView, id);
      if (paymentAccountTypeTitle == null) {
        break missingId;
      }

      id = R.id.payment_free_items;
      RecyclerView paymentFreeItems = ViewBindings.findChildViewById(rootView, id);
      if (paymentFreeItems == null) {
        break missingId;
      }

      id = R.id.payment_free_title;
      TextView paymentFreeTitle = ViewBindings.findChildViewById(rootView, id);
      if (paymentFreeTitle == null) {
        break missingId;
      }

      id = R.id.payment_upgrade_button;
      Button paymentUpgradeButton = ViewBindings.findChildViewById(rootView, id);
      if (paymentUpgradeButton == null) {
        break missingId;
      }

      id = R.id.payment_vip_items;
      RecyclerView paymentVipItems = ViewBindings.findChildViewById(rootView, id);
      if (paymentVipItems == null) {
        break missingId;
      }

      id = R.id.payment_vip_title;
      TextView paymentVipTitle = ViewBindings.findChildViewById(rootView, id);
      if (paymentVipTitle == null) {
        break missingId;
      }

      id = R.id.privacy_policy_button;
      Button privacyPolicyButton = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyButton == null) {
        break missingId;
      }

      id = R.id.scrollView2;
      ScrollView scrollView2 = ViewBindings.findChildViewById(rootView, id);
      if (scrollView2 == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.user_protocol_button;
      Button userProtocolButton = ViewBindings.findChildViewById(rootView, id);
      if (userProtocolButton == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view given to bind is not a ConstraintLayout,
      // even when every id was found.
      return new ActivityPaymentBinding((ConstraintLayout) rootView, constraintLayout,
          contactUsButton, deleteUserButton, binding_include11, paymentAccountTypeText,
          paymentAccountTypeTitle, paymentFreeItems, paymentFreeTitle, paymentUpgradeButton,
          paymentVipItems, paymentVipTitle, privacyPolicyButton, scrollView2, textView2, textView3,
          textView4, userProtocolButton);
    }
    // Reached only through a break, with id still holding the lookup that failed. getResourceName
    // turns that id into the package:type/entry form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
