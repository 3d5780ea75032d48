/*
 * Wraps a popup search item row, whose root is a LinearLayout holding one button, as a typed
 * binding. It is created by inflating the row or binding an existing one, and bind refuses to
 * build it unless the button is present.
 */
package com.evtevik.hulunote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evtevik.hulunote.R;

public final class PopupSearchItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button popupSearchItemText;

  /**
   * Private so that an instance always comes from bind with a verified button.
   */
  private PopupSearchItemBinding(@NonNull LinearLayout rootView,
      @NonNull Button popupSearchItemText) {
    this.rootView = rootView;
    this.popupSearchItemText = popupSearchItemText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupSearchItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the row keeps no container layout parameters and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupSearchItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is kept out of inflate so the row root is returned; pass a non-null parent
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.popup_search_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupSearchItemBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id for the error message.
    int id;
    // The single lookup either returns a binding or falls through with id still set to
    // popup_search_item_text.
    missingId: {
      id = R.id.popup_search_item_text;
      Button popupSearchItemText = ViewBindings.findChildViewById(rootView, id);
      if (popupSearchItemText == null) {
        break missingId;
      }

      // The root here is cast to LinearLayout, so a root of another type throws
      // ClassCastException.
      return new PopupSearchItemBinding((LinearLayout) rootView, popupSearchItemText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
