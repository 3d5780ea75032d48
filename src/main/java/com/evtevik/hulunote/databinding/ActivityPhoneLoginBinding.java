/*
 * Inflates the activity_phone_login layout, or takes a view inflated from it, and binds its child
 * views into typed final fields. Both inflate overloads end in bind. bind looks up each id in turn
 * and calls the private constructor only when all of them are found. Two of the fields, banner and
 * includeUserProtocol, are nested bindings built by BannerBinding.bind and
 * UserProtocolCheckerBinding.bind over the views found for their ids.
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

public final class ActivityPhoneLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the binding over the view found for the banner id, not that view itself.
   */
  @NonNull
  public final BannerBinding banner;

  @NonNull
  public final UserProtocolCheckerBinding includeUserProtocol;

  @NonNull
  public final EditText phoneInput;

  @NonNull
  public final Button phoneLoginButton;

  @NonNull
  public final TextView switchToCommonLogin;

  @NonNull
  public final ImageView wechatLoginButton;

  /**
   * A ConstraintLayout child of the root, separate from the root that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout wechatLoginGroup;

  @NonNull
  public final TextView wechatLoginText;

  private ActivityPhoneLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull BannerBinding banner, @NonNull UserProtocolCheckerBinding includeUserProtocol,
      @NonNull EditText phoneInput, @NonNull Button phoneLoginButton,
      @NonNull TextView switchToCommonLogin, @NonNull ImageView wechatLoginButton,
      @NonNull ConstraintLayout wechatLoginGroup, @NonNull TextView wechatLoginText) {
    this.rootView = rootView;
    this.banner = banner;
    this.includeUserProtocol = includeUserProtocol;
    this.phoneInput = phoneInput;
    this.phoneLoginButton = phoneLoginButton;
    this.switchToCommonLogin = switchToCommonLogin;
    this.wechatLoginButton = wechatLoginButton;
    this.wechatLoginGroup = wechatLoginGroup;
    this.wechatLoginText = wechatLoginText;
  }

  /**
   * Returns the view passed to bind, typed as ConstraintLayout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPhoneLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPhoneLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that the call returns the layout root. The attach, if requested,
    // happens next through addView, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.activity_phone_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPhoneLoginBinding bind(@NonNull View rootView) {
    // On a missing view, break out and report the id that was looked up last.
    int id;
    missingId: {
      id = R.id.banner;
      View banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }
      // A nested binding is created as soon as its host view is found, so an error from
      // BannerBinding.bind comes before the include_user_protocol lookup is tried.
      BannerBinding binding_banner = BannerBinding.bind(banner);

      id = R.id.include_user_protocol;
      View includeUserProtocol = ViewBindings.findChildViewById(rootView, id);
      if (includeUserProtocol == null) {
        break missingId;
      }
      UserProtocolCheckerBinding binding_includeUserProtocol = UserProtocolCheckerBinding.bind(includeUserProtocol);

      id = R.id.phone_input;
      EditText phoneInput = ViewBindings.findChildViewById(rootView, id);
      if (phoneInput == null) {
        break missingId;
      }

      id = R.id.phone_login_button;
      Button phoneLoginButton = ViewBindings.findChildViewById(rootView, id);
      if (phoneLoginButton == null) {
        break missingId;
      }

      id = R.id.switch_to_common_login;
      TextView switchToCommonLogin = ViewBindings.findChildViewById(rootView, id);
      if (switchToCommonLogin == null) {
        break missingId;
      }

      id = R.id.wechat_login_button;
      ImageView wechatLoginButton = ViewBindings.findChildViewById(rootView, id);
      if (wechatLoginButton == null) {
        break missingId;
      }

      id = R.id.wechat_login_group;
      ConstraintLayout wechatLoginGroup = ViewBindings.findChildViewById(rootView, id);
      if (wechatLoginGroup == null) {
        break missingId;
      }

      id = R.id.wechat_login_text;
      TextView wechatLoginText = ViewBindings.findChildViewById(rootView, id);
      if (wechatLoginText == null) {
        break missingId;
      }

      // The cast to ConstraintLayout throws ClassCastException if bind was given a view of another
      // type.
      return new ActivityPhoneLoginBinding((ConstraintLayout) rootView, binding_banner,
          binding_includeUserProtocol, phoneInput, phoneLoginButton, switchToCommonLogin,
          wechatLoginButton, wechatLoginGroup, wechatLoginText);
    }
    // For example, if phone_input is absent, the break leaves id as R.id.phone_input, and the
    // message ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
