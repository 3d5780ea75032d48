/*
 * Holds typed references into the popup_menu_item layout: an ImageView and a Button under a
 * ConstraintLayout root. bind resolves both children by id, dot first and then text, and returns
 * the holder. The inflate overloads create the view and delegate to bind, so every path checks the
 * same children.
 */
package com.evtevik.hulunote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evtevik.hulunote.R;

public final class PopupMenuItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView popupMenuDot;

  @NonNull
  public final Button popupMenuText;

  private PopupMenuItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView popupMenuDot, @NonNull Button popupMenuText) {
    this.rootView = rootView;
    this.popupMenuDot = popupMenuDot;
    this.popupMenuText = popupMenuText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupMenuItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupMenuItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching keeps its layout params on root, while leaving
    // the attach decision to attachToParent.
    View root = inflater.inflate(R.layout.popup_menu_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupMenuItemBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // The dot is checked first, so if both children are missing the exception names
      // popup_menu_dot, not popup_menu_text.
      id = R.id.popup_menu_dot;
      ImageView popupMenuDot = ViewBindings.findChildViewById(rootView, id);
      if (popupMenuDot == null) {
        break missingId;
      }

      id = R.id.popup_menu_text;
      Button popupMenuText = ViewBindings.findChildViewById(rootView, id);
      if (popupMenuText == null) {
        break missingId;
      }

      // Reached only after both lookups returned non-null views; the root must be a
      // ConstraintLayout for this cast.
      return new PopupMenuItemBinding((ConstraintLayout) rootView, popupMenuDot, popupMenuText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
