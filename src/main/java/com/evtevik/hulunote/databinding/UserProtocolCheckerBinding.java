/*
 * Binds the user-protocol layout, whose root is a WarpLinearLayout holding a checkbox and five
 * text views, and keeps direct references to them. The inflate methods create the tree from
 * R.layout.user_protocol_checker and pass it to bind. bind looks up each child by ID and builds
 * the binding only if all six are found; otherwise it throws, naming the first missing ID in
 * lookup order.
 */
package com.evtevik.hulunote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evtevik.hulunote.R;
import com.evtevik.hulunote.view.WarpLinearLayout;

public final class UserProtocolCheckerBinding implements ViewBinding {
  /**
   * Root view returned by getRoot; bind stores the passed view here after casting it to
   * WarpLinearLayout.
   */
  @NonNull
  private final WarpLinearLayout rootView;

  @NonNull
  public final TextView userProtocol1;

  @NonNull
  public final TextView userProtocol2;

  @NonNull
  public final CheckBox userProtocolChecker;

  @NonNull
  public final TextView userProtocolEnd;

  @NonNull
  public final TextView userProtocolSpliter;

  @NonNull
  public final TextView userProtocolStart;

  /**
   * Only bind calls this, after checking that no argument is null.
   */
  private UserProtocolCheckerBinding(@NonNull WarpLinearLayout rootView,
      @NonNull TextView userProtocol1, @NonNull TextView userProtocol2,
      @NonNull CheckBox userProtocolChecker, @NonNull TextView userProtocolEnd,
      @NonNull TextView userProtocolSpliter, @NonNull TextView userProtocolStart) {
    this.rootView = rootView;
    this.userProtocol1 = userProtocol1;
    this.userProtocol2 = userProtocol2;
    this.userProtocolChecker = userProtocolChecker;
    this.userProtocolEnd = userProtocolEnd;
    this.userProtocolSpliter = userProtocolSpliter;
    this.userProtocolStart = userProtocolStart;
  }

  @Override
  @NonNull
  public WarpLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserProtocolCheckerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserProtocolCheckerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; attachment happens below, and
    // attachToParent true with a null parent fails on addView.
    View root = inflater.inflate(R.layout.user_protocol_checker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserProtocolCheckerBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // A failed lookup breaks out of this block to the throw below, with id left at the ID that was
    // not found.
    missingId: {
      // Lookup order decides which view is reported when several are missing: if both
      // user_protocol_2 and user_protocol_end are absent, the message names user_protocol_2.
      id = R.id.user_protocol_1;
      TextView userProtocol1 = ViewBindings.findChildViewById(rootView, id);
      if (userProtocol1 == null) {
        break missingId;
      }

      id = R.id.user_protocol_2;
      TextView userProtocol2 = ViewBindings.findChildViewById(rootView, id);
      if (userProtocol2 == null) {
        break missingId;
      }

      id = R.id.user_protocol_checker;
      CheckBox userProtocolChecker = ViewBindings.findChildViewById(rootView, id);
      if (userProtocolChecker == null) {
        break missingId;
      }

      id = R.id.user_protocol_end;
      TextView userProtocolEnd = ViewBindings.findChildViewById(rootView, id);
      if (userProtocolEnd == null) {
        break missingId;
      }

      id = R.id.user_protocol_spliter;
      TextView userProtocolSpliter = ViewBindings.findChildViewById(rootView, id);
      if (userProtocolSpliter == null) {
        break missingId;
      }

      id = R.id.user_protocol_start;
      TextView userProtocolStart = ViewBindings.findChildViewById(rootView, id);
      if (userProtocolStart == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed to bind is not a WarpLinearLayout.
      return new UserProtocolCheckerBinding((WarpLinearLayout) rootView, userProtocol1,
          userProtocol2, userProtocolChecker, userProtocolEnd, userProtocolSpliter,
          userProtocolStart);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
