/*
 * Wraps an inflated user-info layout and keeps direct references to its twelve child views, so
 * callers do not have to look them up again. Both inflate methods build the view tree from
 * R.layout.user_info_layout and hand it to bind. A caller may also call bind directly on a tree
 * inflated elsewhere. bind finds each child by ID and passes them all to the private constructor,
 * and it throws rather than return a partly filled binding, so every public field is non-null once
 * an instance exists.
 */
package com.evtevik.hulunote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evtevik.hulunote.R;
import com.evtevik.hulunote.view.NiceImageView;

public final class UserInfoLayoutBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot; bind casts the view it is given to
   * ConstraintLayout before storing it here.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button copyUserInvite;

  @NonNull
  public final ImageView imageView5;

  @NonNull
  public final NiceImageView userAvatarImage;

  @NonNull
  public final TextView userHuluseed;

  @NonNull
  public final TextView userHuluseedPanel;

  @NonNull
  public final TextView userInviteCode;

  @NonNull
  public final TextView userInviteCodePanel;

  @NonNull
  public final TextView userName;

  @NonNull
  public final TextView userOpenPushDesc;

  @NonNull
  public final Switch userOpenPushSwitch;

  @NonNull
  public final TextView userOpenPushText;

  @NonNull
  public final ImageButton userSettingButton;

  /**
   * Private so that instances come only from bind, which has already checked every view for null.
   */
  private UserInfoLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull Button copyUserInvite,
      @NonNull ImageView imageView5, @NonNull NiceImageView userAvatarImage,
      @NonNull TextView userHuluseed, @NonNull TextView userHuluseedPanel,
      @NonNull TextView userInviteCode, @NonNull TextView userInviteCodePanel,
      @NonNull TextView userName, @NonNull TextView userOpenPushDesc,
      @NonNull Switch userOpenPushSwitch, @NonNull TextView userOpenPushText,
      @NonNull ImageButton userSettingButton) {
    this.rootView = rootView;
    this.copyUserInvite = copyUserInvite;
    this.imageView5 = imageView5;
    this.userAvatarImage = userAvatarImage;
    this.userHuluseed = userHuluseed;
    this.userHuluseedPanel = userHuluseedPanel;
    this.userInviteCode = userInviteCode;
    this.userInviteCodePanel = userInviteCodePanel;
    this.userName = userName;
    this.userOpenPushDesc = userOpenPushDesc;
    this.userOpenPushSwitch = userOpenPushSwitch;
    this.userOpenPushText = userOpenPushText;
    this.userSettingButton = userSettingButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserInfoLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root gets no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserInfoLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false here and attaches by hand below; a non-null parent still lets the
    // inflater build layout parameters for the root.
    View root = inflater.inflate(R.layout.user_info_layout, parent, false);
    // When attachToParent is true the parent must be non-null, since it is dereferenced here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserInfoLayoutBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Labeled block: a failed lookup breaks out to the code after it and skips the return, while
    // id still holds the ID of the view that was not found.
    missingId: {
      // Setting id before each lookup is what lets the error after the block name the right view;
      // e.g. if user_name is missing, id is R.id.user_name at the break.
      id = R.id.copy_user_invite;
      Button copyUserInvite = ViewBindings.findChildViewById(rootView, id);
      if (copyUserInvite == null) {
        break missingId;
      }

      id = R.id.imageView5;
      ImageView imageView5 = ViewBindings.findChildViewById(rootView, id);
      if (imageView5 == null) {
        break missingId;
      }

      id = R.id.user_avatar_image;
      NiceImageView userAvatarImage = ViewBindings.findChildViewById(rootView, id);
      if (userAvatarImage == null) {
        break missingId;
      }

      id = R.id.user_huluseed;
      TextView userHuluseed = ViewBindings.findChildViewById(rootView, id);
      if (userHuluseed == null) {
        break missingId;
      }

      id = R.id.user_huluseed_panel;
      TextView userHuluseedPanel = ViewBindings.findChildViewById(rootView, id);
      if (userHuluseedPanel == null) {
        break missingId;
      }

      id = R.id.user_invite_code;
      TextView userInviteCode = ViewBindings.findChildViewById(rootView, id);
      if (userInviteCode == null) {
        break missingId;
      }

      id = R.id.user_invite_code_panel;
      TextView userInviteCodePanel = ViewBindings.findChildViewById(rootView, id);
      if (userInviteCodePanel == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.user_open_push_desc;
      TextView userOpenPushDesc = ViewBindings.findChildViewById(rootView, id);
      if (userOpenPushDesc == null) {
        break missingId;
      }

      id = R.id.user_open_push_switch;
      Switch userOpenPushSwitch = ViewBindings.findChildViewById(rootView, id);
      if (userOpenPushSwitch == null) {
        break missingId;
      }

      id = R.id.user_open_push_text;
      TextView userOpenPushText = ViewBindings.findChildViewById(rootView, id);
      if (userOpenPushText == null) {
        break missingId;
      }

      id = R.id.user_setting_button;
      ImageButton userSettingButton = ViewBindings.findChildViewById(rootView, id);
      if (userSettingButton == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded; the cast throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new UserInfoLayoutBinding((ConstraintLayout) rootView, copyUserInvite, imageView5,
          userAvatarImage, userHuluseed, userHuluseedPanel, userInviteCode, userInviteCodePanel,
          userName, userOpenPushDesc, userOpenPushSwitch, userOpenPushText, userSettingButton);
    }
    // Turns the numeric ID into its resource name, of the form package:type/entry, so the message
    // is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
