/*
 * Holds typed references into the online_search_header layout: a back ImageButton, a Button and an
 * EditText under a ConstraintLayout root. Both inflate overloads end in bind, which checks the
 * three children in a fixed order and returns the holder only when all are found. Callers then
 * reach the input and buttons through the public final fields without further lookups.
 */
package com.evtevik.hulunote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evtevik.hulunote.R;

public final class OnlineSearchHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton searchBackButton;

  @NonNull
  public final Button searchButton;

  @NonNull
  public final EditText searchInput;

  private OnlineSearchHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton searchBackButton, @NonNull Button searchButton,
      @NonNull EditText searchInput) {
    this.rootView = rootView;
    this.searchBackButton = searchBackButton;
    this.searchButton = searchButton;
    this.searchInput = searchInput;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OnlineSearchHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnlineSearchHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.online_search_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnlineSearchHeaderBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // The children are checked in the order back button, search button, input; if several are
    // missing, only the first in that order is named in the exception.
    missingId: {
      id = R.id.search_back_button;
      ImageButton searchBackButton = ViewBindings.findChildViewById(rootView, id);
      if (searchBackButton == null) {
        break missingId;
      }

      id = R.id.search_button;
      Button searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      // id is overwritten before each lookup, so at the throw it still names the lookup that just
      // failed.
      id = R.id.search_input;
      EditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      return new OnlineSearchHeaderBinding((ConstraintLayout) rootView, searchBackButton,
          searchButton, searchInput);
    }
    // For example, with search_button absent, id equals R.id.search_button here and the message
    // ends with its full resource name, id/search_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
