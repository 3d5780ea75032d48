/*
 * Binds the user-protocol screen's views to typed fields: a back button, a header container, a
 * title and a WebView. inflate creates the layout and ends in bind. bind checks the four IDs in a
 * fixed order and either returns an instance with every field set or throws a NullPointerException
 * naming the first absent ID. The class keeps nothing but these view references.
 */
package com.evtevik.hulunote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evtevik.hulunote.R;

public final class ActivityUserProtocolBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton userProtocolBack;

  /**
   * A ConstraintLayout found inside the root by ID, distinct from rootView even though both have
   * the same type.
   */
  @NonNull
  public final ConstraintLayout userProtocolHeader;

  @NonNull
  public final TextView userProtocolTitle;

  @NonNull
  public final WebView userProtocolView;

  private ActivityUserProtocolBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton userProtocolBack, @NonNull ConstraintLayout userProtocolHeader,
      @NonNull TextView userProtocolTitle, @NonNull WebView userProtocolView) {
    this.rootView = rootView;
    this.userProtocolBack = userProtocolBack;
    this.userProtocolHeader = userProtocolHeader;
    this.userProtocolTitle = userProtocolTitle;
    this.userProtocolView = userProtocolView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserProtocolBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent leaves the root without container layout params and unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserProtocolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_user_protocol, parent, false);
    // Requires a non-null parent whenever attachToParent is true; addView on null throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserProtocolBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block and its ID is reported below.
    int id;
    // id is overwritten before each lookup, so after a break it holds exactly the ID that returned
    // null. For example, it holds R.id.user_protocol_view when only the WebView is absent.
    missingId: {
      id = R.id.user_protocol_back;
      ImageButton userProtocolBack = ViewBindings.findChildViewById(rootView, id);
      if (userProtocolBack == null) {
        break missingId;
      }

      id = R.id.user_protocol_header;
      ConstraintLayout userProtocolHeader = ViewBindings.findChildViewById(rootView, id);
      if (userProtocolHeader == null) {
        break missingId;
      }

      id = R.id.user_protocol_title;
      TextView userProtocolTitle = ViewBindings.findChildViewById(rootView, id);
      if (userProtocolTitle == null) {
        break missingId;
      }

      id = R.id.user_protocol_view;
      WebView userProtocolView = ViewBindings.findChildViewById(rootView, id);
      if (userProtocolView == null) {
        break missingId;
      }

      // Reached only after all four lookups; the cast throws ClassCastException if the root is not
      // a ConstraintLayout.
      return new ActivityUserProtocolBinding((ConstraintLayout) rootView, userProtocolBack,
          userProtocolHeader, userProtocolTitle, userProtocolView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
