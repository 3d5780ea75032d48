/*
 * Binds the contact-us settings layout, keeping its root ConstraintLayout, a message TextView and
 * an ImageView. inflate builds the layout from R.layout.setting_contact_us_view and hands it to
 * bind, which looks up both children and fails fast if either is absent, so a returned binding
 * always has non-null fields.
 */
package com.evtevik.hulunote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evtevik.hulunote.R;

public final class SettingContactUsViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView contactUsMessageText;

  @NonNull
  public final ImageView contactUsWechatImg;

  private SettingContactUsViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView contactUsMessageText, @NonNull ImageView contactUsWechatImg) {
    this.rootView = rootView;
    this.contactUsMessageText = contactUsMessageText;
    this.contactUsWechatImg = contactUsWechatImg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The single-argument form inflates with no parent, so the root is neither attached nor given
   * parent-derived layout params.
   */
  @NonNull
  public static SettingContactUsViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingContactUsViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.setting_contact_us_view, parent, false);
    // The inflater was told not to attach, so this addView is the only place the root joins
    // parent; parent must be non-null on this path.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingContactUsViewBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    // Each miss breaks out of this block with id left at the view that was not found, e.g. the
    // message text's ID if that lookup fails before the image is searched.
    missingId: {
      id = R.id.contact_us_message_text;
      TextView contactUsMessageText = ViewBindings.findChildViewById(rootView, id);
      if (contactUsMessageText == null) {
        break missingId;
      }

      id = R.id.contact_us_wechat_img;
      ImageView contactUsWechatImg = ViewBindings.findChildViewById(rootView, id);
      if (contactUsWechatImg == null) {
        break missingId;
      }

      return new SettingContactUsViewBinding((ConstraintLayout) rootView, contactUsMessageText,
          contactUsWechatImg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
