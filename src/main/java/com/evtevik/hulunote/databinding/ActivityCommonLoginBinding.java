/*
 * Binds the activity_common_login layout: username and password fields, a login button, a text to
 * switch to phone login, a WeChat login group with its icon and label, and two included
 * sub-layouts, a banner and a user protocol checker, each wrapped in its own binding. inflate
 * creates the views and calls bind. bind resolves the nine children one at a time in a fixed
 * order, wrapping included layouts as it goes, and returns the holder only once every lookup has
 * succeeded. The first absent id stops the walk and is reported in a NullPointerException.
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

public final class ActivityCommonLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Unlike the plain view fields, this and includeUserProtocol hold binding objects for included
   * layouts rather than views, so their children are reached through them.
   */
  @NonNull
  public final BannerBinding banner;

  @NonNull
  public final Button commonLoginButton;

  @NonNull
  public final UserProtocolCheckerBinding includeUserProtocol;

  @NonNull
  public final EditText passwordInput;

  @NonNull
  public final TextView switchToPhoneLogin;

  @NonNull
  public final EditText usernameInput;

  @NonNull
  public final ImageView wechatLoginButton;

  @NonNull
  public final ConstraintLayout wechatLoginGroup;

  @NonNull
  public final TextView wechatLoginText;

  private ActivityCommonLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull BannerBinding banner, @NonNull Button commonLoginButton,
      @NonNull UserProtocolCheckerBinding includeUserProtocol, @NonNull EditText passwordInput,
      @NonNull TextView switchToPhoneLogin, @NonNull EditText usernameInput,
      @NonNull ImageView wechatLoginButton, @NonNull ConstraintLayout wechatLoginGroup,
      @NonNull TextView wechatLoginText) {
    this.rootView = rootView;
    this.banner = banner;
    this.commonLoginButton = commonLoginButton;
    this.includeUserProtocol = includeUserProtocol;
    this.passwordInput = passwordInput;
    this.switchToPhoneLogin = switchToPhoneLogin;
    this.usernameInput = usernameInput;
    this.wechatLoginButton = wechatLoginButton;
    this.wechatLoginGroup = wechatLoginGroup;
    this.wechatLoginText = wechatLoginText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCommonLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCommonLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_common_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCommonLoginBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.banner;
      // Included layouts are looked up as plain View and then wrapped; BannerBinding.bind runs
      // before the remaining lookups, so anything it throws surfaces ahead of a later missing id.
      View banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }
      BannerBinding bindingBanner = BannerBinding.bind(banner);

      id = R.id.common_login_button;
      Button commonLoginButton = ViewBindings.findChildViewById(rootView, id);
      if (commonLoginButton == null) {
        break missingId;
      }

      id = R.id.include_user_protocol;
      View includeUserProtocol = ViewBindings.findChildViewById(rootView, id);
      if (includeUserProtocol == null) {
        break missingId;
      }
      UserProtocolCheckerBinding bindingIncludeUserProtocol = UserProtocolCheckerBinding.bind(includeUserProtocol);

      id = R.id.password_input;
      EditText passwordInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      id = R.id.switch_to_phone_login;
      TextView switchToPhoneLogin = ViewBindings.findChildViewById(rootView, id);
      if (switchToPhoneLogin == null) {
        break missingId;
      }

      id = R.id.username_input;
      EditText usernameInput = ViewBindings.findChildViewById(rootView, id);
      if (usernameInput == null) {
        break missingId;
      }

      id = R.id.wechat_login_button;
      ImageView wechatLoginButton = ViewBindings.findChildViewById(rootView, id);
      if (wechatLoginButton == null) {
        break missingId;
      }

      id = R.id.wechat_login_group;
      // The generic result of findChildViewById is cast on assignment, so a view of another type
      // under this id fails with ClassCastException instead of taking the missing-id path.
      ConstraintLayout wechatLoginGroup = ViewBindings.findChildViewById(rootView, id);
      if (wechatLoginGroup == null) {
        break missingId;
      }

      id = R.id.wechat_login_text;
      TextView wechatLoginText = ViewBindings.findChildViewById(rootView, id);
      if (wechatLoginText == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order, which is alphabetical by field; adding
      // a view means updating the fields, the constructor and this call together.
      return new ActivityCommonLoginBinding((ConstraintLayout) rootView, bindingBanner,
          commonLoginButton, bindingIncludeUserProtocol, passwordInput, switchToPhoneLogin,
          usernameInput, wechatLoginButton, wechatLoginGroup, wechatLoginText);
    }
    // Reached only through a break, so id still holds the failing lookup; if usernameInput is
    // absent, for example, the message ends in id/username_input.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
