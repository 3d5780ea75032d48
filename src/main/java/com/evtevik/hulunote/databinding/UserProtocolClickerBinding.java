/*
 * Holds the views of an inflated user protocol line, a ConstraintLayout with five TextViews, so
 * callers reach each one as a final field instead of looking it up. Both inflate overloads inflate
 * the user_protocol_clicker layout and hand it to bind, which can also be called directly on a
 * view inflated elsewhere. bind resolves every id beneath the root and throws a
 * NullPointerException on the first one it cannot find.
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

public final class UserProtocolClickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView userProtocol1;

  @NonNull
  public final TextView userProtocol2;

  @NonNull
  public final TextView userProtocolEnd;

  @NonNull
  public final TextView userProtocolSpliter;

  @NonNull
  public final TextView userProtocolStart;

  private UserProtocolClickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView userProtocol1, @NonNull TextView userProtocol2,
      @NonNull TextView userProtocolEnd, @NonNull TextView userProtocolSpliter,
      @NonNull TextView userProtocolStart) {
    this.rootView = rootView;
    this.userProtocol1 = userProtocol1;
    this.userProtocol2 = userProtocol2;
    this.userProtocolEnd = userProtocolEnd;
    this.userProtocolSpliter = userProtocolSpliter;
    this.userProtocolStart = userProtocolStart;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserProtocolClickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root keeps no container layout params and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserProtocolClickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself. Attaching happens below with addView so that
    // the returned root is the inflated layout, and a true attachToParent with a null parent would
    // fail there.
    View root = inflater.inflate(R.layout.user_protocol_clicker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserProtocolClickerBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Ids are checked in this order, so with both user_protocol_1 and user_protocol_start
      // absent, only user_protocol_1 is named in the exception.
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

      // The cast throws ClassCastException if rootView is not a ConstraintLayout, even when all
      // five children were found.
      return new UserProtocolClickerBinding((ConstraintLayout) rootView, userProtocol1,
          userProtocol2, userProtocolEnd, userProtocolSpliter, userProtocolStart);
    }
    // E.g. com.evtevik.hulunote:id/user_protocol_end when that TextView is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
